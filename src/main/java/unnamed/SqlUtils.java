package unnamed;

import android.database.DatabaseUtils;

/**
 * Literals for the SQL statements that TicketDatabase builds as text.
 */
public final class SqlUtils {

    private SqlUtils() {
    }

    /** The value as a quoted SQL string literal, or NULL when there is none. */
    public static String escapeSql(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /** 1 for true, 0 for false, as SQLite stores booleans. */
    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }
}
