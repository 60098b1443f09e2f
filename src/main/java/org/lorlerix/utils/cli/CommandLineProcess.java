package org.lorlerix.utils.cli;

public class CommandLineProcess {
    /**
     * Whether the error output of the commands run is logged (the printCliErrors property).
     */
    static boolean includeErrorLines = false;

    public static void setIncludeErrorLines(boolean includeErrorLines) {
        CommandLineProcess.includeErrorLines = includeErrorLines;
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }
}
