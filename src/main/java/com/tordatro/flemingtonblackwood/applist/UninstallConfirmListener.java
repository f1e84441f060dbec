/*
 * Ok handler for the system-app uninstall warning. It calls uninstallApp, which marks the
 * uninstall as pending and starts it.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

class UninstallConfirmListener implements DialogInterface.OnClickListener {

    final UninstallClickListener owner;

    UninstallConfirmListener(UninstallClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.adapter.uninstallApp();
    }
}
