/*
 * Relays cancellation of the colour picker dialog to BackupSetDialog.onDialogCancel, passing the
 * dialog interface through.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
final BackupSetDialog owner;
CancelDialogListener (BackupSetDialog owner)
{
  this.owner = owner;
}
  @Override
  public void onCancel(DialogInterface dialog) {
    owner.onDialogCancel(dialog);
  }
}
