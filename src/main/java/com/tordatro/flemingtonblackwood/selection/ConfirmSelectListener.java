/*
 * Handles the Select button of the set selection dialog by having BackupSetDialog load the set
 * chosen in the spinner into the form.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.content.DialogInterface;

class ConfirmSelectListener implements DialogInterface.OnClickListener {
final BackupSetDialog owner;
ConfirmSelectListener (BackupSetDialog owner)
{
  this.owner = owner;
}
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.applySelection();
  }
}
