package org.lorlerix.utils.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.lorlerix.utils.logger.LoggerFactory;

public class Cli {
    private final Logger logger = LoggerFactory.getLogger(Cli.class);

    /**
     * The command as the system's shell runs it: on Windows through cmd /c.
     */
    public List<String> getCommandParams(String... params) {
        List<String> command = new ArrayList<>();
        // Elsewhere the params run as given: ("mvn","-v") stays two items, and on Windows it
        // becomes ["cmd","/c","mvn","-v"].
        if (CommandLineProcess.isWindows()) {
            command.add("cmd");
            command.add("/c");
        }
        command.addAll(Arrays.asList(params));
        return command;
    }

    /**
     * True when the command starts in the folder and exits with 0. Its output is dropped; its error
     * output is logged when printCliErrors is on.
     */
    public boolean runCmdWithErrorOutput(String dir, List<String> params) {
        try {
            // Standard output goes to the null device, so a command that writes a lot cannot fill
            // its pipe and stall while only the error stream is read.
            Process process = new ProcessBuilder(params).directory(new File(dir))
                    .redirectOutput(new File(CommandLineProcess.isWindows() ? "NUL" : "/dev/null")).start();
            // Reading the error stream to its end before waitFor keeps that pipe drained. It is
            // read even when the lines are not logged.
            List<String> errorLines = IOUtils.readLines(process.getErrorStream(), Charset.defaultCharset());
            if (CommandLineProcess.includeErrorLines) {
                errorLines.forEach(line -> logger.error("{}: {}", params, line));
            }
            // Only exit code 0 counts as success.
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            logger.debug("Failed to run {}: {}", params, e.getMessage());
            return false;
        }
    }
}
