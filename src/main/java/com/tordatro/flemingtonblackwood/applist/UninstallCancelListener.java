/*
 * Cancel handler for the system-app uninstall warning. Its empty body leaves the app installed and
 * uninstallPending unset.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

class UninstallCancelListener implements DialogInterface.OnClickListener {

    final UninstallClickListener owner;

    UninstallCancelListener(UninstallClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
