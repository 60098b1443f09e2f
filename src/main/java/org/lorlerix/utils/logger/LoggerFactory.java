package org.lorlerix.utils.logger;

import org.slf4j.Logger;

public class LoggerFactory {
    /**
     * The log context of the run, taken from the logContext property.
     */
    public static String contextId;

    /**
     * Delegates to SLF4J. contextId is not applied to the logger returned here.
     */
    public static Logger getLogger(Class<?> clazz) {
        return org.slf4j.LoggerFactory.getLogger(clazz);
    }
}
