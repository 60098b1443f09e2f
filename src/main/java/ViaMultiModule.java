/*
 * Runs the FSA as a separate Java process for each module numbered in the setup properties and
 * reports their progress on the console. runAllModules builds the modules, fails those without an
 * app path up front, runs the rest on a thread pool, and runs ConsoleOutput every ten seconds
 * until all runs end, then prints the summary. Each run copies the child's output into the
 * module's log file and its ModuleDetails, which the status thread reads. Any module that fails
 * raises the ConsoleOutput error line.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the FSA once per module of the setup file, shows the run's status and prints its summary.
 */
public class ViaMultiModule {
    /**
     * Setup keys are these prefixes plus the module number, as in ProjectName1 or AppPath2.
     */
    static final String PROJECT_FOLDER_PATH = "ProjectFolderPath";
    static final String APP_PATH = "AppPath";
    static final String PROJECT_NAME = "ProjectName";
    private static final String CAPTURE_MODE_NEW = "new";
    private static final String NEW_PREFIX = "new_";
    private static final String LOG_EXTENSION = ".log";
    private static final int STATUS_INTERVAL_SECONDS = 10;

    private final Logger logger = LoggerFactory.getLogger(ViaMultiModule.class);
    private final CommandLineArgs commandLineArgs;
    private final boolean thresholdLogs;
    private final Properties properties;
    private final String logsFolder;

    public ViaMultiModule(CommandLineArgs commandLineArgs, boolean thresholdLogs, Properties properties, String logsFolder) {
        this.commandLineArgs = commandLineArgs;
        this.thresholdLogs = thresholdLogs;
        this.properties = properties;
        this.logsFolder = logsFolder;
    }

    /**
     * Returns when every module has ended.
     */
    public void runAllModules() {
        List<ModuleDetails> modules = readModules();
        // With no module there is nothing to run, and no summary is printed.
        if (modules.isEmpty()) {
            logger.error("The multi-module analysis setup file names no module. Effective Usage Analysis did not run.");
            return;
        }
        List<String> withoutAppPath = new ArrayList<>();
        for (ModuleDetails module : modules) {
            // A module without an app path is failed here; no longer PENDING, it is never run.
            if (StringUtils.isBlank(module.getAppPath())) {
                module.fail();
                withoutAppPath.add(module.getModuleName().trim());
            }
        }
        String error = withoutAppPath.isEmpty() ? "" : "Effective Usage Analysis did not run for " + withoutAppPath + ": the setup file gives no app path.";
        ConsoleOutput consoleOutput = thresholdLogs ? new ConsoleOutputThreshold(modules, error) : new ConsoleOutput(modules, error);
        consoleOutput.setErrorLine(!withoutAppPath.isEmpty());

        // Any value other than false in any case, including none, gives one thread per module,
        // counting the modules already failed.
        ExecutorService runs = "false".equalsIgnoreCase(commandLineArgs.getRunInParallel()) ? Executors.newSingleThreadExecutor()
                : Executors.newFixedThreadPool(modules.size());
        modules.stream().filter(module -> module.getScanStatus() == ScanStatus.PENDING).forEach(module -> runs.execute(() -> runModule(module, consoleOutput)));
        // Queued runs still complete; shutdown only refuses new tasks and lets awaitTermination
        // return once every run has ended.
        runs.shutdown();
        consoleOutput.firstTablePrint();
        ScheduledExecutorService status = Executors.newSingleThreadScheduledExecutor();
        // ConsoleOutput itself is the scheduled task, run on its own thread every ten seconds
        // after a ten-second delay.
        status.scheduleAtFixedRate(consoleOutput, STATUS_INTERVAL_SECONDS, STATUS_INTERVAL_SECONDS, TimeUnit.SECONDS);
        try {
            runs.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            status.shutdown();
            // Shutdown stops further periodic runs; this waits up to a minute for one already
            // running.
            status.awaitTermination(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the summary below is still printed.
            Thread.currentThread().interrupt();
        }
        consoleOutput.printSummary();
    }

    /**
     * The modules in order of their number, 1, 2, ..., as long as the setup file names one.
     */
    private List<ModuleDetails> readModules() {
        List<String> names = new ArrayList<>();
        // Numbers count from 1 and stop at the first gap: with ProjectName1, ProjectName2 and
        // ProjectName4, only two modules are read.
        for (int n = 1; properties.containsKey(PROJECT_NAME + n); n++) {
            names.add(getCaptureProjectName(properties.getProperty(PROJECT_NAME + n)));
        }
        // Width is the longest of the names and the Project header; the static header is padded to
        // it so rows line up.
        int width = ConsoleOutput.PROJECT.length();
        for (String name : names) {
            width = Math.max(width, name.length());
        }
        ConsoleOutput.PROJECT = StringUtils.rightPad(ConsoleOutput.PROJECT, width);
        List<ModuleDetails> modules = new ArrayList<>();
        for (int n = 1; n <= names.size(); n++) {
            String name = names.get(n - 1);
            // The log file uses the unpadded name, with any new_ prefix, while the row shows the
            // padded one.
            modules.add(new ModuleDetails(n, StringUtils.rightPad(name, width), properties.getProperty(PROJECT_FOLDER_PATH + n),
                    properties.getProperty(APP_PATH + n), logsFolder + File.separator + name + LOG_EXTENSION, thresholdLogs));
        }
        return modules;
    }

    /**
     * With -captureMode new, a project whose log is there from an earlier run gets the new_ prefix;
     * otherwise its name stays and its log is overwritten.
     */
    String getCaptureProjectName(String projectName) {
        // Example: with captureMode new and api.log already in logsFolder, api becomes new_api and
        // logs to new_api.log.
        if (CAPTURE_MODE_NEW.equals(commandLineArgs.captureMode) && new File(logsFolder, projectName + LOG_EXTENSION).exists()) {
            return NEW_PREFIX + projectName;
        }
        return projectName;
    }

    private void runModule(ModuleDetails module, ConsoleOutput consoleOutput) {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // FSAConfigurationManager reads the pair as "-appPath X -d Y".
        List<String> command = new ArrayList<>(Arrays.asList(java, "-jar", commandLineArgs.fsaJarPath, "-c", commandLineArgs.getConfigFilePath(),
                "-appPath", module.getAppPath(), "-d", module.getFolder(), "-project", module.getModuleName().trim()));
        // Each option is added only with a non-blank value, as an option-value pair.
        addOption(command, "-product", commandLineArgs.productName);
        addOption(command, "-viaLevel", commandLineArgs.mode);
        addOption(command, "-viaDebug", commandLineArgs.getViaDebug());
        addOption(command, "-apiKey", commandLineArgs.getApiKey());
        addOption(command, "-userKey", commandLineArgs.getUserKey());
        module.start();
        int exitCode;
        try (PrintWriter log = new PrintWriter(new FileWriter(module.getLogFilePath()))) {
            // Stderr is merged into stdout so one reader drains both, and reading to end of stream
            // before waitFor keeps the child from blocking on a full pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = output.readLine()) != null) {
                log.println(line);
                module.addLogLine(line);
            }
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            module.addLogLine("FSA could not run: " + e.getMessage());
            exitCode = 1;
        }
        module.finish(exitCode);
        // Any failed run raises the shared error line; a success never lowers it.
        if (exitCode != 0) {
            consoleOutput.setErrorLine(true);
        }
    }

    private void addOption(List<String> command, String option, String value) {
        if (StringUtils.isNotBlank(value)) {
            command.add(option);
            command.add(value);
        }
    }
}
