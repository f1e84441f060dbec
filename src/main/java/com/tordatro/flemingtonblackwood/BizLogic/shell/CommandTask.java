/*
 * Holds one batch of shell commands and, when performed, queues them on the shared root shell;
 * ResultListener then fills output and results and runs next.
 */
package com.tordatro.flemingtonblackwood.BizLogic.shell;

import com.tordatro.flemingtonblackwood.callbacks.Step;

import java.util.ArrayList;
import java.util.List;

final class CommandTask implements Step {

	final String[] commands;	
	final ArrayList output;
	final List results;
	final Step next;
	
	CommandTask(String[] commands, final ArrayList output, final List results, Step next) {
		this.commands = commands;
		this.output = output;
		this.results = results;
		this.next = next;
	}
	
	@Override
	public void perform() {
		ShellExecutor.getShell().addCommand(commands, 0, new ResultListener(this));
	}
	
}
