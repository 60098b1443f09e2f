/*
 * Copies the endpoint settings (enabled, port, certificate and ssl) from endpoint keys of a
 * configuration map.
 */
package org.lorlerix.config.scan.config;

import java.util.Map;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

public class EndPointConfiguration {
    @FSAConfigProperty
    private boolean enabled;
    @FSAConfigProperty
    private int port;
    @FSAConfigProperty
    private String certificate;
    @FSAConfigProperty
    private boolean ssl;

    /**
     * Three of the four values are primitives, so their keys must be present with the right type
     * or the cast fails.
     */
    public EndPointConfiguration(Map<String, Object> config) {
        enabled = (boolean) config.get("endpoint.enabled");
        port = (int) config.get("endpoint.port");
        certificate = (String) config.get("endpoint.certificate");
        ssl = (boolean) config.get("endpoint.ssl");
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
