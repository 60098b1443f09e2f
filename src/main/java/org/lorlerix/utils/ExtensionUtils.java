package org.lorlerix.utils;

public class ExtensionUtils {
    /**
     * The dependency files that are scanned without a configuration file: archives and binaries.
     */
    public static final String[] INCLUDES = {"**/*.jar", "**/*.war", "**/*.ear", "**/*.aar", "**/*.zip", "**/*.tar", "**/*.tar.gz",
            "**/*.tgz", "**/*.whl", "**/*.egg", "**/*.gem", "**/*.nupkg", "**/*.dll", "**/*.exe", "**/*.so", "**/*.rpm", "**/*.deb"};
}
