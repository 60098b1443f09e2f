/*
 * Holds the serverless scan settings taken from a flat map under keys that start with
 * "serverless.", and prints its annotated fields as name=value lines through the shared reflective
 * formatter.
 */
package org.lorlerix.config.scan.config;

import java.util.Map;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

public class ServerlessConfiguration {
    @FSAConfigProperty
    private String provider;
    @FSAConfigProperty
    private String region;
    @FSAConfigProperty
    private int maxFunctions;
    @FSAConfigProperty
    private String[] includes;
    @FSAConfigProperty
    private String[] excludes;
    @FSAConfigProperty
    private String[] functionNames;

    public ServerlessConfiguration(Map<String, Object> config) {
        provider = (String) config.get("serverless.provider");
        region = (String) config.get("serverless.region");
        // The cast unboxes an Integer, so if the maxFunctions key is absent this line throws a
        // NullPointerException, and any other value type throws a ClassCastException.
        maxFunctions = (int) config.get("serverless.maxFunctions");
        includes = (String[]) config.get("serverless.includes");
        excludes = (String[]) config.get("serverless.excludes");
        functionNames = (String[]) config.get("serverless.functionNames");
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
