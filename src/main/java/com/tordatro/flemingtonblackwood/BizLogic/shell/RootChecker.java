/*
 * Probes once, on construction, whether su exists and whether it runs commands; the getters return
 * those stored results.
 */
package com.tordatro.flemingtonblackwood.BizLogic.shell;

import eu.chainfire.libsuperuser.Shell.SU;

public class RootChecker {

	private boolean checking;
	private boolean suAvailable;
	private boolean suWorking;
	
	public RootChecker() {
		this.checking = true;
		this.suAvailable = false;
		this.suWorking = false;
		check();
	}
	
	private void check() {

		suAvailable = SU.available();
		if (suAvailable) {
			// Working means SU.run returned output rather than null; this is only tried when su is
			// available.
			suWorking = SU.run(new String[] { "id", "ls -l /" }) != null;
		}
		
		checking = false;
	
	}
	
	private void waitForCheck() {
		while (checking) {
			ShellExecutor.pauseBriefly();
		}
	}
	
	public boolean isSuAvailable() {
		waitForCheck();
		
		return this.suAvailable;
	}
	
	public boolean isSuWorking() {
		waitForCheck();
		
		return this.suWorking;
	}
	
}
