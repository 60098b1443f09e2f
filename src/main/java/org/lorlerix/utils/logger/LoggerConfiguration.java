package org.lorlerix.utils.logger;

public class LoggerConfiguration {
    /**
     * The level name is kept in lower case.
     */
    public static final String LOGBACK_DEFAULT_LOG_LEVEL = "info";
}
