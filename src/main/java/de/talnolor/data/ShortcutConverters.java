/*
 * Adds ShortcutType conversions to the inherited ones and stores an enum value by its name().
 */
package de.talnolor.data;

import de.talnolor.shortcuts.ShortcutType;

public class ShortcutConverters extends DataConverters {

    public static ShortcutType stringToEnum(String enumAsString) {
        // valueOf throws IllegalArgumentException for a name that is not a ShortcutType constant.
        return enumAsString == null ? null : ShortcutType.valueOf(enumAsString);
    }

    public static String enumToString(Enum enumValue) {
        return enumValue == null ? null : enumValue.name();
    }
}
