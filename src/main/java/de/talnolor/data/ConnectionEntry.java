package de.talnolor.data;

/**
 * A wrapper class to store a {@link Connection} together with a time value.
 */
public class ConnectionEntry {

    public Connection connection;
    /**
     * Only the time is final; the connection can be replaced.
     */
    public final long time;

    public ConnectionEntry(Connection connection, long time) {
        this.connection = connection;
        this.time = time;
    }

    public Connection getConnection() {
        return connection;
    }

    public long getTime() {
        return time;
    }
}
