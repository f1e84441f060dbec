/*
 * Click listener that builds and shows an information dialog stating that root is required, each
 * time the view is clicked. Its Ok button uses an empty listener, so pressing it just closes the
 * dialog.
 */
package com.tordatro.flemingtonblackwood.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.R;

final class RootWarningClickListener implements View.OnClickListener {

	final Context context;

	RootWarningClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.ic_menu_info_details);
		builder.setTitle(String.format("Root required"));
		// The %1$s placeholder puts StringHelper.LINE_SEPARATOR between "Cannot continue:" and the
		// second sentence.
		builder.setMessage(String.format(
				"Cannot continue:%1$sThis feature requires Root.",
				StringHelper.LINE_SEPARATOR));
		builder.setPositiveButton("Ok",
				new DismissClickListener(this));
		// Being cancelable lets the back key close the dialog as well as the Ok button.
		builder.setCancelable(true);
		builder.create().show();
	}

}
