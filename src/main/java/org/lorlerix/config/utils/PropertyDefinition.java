package org.lorlerix.config.utils;

/**
 * A configuration key with its default value and, for list and array keys, the regular expression
 * that splits a text value.
 */
public class PropertyDefinition<T> {
    private final String name;
    private final T defaultValue;
    private final String splitDelimiter;

    /**
     * For keys whose value is not split, the delimiter stays null.
     */
    public PropertyDefinition(String name, T defaultValue) {
        this(name, defaultValue, null);
    }

    public PropertyDefinition(String name, T defaultValue, String splitDelimiter) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.splitDelimiter = splitDelimiter;
    }

    public String getName() {
        return name;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * This is a regular expression, so characters such as "|" or "." must be escaped to split
     * literally.
     */
    public String getSplitDelimiter() {
        return splitDelimiter;
    }
}
