/*
 * The platform line separator, read once at class load, for ending output lines.
 */
package org.lorlerix.utils;

public class OsUtils {
    public static final String NEW_LINE = System.lineSeparator();
}
