/*
 * Entry point for a multi-module effective usage run: it sets the logback config before the logger
 * is created, parses and checks the arguments, loads the setup file as Java properties, chooses a
 * logs folder and passes everything to ViaMultiModule. The checks replace the jar, config and
 * setup paths with absolute ones and exit with status 1 on any missing or invalid value. The
 * process exits 0 once runAllModules returns.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    private static final Logger logger;
    private static final String FSA_JAR_PATH = "-fsaJarPath";
    private static final String C_PARAMETER = "-c";
    private static final String X_MODULE_PATH = "-xModulePath";
    private static final String LORLERIX_LOGS = "Lorlerix-Logs";
    private static final String DEPENDENCY_MANAGER_FILE_PATH = "DependencyManagerFilePath";
    private static final String LOGBACK_EUA_MULTI_MODULE_XML = "logback-EuaMultiModule.xml";
    private static final String DYNAMIC = "dynamic";
    private static final String THRESHOLD = "threshold";
    /**
     * Stays true unless -statusDisplay is "dynamic"; passed to ViaMultiModule.
     */
    private static boolean thresholdLogs = true;

    static {
        //override default logging config
        System.setProperty("logback.configurationFile", LOGBACK_EUA_MULTI_MODULE_XML);
        // The logger is created after the property is set so logback loads the multi-module config
        // file; creating it earlier would use the default config.
        logger = LoggerFactory.getLogger(Main.class);
    }

    public static void main(String[] args) {
        //parse command line
        CommandLineArgs commandLineArgs = new CommandLineArgs();
        commandLineArgs.parseCommandLine(args);
        checkCommandLineParameters(commandLineArgs);

        Properties properties = new Properties();
        // Returns false only when the file cannot be read; a readable but empty file gives empty
        // properties and exits here.
        if(getPropertiesFromSetupFile(commandLineArgs.getSetupFileName(),properties)) {
            if(properties.isEmpty()) {
                logger.error("The specified multi-module analysis setup file is empty. Effective Usage Analysis did not run.");
                System.exit(1);
            } else {
                String logsFolder = commandLineArgs.logPath;
                // A blank -logPath falls back to a folder derived from the setup properties.
                if(StringUtils.isBlank(logsFolder)) {
                    logsFolder = createLogsDirectory(properties);
                }
                // createLogsDirectory returns null when the folder cannot be made, which lands in
                // the error branch.
                if(StringUtils.isNotEmpty(logsFolder)) {
                    //create a via multi module object
                    ViaMultiModule viaMultiModule = new ViaMultiModule(commandLineArgs, thresholdLogs,properties,logsFolder);
                    viaMultiModule.runAllModules();
                    System.exit(0);
                } else {
                    logger.error("Failed to create folder for logs. Effective Usage Analysis did not run.");
                    System.exit(1);
                }
            }

        } else {
            System.exit(1);
        }

    }

    /**
     * Checks run in order and the first failure exits; getFullFilePath itself exits when a path
     * does not exist, so later checks never run.
     */
    private static void checkCommandLineParameters(CommandLineArgs commandLineArgs) {
        String error ="The {} parameter is missing or invalid. Please specify the required value.";
        if(StringUtils.isEmpty(commandLineArgs.fsaJarPath)) {
            logger.error(error, FSA_JAR_PATH);
            System.exit(1);
        } else {
            commandLineArgs.fsaJarPath = getFullFilePath(commandLineArgs.fsaJarPath);
        }
        if(StringUtils.isEmpty(commandLineArgs.getConfigFilePath())) {
            logger.error(error, C_PARAMETER);
            System.exit(1);
        } else {
            commandLineArgs.setConfigFilePath(getFullFilePath(commandLineArgs.getConfigFilePath()));
        }
        if(StringUtils.isEmpty(commandLineArgs.getSetupFileName())) {
            logger.error(error, X_MODULE_PATH);
            System.exit(1);
        } else {
            commandLineArgs.setSetupFileName(getFullFilePath(commandLineArgs.getSetupFileName()));
        }
        // Only "dynamic" and "threshold" pass; "dynamic" switches off threshold logs.
        if(commandLineArgs.statusDisplay.equals(DYNAMIC)) {
            thresholdLogs = false;
        } else if(!commandLineArgs.statusDisplay.equals(THRESHOLD)) {
            logger.warn("{} is not valid statusDisplay. Please choose dynamic or threshold.",commandLineArgs.statusDisplay);
            System.exit(1);
        }
        // A given logPath must already exist and be writable; unlike the default folder, it is
        // never created.
        if(StringUtils.isNotBlank(commandLineArgs.logPath)) {
            File file = new File(commandLineArgs.logPath);
            if(!file.exists()) {
                logger.error("Multi-module analysis could not determine the specified logPath for projects. Please review the specified logPath parameter value.");
                System.exit(1);
            }
            if(!file.canWrite()) {
                logger.error("Logs cannot be saved to the the specified logPath using the current write permissions. Please review the specified logPath and related access permissions.");
                System.exit(1);
            }
        }
    }

    /**
     * Properties.load reads the stream as ISO-8859-1. On success, entries are added to the
     * caller's Properties object.
     */
    private static boolean getPropertiesFromSetupFile(String setupFilePath,Properties properties) {
        try (FileInputStream inputStream = new FileInputStream(setupFilePath)) {
            properties.load(inputStream);
            return true;
        } catch (IOException e) {
            logger.error("The file specified for storing multi-module analysis results is invalid. Please specify a valid filename");
            return false;
        }
    }

    /**
     * The folder is the DependencyManagerFilePath property plus "Lorlerix-Logs". mkdir makes only
     * the last level, so the parent must exist; an existing folder is reused as is.
     */
    private static String createLogsDirectory(Properties properties) {
        String logsFolder = properties.getProperty(DEPENDENCY_MANAGER_FILE_PATH) + File.separator + LORLERIX_LOGS;
        File folder = new File(logsFolder);
        if(!folder.exists()) {
            if (!folder.mkdir()) {
                logsFolder = null;
            }
        }
        return logsFolder;
    }

    /**
     * Exits instead of returning when the path is absent; otherwise it resolves the path against
     * the working directory.
     */
    private static String getFullFilePath(String path) {
        File file = new File(path);
        if(!file.exists()) {
            logger.error("Effective usage analysis could not run, the file {} does not exists.", path);
            System.exit(1);
        }
        return file.getAbsolutePath();
    }

}
