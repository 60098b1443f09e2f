/*
 * Copies the agent's file-selection and archive settings out of a configuration map into typed
 * fields. toString shows them through ConfigurationsStringUtils, which the FSAConfigProperty marks
 * are for.
 */
package org.lorlerix.config.scan.config;

import java.util.Map;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

/**
 * Which files the agent scans.
 */
public class AgentConfiguration {
    @FSAConfigProperty
    private String[] includes;
    @FSAConfigProperty
    private String[] excludes;
    @FSAConfigProperty
    private String[] archiveIncludes;
    @FSAConfigProperty
    private String[] archiveExcludes;
    @FSAConfigProperty
    private int archiveExtractionDepth;
    @FSAConfigProperty
    private boolean archiveFastUnpack;
    @FSAConfigProperty
    private boolean followSymbolicLinks;
    @FSAConfigProperty
    private boolean globCaseSensitive;
    @FSAConfigProperty
    private String[] projectPerFolderIncludes;
    @FSAConfigProperty
    private String[] projectPerFolderExcludes;

    /**
     * The map must hold every key with the field's type: a missing int or boolean key fails with
     * NullPointerException on unboxing, and a value of another type fails with ClassCastException.
     * A missing array key just gives null.
     */
    public AgentConfiguration(Map<String, Object> config) {
        includes = (String[]) config.get("includes");
        excludes = (String[]) config.get("excludes");
        archiveIncludes = (String[]) config.get("archiveIncludes");
        archiveExcludes = (String[]) config.get("archiveExcludes");
        archiveExtractionDepth = (int) config.get("archiveExtractionDepth");
        archiveFastUnpack = (boolean) config.get("archiveFastUnpack");
        followSymbolicLinks = (boolean) config.get("followSymbolicLinks");
        // Read from case.sensitive.glob, a key unlike the field name.
        globCaseSensitive = (boolean) config.get("case.sensitive.glob");
        projectPerFolderIncludes = (String[]) config.get("projectPerFolderIncludes");
        projectPerFolderExcludes = (String[]) config.get("projectPerFolderExcludes");
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
