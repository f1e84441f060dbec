/*
 * Stand-in for eu.chainfire.libsuperuser.Shell (library eu.chainfire:libsuperuser, which no package
 * registry serves). Written from its callers in this tree (BizLogic/shell: RootChecker,
 * ShellExecutor, CommandTask, ResultListener) and holds only the members they call:
 *   Shell.SH.run(String[]), Shell.SU.run(String[]), Shell.SU.available(),
 *   new Shell.Builder().useSU().open(), Shell.Interactive.addCommand(String[], int, listener),
 *   Shell.Interactive.waitForIdle(), Shell.Interactive.close(),
 *   Shell.OnCommandResultListener.onCommandResult(int, int, List<String>).
 *
 * Commands really run on this machine: each batch is written, one command a line, to the standard
 * input of a new "sh" process (or "su" for the root shell), followed by an end marker that carries
 * the exit status of the last command. A batch whose marker never arrives (the shell could not be
 * started, su refused, the shell died) counts as failed. Standard error is discarded; output is the
 * standard output, one list entry a line.
 */
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Shell {

	private static final String SHELL_SH = "sh";

	/**
	 * The root shell's command: "su", or what the system property libsuperuser.su names (a test's
	 * setting for a device without root, e.g. a command that does not exist).
	 */
	private static String su() {
		// Reading the command from the libsuperuser.su property is this stub's own; libsuperuser
		// starts its root shell with su and reads no such property.
		return System.getProperty("libsuperuser.su", "su");
	}

	/** How long the root check may take before su is taken to be unusable (a password prompt, say). */
	private static final long AVAILABLE_TIMEOUT_SECONDS = 15;

	/**
	 * Outcome of one batch: the output lines (null when the batch failed) and the exit status of
	 * its last command (-1 when the batch failed).
	 */
	private static final class BatchResult {
		final List<String> output;
		final int exitCode;

		BatchResult(List<String> output, int exitCode) {
			this.output = output;
			this.exitCode = exitCode;
		}
	}

	/**
	 * Runs the commands as one script of the given shell program and waits for it to end.
	 * timeoutSeconds <= 0 means no time limit.
	 */
	private static BatchResult runBatch(String shell, String[] commands, long timeoutSeconds) {
		final String marker = "__SHELL_BATCH_END_" + UUID.randomUUID().toString().replace("-", "") + "__";

		final Process process;
		try {
			ProcessBuilder builder = new ProcessBuilder(shell);
			builder.redirectError(ProcessBuilder.Redirect.DISCARD);
			process = builder.start();
		} catch (IOException | RuntimeException e) {
			// The shell program is missing or cannot be run.
			return new BatchResult(null, -1);
		}

		// Feeds the script from its own thread, so a command with much output cannot block the
		// writer while nobody reads.
		final Thread feeder = new Thread(new Runnable() {
			@Override
			public void run() {
				try (Writer stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
					for (String command : commands) {
						if (command != null) {
							stdin.write(command);
							stdin.write("\n");
						}
					}
					stdin.write("echo \"" + marker + " $?\"\n");
					stdin.write("exit\n");
					stdin.flush();
				} catch (IOException e) {
					// The shell ended early (su refused, say); the missing marker reports it.
				}
			}
		}, "Shell-stdin");
		feeder.setDaemon(true);
		feeder.start();

		Thread watchdog = null;
		if (timeoutSeconds > 0) {
			watchdog = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
							process.destroyForcibly();
						}
					} catch (InterruptedException e) {
						process.destroyForcibly();
					}
				}
			}, "Shell-watchdog");
			watchdog.setDaemon(true);
			watchdog.start();
		}

		List<String> output = new ArrayList<String>();
		boolean ended = false;
		int exitCode = -1;
		try (BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = stdout.readLine()) != null) {
				if (ended) {
					continue;
				}
				int at = line.indexOf(marker);
				if (at < 0) {
					output.add(line);
					continue;
				}
				// Output of the last command that did not end with a line break shares the marker's line.
				if (at > 0) {
					output.add(line.substring(0, at));
				}
				String status = line.substring(at + marker.length()).trim();
				try {
					exitCode = Integer.parseInt(status);
				} catch (NumberFormatException e) {
					exitCode = -1;
				}
				ended = true;
			}
		} catch (IOException e) {
			ended = false;
		}

		try {
			process.waitFor();
			feeder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			process.destroyForcibly();
			ended = false;
		}
		if (watchdog != null) {
			watchdog.interrupt();
		}

		return ended ? new BatchResult(output, exitCode) : new BatchResult(null, -1);
	}

	/** The non-root shell. */
	public static class SH {
		/** Runs the commands in one "sh"; returns its output lines, or null when the shell failed. */
		public static List<String> run(String[] commands) {
			return runBatch(SHELL_SH, commands, 0).output;
		}
	}

	/** The root shell. */
	public static class SU {
		/** Runs the commands in one "su" shell; returns its output lines, or null when su failed. */
		public static List<String> run(String[] commands) {
			return runBatch(su(), commands, 0).output;
		}

		/** True only when su can be run here and really gives uid 0 (checked by running "id"). */
		public static boolean available() {
			List<String> output = runBatch(su(), new String[] { "id" }, AVAILABLE_TIMEOUT_SECONDS).output;
			if (output == null) {
				return false;
			}
			for (String line : output) {
				if (line.contains("uid=0")) {
					return true;
				}
			}
			return false;
		}
	}

	/** Receives the outcome of a batch queued with Interactive.addCommand. */
	public interface OnCommandResultListener {
		/**
		 * @param commandCode the code given to addCommand
		 * @param exitCode exit status of the batch's last command, or -1 when the shell failed
		 * @param output the output lines, or null when the shell failed
		 */
		void onCommandResult(int commandCode, int exitCode, List<String> output);
	}

	/** Opens an Interactive shell: "sh" unless useSU() was called. */
	public static class Builder {
		private String shell = SHELL_SH;

		public Builder useSU() {
			this.shell = su();
			return this;
		}

		public Interactive open() {
			return new Interactive(shell);
		}
	}

	/**
	 * A shell that runs queued batches one after another on a background thread, in the order they
	 * were added, and reports each to its listener on a second thread (so a listener may itself
	 * queue work and wait for it).
	 */
	public static class Interactive {
		private final String shell;
		private final ExecutorService runner;
		private final ExecutorService notifier;
		private volatile Thread notifierThread;
		private int pendingCommands = 0;
		private int pendingCallbacks = 0;
		private boolean closed = false;

		Interactive(String shell) {
			this.shell = shell;
			this.runner = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "Shell.Interactive-" + shell);
				t.setDaemon(true);
				return t;
			});
			// Listeners always run on this dedicated thread here, whereas libsuperuser's
			// Interactive by default posts them through a Handler to the opening thread's Looper
			// when it has one.
			this.notifier = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "Shell.Interactive-" + shell + "-callback");
				t.setDaemon(true);
				notifierThread = t;
				return t;
			});
		}

		/** Queues the commands as one batch; the listener (if any) gets its result. */
		public void addCommand(final String[] commands, final int commandCode, final OnCommandResultListener listener) {
			synchronized (this) {
				if (closed) {
					throw new IllegalStateException("shell is closed");
				}
				pendingCommands++;
				pendingCallbacks++;
			}
			runner.execute(new Runnable() {
				@Override
				public void run() {
					// Every batch starts a fresh shell process here, so a cd or variable from one
					// batch is gone in the next. libsuperuser's Interactive keeps a single shell
					// process open for all its commands.
					final BatchResult result = runBatch(shell, commands, 0);
					// The callback is queued before the batch counts as done, so waitForIdle never
					// sees a gap between the two.
					notifier.execute(new Runnable() {
						@Override
						public void run() {
							try {
								if (listener != null) {
									// Every kind of failure reports -1 here, whereas libsuperuser
									// gives its listener separate negative codes, for example for
									// a shell that died or could not be started.
									listener.onCommandResult(commandCode, result.exitCode, result.output);
								}
							} finally {
								synchronized (Interactive.this) {
									pendingCallbacks--;
									Interactive.this.notifyAll();
								}
							}
						}
					});
					synchronized (Interactive.this) {
						pendingCommands--;
						Interactive.this.notifyAll();
					}
				}
			});
		}

		/**
		 * Blocks until every queued batch has run and its listener has returned. Called from inside
		 * a listener, it waits for the batches only (the running listener cannot wait for itself).
		 */
		public synchronized void waitForIdle() {
			boolean inCallback = Thread.currentThread() == notifierThread;
			while (pendingCommands > 0 || (!inCallback && pendingCallbacks > 0)) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		/** Lets queued batches finish, then ends the shell's threads; no batch may be added after. */
		public void close() {
			synchronized (this) {
				if (closed) {
					return;
				}
				closed = true;
			}
			waitForIdle();
			runner.shutdown();
			notifier.shutdown();
		}
	}
}
