/*
 * Adds JCommander options for the multi-module effective usage run on top of the shared base
 * command line, and exposes inherited fields through getters and setters. Main reads these fields
 * directly and replaces the config and setup paths with absolute paths through the setters before
 * any analysis starts.
 */
import com.beust.jcommander.Parameter;

/**
 * Extends the shared lorlerix command line with options for the multi-module run;
 * configFilePath, viaDebug, xModulePath, userKey and apiKey are inherited fields.
 */
public class CommandLineArgs extends org.lorlerix.config.CommandLineArgs {

    @Parameter(names= "-fsaJarPath", description = "path to the jar of FSA")
    String fsaJarPath = null;

    /**
     * Main accepts only "threshold" (the default) or "dynamic" here and exits with status 1 on any
     * other value.
     */
    @Parameter(names= "-statusDisplay", description= "status display options")
    String statusDisplay = "threshold";

    @Parameter(names= "-logPath", description = "path for storing logs created by the multi-module effective usage analysis")
    String logPath = null;

    @Parameter(names= "-mode", description = "Analysis level for EUA")
    String mode = null;

    @Parameter(names= "-productName", description = "Product name")
    String productName = null;

    @Parameter(names= "-captureMode", description = "valid values: replace - replace existing projects; new - add 'new_' suffix to the name of the project if already exist")
    String captureMode = null;

    @Parameter(names= "-runInParallel", description = "boolean - wheather to run all UA processes in parallel (true by default) or not")
    String runInParallel = null;


    public String getConfigFilePath() {
        return configFilePath;
    }
    public void setConfigFilePath(String value) {
        configFilePath = value;
    }
    public String getViaDebug() {
        return viaDebug;
    }
    /**
     * The setup file is read as Java properties by Main and is the value given with -xModulePath.
     */
    public String getSetupFileName() {
        return xModulePath;
    }
    public void setSetupFileName(String value) {
        xModulePath = value;
    }
    public String getUserKey() {
        return userKey;
    }
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Returned as the raw string given on the command line, or null when the option is absent; it
     * is not parsed here.
     */
    public String getRunInParallel() { return runInParallel; }
}
