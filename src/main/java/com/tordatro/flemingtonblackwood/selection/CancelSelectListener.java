/*
 * Handles the Cancel button of the set selection dialog by clearing the owning BackupSetDialog's
 * backup set.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.content.DialogInterface;

class CancelSelectListener implements DialogInterface.OnClickListener {
final BackupSetDialog owner;
CancelSelectListener (BackupSetDialog owner)
{
  this.owner = owner;
}
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.clearBackupSet();
  }
}
