/*
 * Binds the FSA's command-line options to fields with JCommander and hands them on as a map of
 * configuration keys. parseCommandLine must run first to fill the fields. getValuesAsMap then
 * copies each set option under its key, so options left out stay out of the map.
 */
package org.lorlerix.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import org.slf4j.Logger;
import org.lorlerix.utils.logger.LoggerFactory;

/**
 * The FSA's command line. getValuesAsMap gives the options that were given under the property keys
 * that FSAConfigurationManager reads.
 */
public class CommandLineArgs {
    private static final Logger logger = LoggerFactory.getLogger(CommandLineArgs.class);

    /**
     * Defaults to DEFAULT rather than null, so configFilePath is always in the map.
     */
    @Parameter(names = "-c", description = "configuration file path or URL")
    protected String configFilePath = "DEFAULT";

    /**
     * A list field: each occurrence of the option adds to it.
     */
    @Parameter(names = "-d", description = "comma separated list of folders to scan")
    protected List<String> dependencyDirs = null;

    @Parameter(names = "-appPath", description = "application file for the Effective Usage Analysis, followed by its -d")
    protected List<String> appPath = null;

    @Parameter(names = "-apiKey", description = "organization api key")
    protected String apiKey = null;

    @Parameter(names = "-userKey", description = "user key")
    protected String userKey = null;

    @Parameter(names = "-viaDebug", description = "debug level of the Effective Usage Analysis")
    protected String viaDebug = null;

    @Parameter(names = "-xModulePath", description = "multi-module analysis setup file")
    protected String xModulePath = null;

    @Parameter(names = "-euaOffline", description = "offline Effective Usage Analysis step: vul, upl or res")
    protected String euaOffline = null;

    @Parameter(names = "-noConfig", description = "true to scan without a configuration file")
    protected String noConfig = null;

    @Parameter(names = "-analyzeMultiModule", description = "setup file to write for a multi-module analysis")
    protected String analyzeMultiModule = null;

    @Parameter(names = "-xPaths", description = "file listing -appPath and -d pairs")
    protected String xPaths = null;

    @Parameter(names = "-product", description = "product name")
    protected String product = null;

    @Parameter(names = "-project", description = "project name")
    protected String project = null;

    @Parameter(names = "-viaLevel", description = "analysis level of the Effective Usage Analysis")
    protected String viaLevel = null;

    /**
     * A bad option ends the process with a one-line message and exit code 1.
     */
    public void parseCommandLine(String[] args) {
        try {
            // Binds into this object's fields; options not given keep their defaults.
            JCommander.newBuilder().addObject(this).build().parse(args);
        } catch (ParameterException e) {
            logger.error(e.getMessage());
            // Ends the whole JVM with code 1 after logging the message, so callers never see the
            // failure.
            System.exit(1);
        }
    }

    public Map<String, Object> getValuesAsMap() {
        // A new HashMap on each call, with no defined key order.
        Map<String, Object> values = new HashMap<>();
        putIfGiven(values, "configFilePath", configFilePath);
        // Keys differ from the option names: -d goes under cmd.d.scan.target, -noConfig under
        // cmd.no.config, -product under productName.
        putIfGiven(values, "cmd.d.scan.target", dependencyDirs);
        putIfGiven(values, "appPath", appPath);
        putIfGiven(values, "apiKey", apiKey);
        putIfGiven(values, "userKey", userKey);
        putIfGiven(values, "viaDebug", viaDebug);
        putIfGiven(values, "xModulePath", xModulePath);
        putIfGiven(values, "euaOffline", euaOffline);
        putIfGiven(values, "cmd.no.config", noConfig);
        putIfGiven(values, "analyzeMultiModule", analyzeMultiModule);
        putIfGiven(values, "xPaths", xPaths);
        putIfGiven(values, "productName", product);
        putIfGiven(values, "projectName", project);
        // -viaLevel goes under viaAnalysysLevel, spelled as here.
        putIfGiven(values, "viaAnalysysLevel", viaLevel);
        return values;
    }

    private void putIfGiven(Map<String, Object> values, String key, Object value) {
        // Only null is skipped; an empty string or an empty list is still put.
        if (value != null) {
            values.put(key, value);
        }
    }
}
