/*
 * Couples a connection with a long score. The score is fixed when the object is built, and
 * setConnection can replace the connection later.
 */
package de.talnolor.data;

/**
 * {@link Connection} with a score property.
 */
public class ScoredConnection {

    private Connection connection;
    private final long score;

    public ScoredConnection(Connection connection, long score) {
        this.connection = connection;
        this.score = score;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public long getScore() {
        return score;
    }

}
