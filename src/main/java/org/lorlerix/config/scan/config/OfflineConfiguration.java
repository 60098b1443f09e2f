/*
 * Copies the offline flag and its zip and pretty JSON output options from a configuration map.
 */
package org.lorlerix.config.scan.config;

import java.util.Map;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

public class OfflineConfiguration {
    @FSAConfigProperty
    private boolean offline;
    @FSAConfigProperty
    private boolean zip;
    @FSAConfigProperty
    private boolean prettyJson;

    /**
     * All three are booleans, so a missing key throws NullPointerException when unboxed.
     */
    public OfflineConfiguration(Map<String, Object> config) {
        offline = (boolean) config.get("offline");
        zip = (boolean) config.get("offline.zip");
        prettyJson = (boolean) config.get("offline.prettyJson");
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
