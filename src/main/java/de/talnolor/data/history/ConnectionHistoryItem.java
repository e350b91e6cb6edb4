/*
 * Describes a history item for a connection, which carries role bit flags, the originating request
 * with its timestamp, and an expiry state. The roles are separate bits, so one item can be both
 * active and a saved trip.
 */
package de.talnolor.data.history;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.connection.ConnectionRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ConnectionHistoryItem extends de.talnolor.data.history.HistoryItem<Connection> {

    final class Companion {
        public static final Companion INSTANCE = new Companion();

        public static final int ROLE_ACTIVE = 0x1;

        public static final int ROLE_SAVED_TRIP = 0x2;

    }

    Companion Companion = ConnectionHistoryItem.Companion.INSTANCE;

    /**
     * Same values as in Companion. Combined, 0x1 | 0x2 = 0x3 marks an item that holds both roles.
     */
    int ROLE_ACTIVE = 0x1;

    int ROLE_SAVED_TRIP = 0x2;

    int getRoles();

    boolean hasRoles(int roles);

    DateTimeValue getRequestTimestamp();

    ConnectionRequest getRequest();

    boolean isExpired();

    @Retention(value = RetentionPolicy.SOURCE)
    @interface ConnectionRoles {}
}
