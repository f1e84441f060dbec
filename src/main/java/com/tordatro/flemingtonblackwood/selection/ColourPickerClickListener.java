/*
 * Opens the colour picker from BackupSetDialog when the colour button is clicked, passing the
 * clicked view along.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.view.View;

class ColourPickerClickListener implements View.OnClickListener {
final BackupSetDialog owner;
ColourPickerClickListener (BackupSetDialog owner)
{
  this.owner = owner;
}
  @Override
  public void onClick(View v) {
    owner.showColourPicker(v);
  }
}
