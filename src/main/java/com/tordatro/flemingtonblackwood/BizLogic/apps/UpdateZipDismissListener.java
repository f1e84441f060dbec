/*
 * OK handler for the update.zip result dialog; pressing it only closes the dialog.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;

final class UpdateZipDismissListener implements DialogInterface.OnClickListener
{
    public void onClick(final DialogInterface dialog, final int button) { }
}
