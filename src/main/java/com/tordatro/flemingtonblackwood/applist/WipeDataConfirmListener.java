/*
 * Ok handler for the wipe warning. It starts the adapter's wipeAppData task for the app whose edit
 * dialog is open.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

class WipeDataConfirmListener implements DialogInterface.OnClickListener {
    final WipeDataClickListener owner;

    WipeDataConfirmListener(WipeDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.adapter.wipeAppData();
    }
}
