/*
 * Copies the source-repository settings from scm keys of a configuration map into typed fields
 * that toString shows.
 */
package org.lorlerix.config.scan.config;

import java.util.Map;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.utils.ConfigurationsStringUtils;

/**
 * The source repository to clone and scan. The password is kept out of it.
 */
public class ScmConfiguration {
    @FSAConfigProperty
    private String type;
    @FSAConfigProperty
    private String user;
    @FSAConfigProperty
    private String ppk;
    @FSAConfigProperty
    private String url;
    @FSAConfigProperty
    private String branch;
    @FSAConfigProperty
    private String tag;
    @FSAConfigProperty
    private String repositoriesFile;
    @FSAConfigProperty
    private boolean npmInstall;
    @FSAConfigProperty
    private int npmInstallTimeoutMinutes;
    @FSAConfigProperty
    private boolean ignoreCertificateCheck;

    /**
     * String keys may be absent and give null; npmInstall, the timeout and the certificate flag
     * must be present, or unboxing throws NullPointerException.
     */
    public ScmConfiguration(Map<String, Object> config) {
        type = (String) config.get("scm.type");
        user = (String) config.get("scm.user");
        ppk = (String) config.get("scm.ppk");
        url = (String) config.get("scm.url");
        branch = (String) config.get("scm.branch");
        tag = (String) config.get("scm.tag");
        repositoriesFile = (String) config.get("scm.repositoriesFile");
        npmInstall = (boolean) config.get("scm.npmInstall");
        // In minutes, as the key says; copied without any range check.
        npmInstallTimeoutMinutes = (int) config.get("scm.npmInstallTimeoutMinutes");
        // Read from scm.gitIgnoreCertificate, a key unlike the field name.
        ignoreCertificateCheck = (boolean) config.get("scm.gitIgnoreCertificate");
    }

    @Override
    public String toString() {
        return ConfigurationsStringUtils.toString(this);
    }
}
