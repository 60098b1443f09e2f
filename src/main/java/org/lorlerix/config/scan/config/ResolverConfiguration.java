/*
 * Builds per-flag maps of resolver settings from a configuration map, using the flag names that
 * ConfigPropertyDefinitions lists.
 */
package org.lorlerix.config.scan.config;

import java.util.Map;
import java.util.TreeMap;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigPropertyDefinitions;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

/**
 * Which package managers' dependencies are resolved, and which of them skip source files.
 */
public class ResolverConfiguration {
    @FSAConfigProperty
    private boolean resolveAllDependencies;
    /**
     * TreeMap keeps the flags sorted by name.
     */
    @FSAConfigProperty
    private Map<String, Boolean> resolveDependencies = new TreeMap<>();
    @FSAConfigProperty
    private Map<String, Boolean> ignoreSourceFiles = new TreeMap<>();

    public ResolverConfiguration(Map<String, Object> config) {
        ConfigPropertyDefinitions definitions = new ConfigPropertyDefinitions();
        resolveAllDependencies = (boolean) config.get("resolveAllDependencies");
        // Values are cast to Boolean, not unboxed, so a missing flag is stored as null instead of
        // failing; resolveAllDependencies above is primitive and must be present.
        definitions.getEnableResolutionFlags().forEach(flag -> resolveDependencies.put(flag, (Boolean) config.get(flag)));
        definitions.getIgnoreSourceFilesFlags().forEach(flag -> ignoreSourceFiles.put(flag, (Boolean) config.get(flag)));
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
