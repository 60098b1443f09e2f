/*
 * Copies the Docker pull settings from docker keys of a configuration map into typed fields for
 * display.
 */
package org.lorlerix.config.scan.config;

import java.util.List;
import java.util.Map;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

/**
 * Docker images pulled from a registry before the scan.
 */
public class RemoteDockerConfiguration {
    @FSAConfigProperty
    private boolean enablePulling;
    @FSAConfigProperty
    private List<String> imageNames;
    @FSAConfigProperty
    private List<String> imageTags;
    @FSAConfigProperty
    private List<String> imageDigests;
    @FSAConfigProperty
    private int maxPullImages;
    @FSAConfigProperty
    private boolean forceDelete;
    @FSAConfigProperty
    private boolean forcePull;
    @FSAConfigProperty
    private boolean loginSudo;

    /**
     * The boolean and int keys must be present, or unboxing throws NullPointerException.
     */
    public RemoteDockerConfiguration(Map<String, Object> config) {
        enablePulling = (boolean) config.get("docker.pull.enable");
        // The unchecked cast checks only for a List; element types are checked only when elements
        // are read as String.
        imageNames = (List<String>) config.get("docker.pull.images");
        imageTags = (List<String>) config.get("docker.pull.tags");
        imageDigests = (List<String>) config.get("docker.pull.digest");
        // Read as an int, so the key must hold an Integer.
        maxPullImages = (int) config.get("docker.pull.maxImages");
        forceDelete = (boolean) config.get("docker.delete.force");
        forcePull = (boolean) config.get("docker.pull.force");
        loginSudo = (boolean) config.get("docker.login.sudo");
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
