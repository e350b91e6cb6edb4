/*
 * Emulates the J2ME record store on one SQLite database. Each store is a table named after its
 * converted name, with _id and data blob rows, and record_store_list holds one row per store name.
 * openRecordStore returns an instance that owns its own database handle; each instance method
 * checks that handle before use, and closeRecordStore releases it. Every method that touches the
 * database locks on the RecordStore class, so calls from all instances run one at a time. Most
 * failures come out as record store exceptions or SQLException, passed through unchecked by
 * sneakyThrow.
 */
package de.talnolor.android.j2me.rms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import de.talnolor.android.j2me.rms.RecordStoreListTable.RecordStoreListColumns;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SQLite-backed replacement for the J2ME RMS record store.
 */
public class RecordStore {
    /**
     * Database name
     */
    public final static String DATABASE_NAME = "talnolor_android.db";
    /**
     * When non-null, open, delete and list use this file path, creating the file if needed,
     * instead of the app database DATABASE_NAME. It is read on each of those calls, so changing it
     * affects only later calls.
     */
    public static File fileDatabaseExternal = null;
    /**
     * Null until openRecordStore succeeds and again after closeRecordStore; the instance methods
     * treat null as not open.
     */
    private SQLiteDatabase database = null;
    /**
     * The converted name, which is also the table name of this store.
     */
    private String recordStoreName = null;

    /**
     * Holds a snapshot of the whole store taken at construction, so later add, set or delete calls
     * do not show in it. Keys come from a Hashtable, so records are not returned in id order.
     */
    class RecordEnumerator implements RecordEnumeration {
        private Hashtable<Integer, byte[]> records = new Hashtable<Integer, byte[]>();
        private Enumeration<Integer> keys;

        RecordEnumerator() {
            // Set before the early returns, so a closed store, an empty table or a failed query
            // yields an empty enumeration rather than a null keys field.
            keys = records.keys();
            if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
                return;
            Cursor cursor = null;
            try {
                // Column 0 is _id and column 1 is data, the indexes read in the loop.
                cursor = database.query(recordStoreName, new String[]{"_id", "data"}, null, null, null, null, null);
                int count = cursor.getCount();
                if (count <= 0) {
                    return;
                }
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    int record_id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    records.put(record_id, data);
                    cursor.moveToNext();
                }
                // Taken again after filling so the enumeration covers the loaded ids.
                keys = records.keys();
            } catch (SQLException e) {
                // the enumeration stays empty
            } finally {
                try {
                    if (cursor != null) cursor.close();
                } catch (Exception e) {
                }
            }
        }

        /**
         * There is nothing to free; the cursor was already closed in the constructor.
         */
        @Override
        public void destroy() {
        }

        @Override
        public boolean hasNextElement() {
            return (keys.hasMoreElements());
        }

        @Override
        public byte[] nextRecord() {
            // nextRecord and nextRecordId advance the same key enumeration, so each call uses up
            // one record, and asking for both the id and the data of one record moves past two.
            // Past the end, nextElement throws NoSuchElementException.
            int record_id = keys.nextElement();
            return records.get(record_id);
        }

        @Override
        public int nextRecordId() {
            return keys.nextElement();
        }
    }

    private RecordStore() {
    }

    /**
     * Replaces every character that is not a letter or digit with an underscore and keeps the
     * length, so "my-store 1" becomes "my_store_1" and "a-b" and "a b" name the same store. The
     * result is placed directly in SQL text as a table name and as a quoted value. A null name
     * throws NullPointerException from the StringBuffer constructor.
     */
    public static String convertRecordStoreName(String name) {
        StringBuffer sb = new StringBuffer(name);
        int name_len = sb.length();
        for (int i = 0; i < name_len; i++)
            if (!(Character.isLetterOrDigit(sb.charAt(i))))
                sb.setCharAt(i, '_');
        return sb.toString();
    }

    /**
     * Each call returns a new instance with its own handle, even for a name that is already open.
     * It makes sure record_store_list exists, registers the converted name if it is not listed,
     * and creates the store's table.
     */
    public static RecordStore openRecordStore(Context context, String recordStoreName, boolean bool) {
        try {
            synchronized (RecordStore.class) {
                RecordStore rs = new RecordStore();
                // A null or empty name is rejected before any database is opened.
                if ((recordStoreName == null) || (recordStoreName.length() <= 0))
                    throw (new RecordStoreException("Invalid parameter"));
                rs.recordStoreName = convertRecordStoreName(recordStoreName);
                Cursor cursor = null;
                try {
                    if (fileDatabaseExternal != null)
                        rs.database = SQLiteDatabase.openDatabase(fileDatabaseExternal.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
                    else
                        rs.database = context.openOrCreateDatabase(DATABASE_NAME, 0, null);

                    if (rs.database == null)
                        throw (new RecordStoreNotFoundException("Open database failed"));
                    // The literal table and column names here must match RecordStoreListTable and
                    // its columns, which the query below uses.
                    rs.database.execSQL("CREATE TABLE IF NOT EXISTS record_store_list (_id INTEGER PRIMARY KEY,name TEXT);");
                    cursor = rs.database.query(RecordStoreListTable.TABLE_NAME, new String[]{RecordStoreListColumns._ID, RecordStoreListColumns.NAME}, RecordStoreListColumns.NAME + "='" + rs.recordStoreName + "'", null, null, null, null);
                    int count = cursor.getCount();
                    // The name is not listed yet, so it is registered; insert returns -1 on
                    // failure, which the check below reports.
                    if (count == 0) {
                        ContentValues values = new ContentValues();
                        values.put(RecordStoreListColumns.NAME, rs.recordStoreName);
                        int recordId = (int) rs.database.insert(RecordStoreListTable.TABLE_NAME, RecordStoreListColumns.NAME, values);
                        if (recordId <= 0)
                            throw (new RecordStoreException("Insert failed"));
                    }
                    // After a successful insert, count is still 0, so this check only rejects a
                    // name listed more than once.
                    if ((count < 0) || (count > 1))
                        throw (new RecordStoreException("Database error"));
                    // IF NOT EXISTS keeps the records of a store that is opened again.
                    rs.database.execSQL("CREATE TABLE IF NOT EXISTS " + rs.recordStoreName + " (_id INTEGER PRIMARY KEY,data BLOB);");
                } catch (Exception e) {
                    // On any failure, the handle opened here is closed before rethrowing, so no
                    // handle stays open without an instance to close it.
                    if (rs.database != null) rs.database.close();
                    throw e;
                } finally {
                    try {
                        if (cursor != null) cursor.close();
                    } catch (Exception e) {
                    }
                }
                return rs;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Only the J2ME defaults are accepted: a null filter, a null comparator and false. Anything
     * else throws RecordStoreNotOpenException with "Invalid parameter".
     */
    public RecordEnumeration enumerateRecords(RecordFilter restriction, RecordComparator order, boolean bool) throws RecordStoreNotOpenException {
        synchronized (RecordStore.class) {
            if ((restriction == null) && (order == null) && (!bool)) {
                if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
                    throw (new RecordStoreNotOpenException("Database not open"));
                return new RecordEnumerator();
            }
            throw (new RecordStoreNotOpenException("Invalid parameter"));
        }
    }

    public int addRecord(byte[] data, int offset, int numBytes) {
        try {
            synchronized (RecordStore.class) {
                // Null data is allowed only with numBytes 0; the row then stores NULL data, which
                // getRecord(int) returns as null. Non-null data with numBytes 0 stores an empty
                // blob.
                if (((data != null) || (numBytes == 0)) && (offset >= 0) && (numBytes >= 0)) {
                    if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
                        throw (new RecordStoreNotOpenException("Database not open"));
                    try {
                        long rowId;
                        if (data != null) {
                            // Copies numBytes starting at offset: with data of length 10, offset 2
                            // and numBytes 5, bytes 2 to 6 are stored. If offset plus numBytes
                            // runs past the array, arraycopy throws IndexOutOfBoundsException
                            // before anything is inserted.
                            byte[] d = new byte[numBytes];
                            System.arraycopy(data, offset, d, 0, numBytes);
                            ContentValues values = new ContentValues();
                            values.put(RecordStoreTable.RecordStoreColumns.DATA, d);
                            rowId = database.insert(recordStoreName, RecordStoreTable.RecordStoreColumns.DATA, values);
                        } else {
                            rowId = database.insert(recordStoreName, RecordStoreTable.RecordStoreColumns.DATA, null);
                        }
                        // insert returns -1 on failure; that and any other non-positive id are
                        // reported as RecordStoreFullException. Otherwise the row's _id, narrowed
                        // to int, becomes the record id.
                        int recordId = (int) rowId;
                        if (recordId <= 0)
                            throw (new RecordStoreFullException("Insert failed"));
                        return (recordId);
                    } catch (SQLException e) {
                        throw e;
                    }
                }
                throw (new RecordStoreException("Invalid parameter"));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void closeRecordStore() {
        try {
            synchronized (RecordStore.class) {
                if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
                    throw (new RecordStoreNotOpenException("Database not open"));
                database.close();
                // Clearing the field makes every later call on this instance, including a second
                // close, throw not open; only openRecordStore sets a handle, on a new instance.
                database = null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void setRecord(int recordId, byte[] data, int offset, int numBytes) {
        try {
            synchronized (RecordStore.class) {
                // Unlike addRecord, this rejects null data and numBytes 0.
                if ((recordId <= 0) || (data == null) || (offset < 0) || (numBytes <= 0))
                    throw (new RecordStoreException("Invalid parameter"));
                if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
                    throw (new RecordStoreNotOpenException("Database not open"));
                try {
                    byte[] d = new byte[numBytes];
                    System.arraycopy(data, offset, d, 0, numBytes);
                    ContentValues values = new ContentValues();
                    values.put(RecordStoreTable.RecordStoreColumns.DATA, d);
                    // Replaces the whole data of the row with the given id; no matching row gives
                    // InvalidRecordIDException.
                    int updatedRecordCount = database.update(recordStoreName, values, RecordStoreTable.RecordStoreColumns._ID + "=" + recordId, null);
                    if (updatedRecordCount <= 0)
                        throw (new InvalidRecordIDException("Update failed"));
                    if (updatedRecordCount > 1)
                        throw (new RecordStoreException("Database error"));
                } catch (SQLException e) {
                    throw e;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void deleteRecord(int recordId) {
        try {
            synchronized (RecordStore.class) {
                if (recordId <= 0)
                    throw (new RecordStoreException("Invalid parameter"));
                try {
                    if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
                        throw (new RecordStoreNotOpenException("Database not open"));
                    // No matching row gives InvalidRecordIDException; more than one is reported as
                    // a database error.
                    int deletedRecordCount = database.delete(recordStoreName, RecordStoreTable.RecordStoreColumns._ID + "=" + recordId, null);
                    if (deletedRecordCount <= 0)
                        throw (new InvalidRecordIDException("Delete failed"));
                    if (deletedRecordCount > 1)
                        throw (new RecordStoreException("Database error"));
                } catch (SQLException e) {
                    throw e;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Needs no open instance: it opens its own handle, drops the store's table, removes its list
     * row and closes the handle. Instances already open on that store keep their handles, but the
     * table is gone.
     */
    public static void deleteRecordStore(Context context, String recordStoreName) {
        try {
            synchronized (RecordStore.class) {
                RecordStore rs = new RecordStore();
                if ((recordStoreName == null) || (recordStoreName.length() <= 0))
                    throw (new RecordStoreException("Invalid parameter"));
                recordStoreName = convertRecordStoreName(recordStoreName);
                try {
                    if (fileDatabaseExternal != null)
                        rs.database = SQLiteDatabase.openDatabase(fileDatabaseExternal.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
                    else
                        rs.database = context.openOrCreateDatabase(DATABASE_NAME, 0, null);

                    if (rs.database == null)
                        throw (new RecordStoreNotFoundException("Open database failed"));
                } catch (SQLException e) {
                    throw e;
                }
                try {
                    rs.database.execSQL("DROP TABLE IF EXISTS " + recordStoreName);
                } catch (SQLException e) {
                    rs.database.close();
                    throw e;
                }
                try {
                    int deletedRecordCount = rs.database.delete(RecordStoreListTable.TABLE_NAME, RecordStoreListColumns.NAME + "='" + recordStoreName + "'", null);
                    // Zero deleted rows is accepted, so a name that was never listed is deleted
                    // without error.
                    if (deletedRecordCount < 0)
                        throw (new RecordStoreNotFoundException("Delete failed"));
                    if (deletedRecordCount > 1)
                        throw (new RecordStoreException("Database error"));
                } catch (SQLException e) {
                    rs.database.close();
                    throw e;
                } finally {
                    rs.database.close();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the converted name, not the one given to openRecordStore. This method does not take
     * the class lock.
     */
    public String getName() throws RecordStoreNotOpenException {
        if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
            throw (new RecordStoreNotOpenException("Database not open"));
        return (recordStoreName);
    }

    /**
     * Scans every _id and returns the largest plus one: ids 1, 2 and 5 give 6, and an empty store
     * gives 1.
     */
    public int getNextRecordID() {
        try {
            synchronized (RecordStore.class) {
                if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
                    throw (new RecordStoreNotOpenException("Database not open"));
                int max_id = 0;
                Cursor cursor = null;
                try {
                    cursor = database.query(recordStoreName, new String[]{"_id", "data"}, null, null, null, null, null);
                    int count = max_id = cursor.getCount();
                    if (count < 0)
                        throw (new RecordStoreException("Query failed"));
                    cursor.moveToFirst();
                    max_id = 0;
                    for (int i = 0; i < count; i++) {
                        int record_id = cursor.getInt(0);
                        if (max_id < record_id)
                            max_id = record_id;
                        cursor.moveToNext();
                    }
                } catch (SQLException e) {
                    throw e;
                } finally {
                    try {
                        if (cursor != null) cursor.close();
                    } catch (Exception e) {
                    }
                }
                return (max_id + 1);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public byte[] getRecord(int recordId) {
        try {
            synchronized (RecordStore.class) {
                Cursor cursor = null;
                if (recordId <= 0)
                    throw (new RecordStoreException("Invalid parameter"));
                if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0)) {
                    throw (new RecordStoreNotOpenException("Database not open"));
                }
                try {
                    byte[] data = null;
                    cursor = database.query(recordStoreName, new String[]{RecordStoreTable.RecordStoreColumns._ID, RecordStoreTable.RecordStoreColumns.DATA}, RecordStoreTable.RecordStoreColumns._ID + "=" + recordId, null, null, null, null);
                    int count = cursor.getCount();
                    if (count <= 0)
                        throw (new InvalidRecordIDException("Query failed"));
                    if (count > 1)
                        throw (new RecordStoreException("Database error"));
                    cursor.moveToFirst();
                    // Data stored as NULL, from addRecord with null data and 0 bytes, is returned
                    // here as null.
                    data = cursor.getBlob(1);
                    return (data);
                } catch (SQLException e) {
                    throw e;
                } finally {
                    try {
                        if (cursor != null) cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Copies the whole record into buffer at offset and returns its length. offset must lie inside
     * buffer even when the record is empty. With a buffer of 8, offset 6 and a 3-byte record,
     * arraycopy throws after the query.
     */
    public int getRecord(int recordId, byte[] buffer, int offset) {
        try {
            synchronized (RecordStore.class) {
                Cursor cursor = null;
                if ((recordId <= 0) || (buffer == null))
                    throw (new RecordStoreException("Invalid parameter"));
                if ((offset < 0) || (offset >= buffer.length))
                    throw (new ArrayIndexOutOfBoundsException("Invalid parameter"));
                if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0))
                    throw (new RecordStoreNotOpenException("Database not open"));
                try {
                    cursor = database.query(recordStoreName, new String[]{RecordStoreTable.RecordStoreColumns._ID, RecordStoreTable.RecordStoreColumns.DATA}, RecordStoreTable.RecordStoreColumns._ID + "=" + recordId, null, null, null, null);
                    int count = cursor.getCount();
                    if (count <= 0)
                        throw (new InvalidRecordIDException("Query failed"));
                    if (count > 1)
                        throw (new RecordStoreException("Database error"));
                    cursor.moveToFirst();
                    byte[] d = cursor.getBlob(1);
                    // NULL data counts as an empty record, so 0 is returned and the buffer is left
                    // unchanged.
                    if (d == null)
                        d = new byte[0];
                    System.arraycopy(d, 0, buffer, offset, d.length);
                    return (d.length);
                } catch (SQLException e) {
                    throw e;
                } finally {
                    try {
                        if (cursor != null) cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the names as stored, in converted form. It returns null when there are no stores,
     * when the database cannot be opened, or on an SQL error. That includes a database where
     * record_store_list was never created, because only openRecordStore creates it.
     */
    public static String[] listRecordStores(Context context) {
        synchronized (RecordStore.class) {
            RecordStore rs = new RecordStore();
            Cursor cursor = null;
            try {
                if (fileDatabaseExternal != null)
                    rs.database = SQLiteDatabase.openDatabase(fileDatabaseExternal.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
                else
                    rs.database = context.openOrCreateDatabase(DATABASE_NAME, 0, null);
                if (rs.database == null)
                    return (null);
                cursor = rs.database.query(RecordStoreListTable.TABLE_NAME, new String[]{RecordStoreListColumns._ID, RecordStoreListColumns.NAME}, null, null, null, null, null);
                int count = cursor.getCount();
                if (count <= 0)
                    return (null);
                String[] names = new String[count];
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    String s = cursor.getString(1);
                    names[i] = s;
                    cursor.moveToNext();
                }
                return (names);
            } catch (SQLException e) {
                return (null);
            } finally {
                try {
                    if (cursor != null) cursor.close();
                } catch (Exception e) {
                }
                // The handle opened here is closed on every path, including the null returns.
                if (rs.database != null) rs.database.close();
            }
        }
    }

    public int getNumRecords() {
        try {
            synchronized (RecordStore.class) {
                Cursor cursor = null;
                if ((database == null) || (recordStoreName == null) || (recordStoreName.length() <= 0)) {
                    throw (new RecordStoreNotOpenException("Database not open"));
                }
                try {
                    // An SQL error is counted as 0 records instead of being thrown.
                    cursor = database.query(recordStoreName, new String[]{"_id", "data"}, null, null, null, null, null);
                    return (cursor.getCount());
                } catch (SQLException e) {
                    return (0);
                } finally {
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Passes the record store exceptions on without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the unchecked cast is erased,
        // so the original throwable is thrown unchanged. The RuntimeException return type lets
        // callers write throw sneakyThrow(t); the method never returns.
        throw (T) thrown;
    }
}
