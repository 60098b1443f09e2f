/*
 * Copies the settings for sending results to the service from a configuration map into typed
 * fields that toString shows.
 */
package org.lorlerix.config.scan.config;

import java.util.Map;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

/**
 * How the scan's results are sent to the service.
 */
public class SenderConfiguration {
    @FSAConfigProperty
    private String serviceUrl;
    @FSAConfigProperty
    private boolean checkPolicies;
    @FSAConfigProperty
    private boolean forceCheckAllDependencies;
    @FSAConfigProperty
    private boolean forceUpdate;
    @FSAConfigProperty
    private String updateType;
    @FSAConfigProperty
    private boolean updateInventory;
    @FSAConfigProperty
    private int connectionRetries;
    @FSAConfigProperty
    private int connectionRetriesInterval;
    @FSAConfigProperty
    private int connectionTimeOut;
    @FSAConfigProperty
    private boolean ignoreCertificateCheck;
    @FSAConfigProperty
    private String proxyHost;
    @FSAConfigProperty
    private int proxyPort;

    /**
     * Every int and boolean key must be present with that type; only serviceUrl, updateType and
     * proxyHost may be missing and give null.
     */
    public SenderConfiguration(Map<String, Object> config) {
        // Read from wss.url; validateServiceURL in ConfigurationValidation checks that it is http
        // or https.
        serviceUrl = (String) config.get("wss.url");
        checkPolicies = (boolean) config.get("checkPolicies");
        forceCheckAllDependencies = (boolean) config.get("forceCheckAllDependencies");
        forceUpdate = (boolean) config.get("forceUpdate");
        // Kept here as a String, not as UpdateType.
        updateType = (String) config.get("updateType");
        updateInventory = (boolean) config.get("updateInventory");
        connectionRetries = (int) config.get("connectionRetries");
        connectionRetriesInterval = (int) config.get("connectionRetriesInterval");
        // Read from wss.connectionTimeoutMinutes, so its unit is minutes.
        connectionTimeOut = (int) config.get("wss.connectionTimeoutMinutes");
        ignoreCertificateCheck = (boolean) config.get("ignoreCertificateCheck");
        proxyHost = (String) config.get("proxy.host");
        // An int key, so proxy.port must be present even when no proxy host is set.
        proxyPort = (int) config.get("proxy.port");
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
