package com.jallaren.shell;

import java.io.DataOutputStream;

/**
 * Runs shell command lines as root through "su". Each call starts one su process, writes the
 * command lines to it and waits for it to end.
 */
public class RootShell {

	/**
	 * Runs one command line. Returns its exit code, or -1 when su could not be run.
	 */
	public static int runCommand(String command) {
		return runCommandBatch(new String[] { command });
	}

	/**
	 * Runs two command lines in one su session.
	 */
	public static int runCommands(String command1, String command2) {
		return runCommandBatch(new String[] { command1, command2 });
	}

	/**
	 * Runs the command lines in order in one su session. Returns the exit code of the session,
	 * which is that of the last command, or -1 when su could not be run.
	 */
	public static int runCommandBatch(String[] commands) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream out = new DataOutputStream(process.getOutputStream());
			for (String command : commands) {
				// Commands go to su's standard input one per line, so a command containing a
				// newline runs as several.
				out.writeBytes(command + "\n");
			}
			// Without exit, su would wait for more input and waitFor would not return.
			out.writeBytes("exit\n");
			out.flush();
			return process.waitFor();
		} catch (Exception e) {
			// Also returns -1 when interrupted while waiting.
			return -1;
		} finally {
			if (process != null) {
				// Runs after a normal exit too, releasing the process and its streams.
				process.destroy();
			}
		}
	}
}
