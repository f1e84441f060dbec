/*
 * Opens the owning BackupSetDialog's backup set selection dialog when the select button is
 * clicked.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.view.View;

class SelectBackupSetClickListener implements View.OnClickListener {
final BackupSetDialog owner;
SelectBackupSetClickListener (BackupSetDialog owner)
{
  this.owner = owner;
}
  @Override
  public void onClick(View v) {
    owner.showSelectDialog();
  }
}
