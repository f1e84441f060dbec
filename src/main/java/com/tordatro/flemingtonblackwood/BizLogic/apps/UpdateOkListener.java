/*
 * OK handler for the no-update dialog; pressing it only closes the dialog.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;

class UpdateOkListener implements DialogInterface.OnClickListener
{
    final UpdateResultCallback owner;

    UpdateOkListener(final UpdateResultCallback owner)
    {
        this.owner = owner;
    }

    public void onClick(final DialogInterface dialog, final int button) { }
}
