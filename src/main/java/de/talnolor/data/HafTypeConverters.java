/*
 * Room type converters that map a Date to an epoch-millisecond Long and an enum to its name and
 * back, passing null through unchanged.
 */
package de.talnolor.data;

import androidx.room.TypeConverter;
import androidx.annotation.Nullable;

import de.talnolor.shortcuts.ShortcutType;

import java.util.Date;

/**
 * This class contains type converters for tables within room.
 */
public class HafTypeConverters {
    @TypeConverter
    @Nullable
    public static Date fromTimestamp(@Nullable Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    @Nullable
    public static Long dateToTimestamp(@Nullable Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    @Nullable
    public static ShortcutType stringToEnum(@Nullable String name) {
        // valueOf throws IllegalArgumentException for a stored name that no ShortcutType constant
        // has, and only ShortcutType is read back, while enumToString accepts any enum.
        return name == null ? null : ShortcutType.valueOf(name);
    }

    @TypeConverter
    @Nullable
    public static String enumToString(@Nullable Enum anEnum) {
        return anEnum == null ? null : anEnum.name();
    }
}
