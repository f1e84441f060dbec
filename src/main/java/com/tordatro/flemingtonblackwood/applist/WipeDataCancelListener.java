/*
 * Cancel handler for the wipe-data warning. Its empty body leaves the app's data as it is.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

class WipeDataCancelListener implements DialogInterface.OnClickListener {

    final WipeDataClickListener owner;

    WipeDataCancelListener(WipeDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
