/*
 * Checks configuration values and returns their errors as messages instead of throwing.
 * getConfigurationErrors collects every broken rule, so an empty list means the settings passed.
 * validateServiceURL returns null or one message, and validateIaLanguage a list that may be empty.
 */
package org.lorlerix.config;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ConfigurationValidation {
    /**
     * A comment of exactly 1000 characters passes; 1001 fails.
     */
    private static final int MAX_SCAN_COMMENT_LENGTH = 1000;
    /**
     * Compared against the lower-cased language, so Java and PYTHON pass.
     */
    private static final List<String> IA_LANGUAGES = Arrays.asList("java", "javascript", "python");

    /**
     * The rules a configuration file must meet. With command-line request files the project comes
     * from the files, so its name and token are not checked.
     */
    public List<String> getConfigurationErrors(boolean projectPerFolder, String projectToken, String projectName, String apiKey, String configFilePath,
                                               int archiveDepth, String[] includes, String[] projectPerFolderIncludes, String[] pythonIncludes,
                                               String scanComment, boolean useCommandLineRequestFiles, boolean npmProjectNameFromFile,
                                               boolean isMavenMultiModule, boolean isGradleMultiModule) {
        List<String> errors = new ArrayList<>();
        if (StringUtils.isBlank(apiKey)) {
            errors.add("Could not retrieve apiKey property from " + configFilePath);
        }
        // Request files skip both project checks, even when both a name and a token are set.
        if (!useCommandLineRequestFiles) {
            boolean noProject = StringUtils.isBlank(projectToken) && StringUtils.isBlank(projectName);
            // These modes name their projects themselves.
            boolean projectsNamedByScan = projectPerFolder || npmProjectNameFromFile || isMavenMultiModule || isGradleMultiModule;
            // Example: projectPerFolder true with neither name nor token passes, but a name and a
            // token together still fail, because the second check ignores the naming modes.
            if (noProject && !projectsNamedByScan) {
                errors.add("Could not retrieve properties projectName and projectToken from " + configFilePath);
            } else if (StringUtils.isNotBlank(projectToken) && StringUtils.isNotBlank(projectName)) {
                errors.add("Please choose just one of either projectName or projectToken");
            }
        }
        // Zero is allowed; only a negative depth fails.
        if (archiveDepth < 0) {
            errors.add("Error: archiveExtractionDepth value should not be less than 0");
        }
        // A null array and an empty one are both reported.
        if (includes == null || includes.length < 1) {
            errors.add("Error: includes parameter must have at least one scanning pattern");
        }
        // Checked only when projectPerFolder is on.
        if (projectPerFolder && (projectPerFolderIncludes == null || projectPerFolderIncludes.length < 1)) {
            errors.add("Error: projectPerFolderIncludes parameter must have at least one pattern when projectPerFolder is true");
        }
        if (pythonIncludes == null || pythonIncludes.length < 1) {
            errors.add("Error: python.requirementsFileIncludes parameter must have at least one file name");
        }
        if (scanComment != null && scanComment.length() > MAX_SCAN_COMMENT_LENGTH) {
            errors.add("Error: scanComment parameters is longer than " + MAX_SCAN_COMMENT_LENGTH + " characters");
        }
        return errors;
    }

    /**
     * Null when the service URL is an http or https URL, else the error.
     */
    public String validateServiceURL(String serviceUrl) {
        try {
            // A string with no scheme or an unknown one fails to parse and gets the same message
            // as a wrong protocol.
            String protocol = new URL(serviceUrl).getProtocol();
            // Example: an ftp URL parses, but its protocol is neither of these, so it falls
            // through to the error.
            if (protocol.equals("http") || protocol.equals("https")) {
                return null;
            }
        } catch (MalformedURLException e) {
            // reported below
        }
        return "Invalid wss.url: " + serviceUrl + ", it must be an http or https URL";
    }

    public List<String> validateIaLanguage(String iaLanguage, boolean enableImpactAnalysis) {
        List<String> errors = new ArrayList<>();
        // A blank language needs nothing, even with impact analysis off.
        if (StringUtils.isNotBlank(iaLanguage)) {
            if (!IA_LANGUAGES.contains(iaLanguage.toLowerCase())) {
                errors.add("Error: iaLanguage must be one of " + IA_LANGUAGES + ", found: " + iaLanguage);
            }
            // Both messages can come back together for an unknown language with analysis off.
            if (!enableImpactAnalysis) {
                errors.add("Error: iaLanguage requires enableImpactAnalysis=true");
            }
        }
        return errors;
    }
}
