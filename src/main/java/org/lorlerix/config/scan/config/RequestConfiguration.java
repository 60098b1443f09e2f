/*
 * Copies the product and project identity, the scan comment and the requester from a configuration
 * map.
 */
package org.lorlerix.config.scan.config;

import java.util.Map;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

/**
 * The product and project that a scan's results go to.
 */
public class RequestConfiguration {
    @FSAConfigProperty
    private String productName;
    @FSAConfigProperty
    private String productToken;
    @FSAConfigProperty
    private String productVersion;
    /**
     * ConfigurationValidation requires projectName or projectToken but not both, unless request
     * files are used.
     */
    @FSAConfigProperty
    private String projectName;
    @FSAConfigProperty
    private String projectToken;
    @FSAConfigProperty
    private String projectVersion;
    @FSAConfigProperty
    private String requesterEmail;
    @FSAConfigProperty
    private String scanComment;

    /**
     * Every field is a String, so a missing key just gives null, while a value of another type
     * fails the cast.
     */
    public RequestConfiguration(Map<String, Object> config) {
        productName = (String) config.get("productName");
        productToken = (String) config.get("productToken");
        productVersion = (String) config.get("productVersion");
        projectName = (String) config.get("projectName");
        projectToken = (String) config.get("projectToken");
        projectVersion = (String) config.get("projectVersion");
        requesterEmail = (String) config.get("requesterEmail");
        // Taken as given; a length over 1000 is reported by ConfigurationValidation.
        scanComment = (String) config.get("scanComment");
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
