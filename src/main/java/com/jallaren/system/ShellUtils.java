package com.jallaren.system;

/**
 * Runs shell commands as the app's own user.
 */
public class ShellUtils {

    /**
     * Runs one command line and waits for it. Returns its exit code, or -1 when it could not be
     * started or the wait was interrupted.
     */
    public static int runAsNonRoot(String command) {
        try {
            // exec splits on whitespace and runs no shell, so quotes, pipes and redirections stay
            // literal.
            Process process = Runtime.getRuntime().exec(command);
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
