package cn.jalmevo.base.util;

import java.io.IOException;

public class CommandExecution {

    /**
     * Runs the command in a shell and waits for it; returns its exit code, or -1 when it could not
     * run.
     */
    public static int shellExec(String command) {
        try {
            return Runtime.getRuntime().exec(new String[]{"sh", "-c", command}).waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
