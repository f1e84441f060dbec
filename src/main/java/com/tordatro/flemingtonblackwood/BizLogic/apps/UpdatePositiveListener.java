/*
 * OK handler for the new-version dialog. It passes the callback's context to AppHelper.rateApp.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;

class UpdatePositiveListener implements DialogInterface.OnClickListener
{
    final UpdateResultCallback owner;

    UpdatePositiveListener(final UpdateResultCallback owner)
    {
        this.owner = owner;
    }

    public void onClick(final DialogInterface dialog, final int button)
    {
        AppHelper.rateApp(owner.context, true);
    }
}
