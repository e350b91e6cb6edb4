package de.talnolor.utils;

import android.database.Cursor;

/**
 * Reads columns of the current row of a cursor, with a fallback for a column that the cursor
 * lacks or that holds NULL.
 */
public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    private static int index(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public static String getStringOrFallback(Cursor cursor, String column, String fallback) {
        int index = index(cursor, column);
        return index < 0 ? fallback : cursor.getString(index);
    }

    public static Long getLongOrFallback(Cursor cursor, String column, Long fallback) {
        int index = index(cursor, column);
        return index < 0 ? fallback : Long.valueOf(cursor.getLong(index));
    }

    /**
     * Booleans are stored as 0/1; any value other than 0 reads as true.
     */
    public static boolean getBooleanOrFallback(Cursor cursor, String column, boolean fallback) {
        int index = index(cursor, column);
        return index < 0 ? fallback : cursor.getInt(index) != 0;
    }
}
