/*
 * Handles the shell's reply for one CommandTask: appends any output lines, adds an entry to
 * results to mark it finished, then runs the next step.
 */
package com.tordatro.flemingtonblackwood.BizLogic.shell;

import eu.chainfire.libsuperuser.Shell.OnCommandResultListener;

import java.util.List;

class ResultListener implements OnCommandResultListener {
	
	final CommandTask task;
	ResultListener(CommandTask task) {
		this.task = task;
	}
	
	@Override
	public void onCommandResult(int commandCode, int exitCode, List<String> output) {
		if (output != null) {
			task.output.addAll(output);
		}
		
		task.results.add(0);				
		if (task.next != null) {
			task.next.perform();
		}
	}

}
