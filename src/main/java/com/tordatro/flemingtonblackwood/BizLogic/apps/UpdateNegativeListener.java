/*
 * Cancel handler for the new-version dialog; pressing it only closes the dialog.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;

class UpdateNegativeListener implements DialogInterface.OnClickListener
{
    final UpdateResultCallback owner;

    UpdateNegativeListener(final UpdateResultCallback owner)
    {
        this.owner = owner;
    }

    public void onClick(final DialogInterface dialog, final int button) { }
}
