/*
 * Turns any configuration object into text by reflection. Each field marked with the
 * config-property annotation is written in the order getDeclaredFields returns them, one per line,
 * ending with the platform line separator.
 */
package org.lorlerix.config.utils;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.utils.OsUtils;

public class ConfigurationsStringUtils {

    /**
     * A "name=value" line for each field that carries @FSAConfigProperty, arrays shown as lists.
     */
    public static String toString(Object configuration) {
        StringBuilder result = new StringBuilder();
        // Only fields declared on the object's own class are visited, so annotated fields
        // inherited from a superclass are not printed.
        for (Field field : configuration.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(FSAConfigProperty.class)) {
                // The fields are private, so this call is what lets field.get read them; a field
                // that still cannot be read is listed with the exception message as its value.
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(configuration);
                } catch (IllegalAccessException e) {
                    value = e.getMessage();
                }
                // Object arrays print as lists, so String[]{"a","b"} gives includes=[a, b].
                // Primitive arrays such as int[] are not Object[] and print in the default array
                // form.
                if (value instanceof Object[]) {
                    value = Arrays.asList((Object[]) value);
                }
                result.append(field.getName()).append('=').append(value).append(OsUtils.NEW_LINE);
            }
        }
        return result.toString();
    }
}
