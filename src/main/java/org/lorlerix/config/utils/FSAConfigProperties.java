package org.lorlerix.config.utils;

import java.util.Properties;

/**
 * Configuration properties handed to FSAConfigurationManager in place of a command line and file.
 */
public class FSAConfigProperties extends Properties {
}
