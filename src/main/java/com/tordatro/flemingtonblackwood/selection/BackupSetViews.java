/*
 * Holds the edit form's widgets and the picked colour for a BackupSetDialog, which fills the
 * widget fields in createView and reads them back on save.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

class BackupSetViews {
  final  BackupSetDialog owner;
	BackupSetViews (BackupSetDialog owner)
	{
	  this.owner =owner;
	}
	
	EditText nameField;
	View colourBar;
	ImageButton colourButton;
	Button selectButton;
	int colour;

}
