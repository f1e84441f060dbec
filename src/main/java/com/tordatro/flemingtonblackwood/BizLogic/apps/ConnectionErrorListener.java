/*
 * Click handler for the OK button of the connection-error dialog that UpdateResultCallback shows;
 * clicking runs no extra code.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;

class ConnectionErrorListener implements DialogInterface.OnClickListener
{
    final UpdateResultCallback owner;

    ConnectionErrorListener(final UpdateResultCallback owner)
    {
        this.owner = owner;
    }

    public void onClick(final DialogInterface dialog, final int button) { }
}
