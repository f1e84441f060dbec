/*
 * Fills the help screen with the product name, the installed version name, the build product and
 * the feature list. Non-Pro editions also get a free-limit message, while the Pro edition hides
 * that section instead. GoPro opens the store page for the Pro package.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.Activities.base.TrackedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.config.BuildInfo;
import com.tordatro.flemingtonblackwood.BizLogic.config.Edition;
import com.tordatro.flemingtonblackwood.R;

public class HelpActivity extends TrackedActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		TextView versionLabel = (TextView) findViewById(R.id.txtHelpAppInfo);

		// If the package lookup fails, the label keeps its layout text and the screen still loads.
		try {

			versionLabel.setText(
					String.format(
							"%1$s v%2$s (%3$s)",

							"Flash-bak",
							AppHelper.getPackageManager()
							.getPackageInfo(
									getPackageName(),
									0).versionName,
									BuildInfo.product));
		}
		catch (PackageManager.NameNotFoundException e) {
			// The version label is left unset.
		}

		TextView rootInfo = (TextView) findViewById(R.id.txtRootBehaviourMessage);
		rootInfo.setText(
				AppRepository.getFeatureList());
		
		// Only one branch runs, so the free-limit text view is touched only when its section stays
		// visible.
		if ( !BuildInfo.isEdition(Edition.Pro) ) {
						
			TextView proEditionInfo = (TextView) findViewById(R.id.txtTordaTroProHelp);
			proEditionInfo.setText(
					AppRepository.getFreeLimitMessage());
		}
		else {
			
			((LinearLayout) findViewById(R.id.layTordaTroProHelp)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Has the public, single View parameter signature that a layout onClick attribute needs.
	 */
	public void GoPro(View view) {
		
		AppHelper.openPlayStore(this, true, "com.flashbakpro.flemingtonblackwood");
	}
}
