/*
 * Application entry point that saves the application context in a static field and starts crash
 * reporting as configured by the annotation. It then resets the log and writes a startup line with
 * the build's product and edition.
 */
package com.tordatro.flemingtonblackwood;

import android.content.Context;

import com.tordatro.flemingtonblackwood.BizLogic.apps.Logger;
import com.tordatro.flemingtonblackwood.BizLogic.config.BuildInfo;

import eu.chainfire.libsuperuser.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", formUri = "http://www.crashreports.example/ACRA.ashx")
public class TordaTroApplication extends Application
{
	private static Context appContext;

	@Override
	public void onCreate()
	{
		super.onCreate();

        TordaTroApplication.appContext = getApplicationContext();
        ACRA.init(this);

		// Clearing runs before the startup line, so that line is kept.
		Logger.clearLogFile();
		Logger.logInfo(String.format("[TordaTroApplication] %1$s %2$s", BuildInfo.product, BuildInfo.edition));
    }
}
