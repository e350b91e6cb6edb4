/*
 * Declares a connection data source as Kotlin suspending functions seen from Java: searching,
 * paging earlier or later, and reloading or refreshing a single connection. Each method takes a
 * Continuation and either returns its value or suspends, later completing with a kotlin Result.
 * The source also receives cache mode changes as a CallbackRegistry.CacheModeListener.
 * DefaultImpls lets Java callers get refreshConnection's default-argument behaviour.
 */
package de.talnolor.data.request.connection;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.DataView;
import de.talnolor.data.request.CallbackRegistry;
import de.talnolor.data.request.ErrorInfo;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface ConnectionRefresher extends CallbackRegistry.CacheModeListener {

    Object loadConnections(ConnectionRequest request, Continuation<? super Result<? extends ConnectionList>> cont);

    Object loadEarlier(ConnectionList oldList, Continuation<? super Result<? extends ConnectionList>> cont);

    Object loadLater(ConnectionList oldList, Continuation<? super Result<? extends ConnectionList>> cont);

    Object reloadConnection(ConnectionRequest request, Connection conn, int insertBefore, int insertAfter, boolean doNotCache, Continuation<? super Result<Connection>> cont);

    Object refreshConnection(Connection conn, DateTimeValue refTime, DataView dataView, Continuation<? super Result<Connection>> cont);

    boolean canRefresh(Connection connection, int i, boolean z);

    ErrorInfo getLocationRequest(ConnectionRequest connectionRequest);

    final class DefaultImpls {
        /**
         * Calls {@link #refreshConnection} with null for every argument whose bit is set in the mask.
         */
        public static Object refreshConnectionWithDefaults(ConnectionRefresher refresher, Connection conn, DateTimeValue refTime, DataView dataView, Continuation cont, int mask, Object marker) {
            // A non-null marker means a super call with default arguments, which this helper
            // refuses by throwing.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refreshConnection-BWLJW6A");
            }
            // Mask bit 2 nulls refTime and bit 4 nulls dataView, while conn and cont always pass
            // through; for example, mask 6 sends null for both.
            return refresher.refreshConnection(conn, (mask & 2) != 0 ? null : refTime, (mask & 4) != 0 ? null : dataView, cont);
        }
    }
}
