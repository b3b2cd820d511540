package com.jallaren.system;

import java.io.InputStream;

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
            // Its output and errors come as one stream, read to the end and closed, so a long
            // output cannot fill the pipe and stall the command.
            Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (InputStream output = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                while (output.read(buffer) != -1) {
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
