/*
 * Runs one search for a stored connection and reports the outcome to an AboListener. start stores
 * the listener, and load builds a fresh request from the stored parameters. When a repetition
 * applies, refreshConnection is tried first, and its onResult falls back to startMonitor; that
 * resets the request and compares each found connection's checksum with the stored one.
 * Subscriptions compare the any-day checksum, alerts the exact one. Each callback removes itself
 * from the shared request before calling onConnectionLoaded, and notifySuccess calls onLoadFailed.
 */
package de.talnolor.notification.net;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestBase;
import de.talnolor.data.request.connection.ConnectionRequestFactory;
import de.talnolor.data.request.connection.ConnectionSearchListener;
import de.talnolor.data.request.connection.NoOpConnectionListener;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.ui.notification.viewmodel.PushAboActions;
import de.talnolor.utils.HafaslibUtils;

/**
 * Looks up the connection of a subscription or alert again. It calls onConnectionLoaded on a match,
 * or onLoadFailed when nothing matched.
 */
public class ConnectionAboTracker {
    public final boolean fromAbo;
    public DateTimeValue repetitionTime;
    public final boolean hasRepetition;

    public ChecksumRequestCallback connectionCallback;
    public ConnectionRequestCallback requestCallback;
    public ConnectionRequestBase request;
    public AboListener listener;

    public final String checksum;
    public final Connection connection;
    public final ConnectionRequest reqParams;
    public final Context context;

    public class ChecksumRequestCallback extends NoOpConnectionListener {
        @Override
        public void onRefreshSingleRequested(ConnectionSearchListener.ConnectionSearchAction action, ConnectionList connList) {
            // Only a SEARCH result with a list can match, and without a checksum nothing is
            // compared.
            if (action == ConnectionSearchListener.ConnectionSearchAction.SEARCH && connList != null && !TextUtils.isEmpty(checksum)) {
                for (Connection conn : HafaslibUtils.connections(connList)) {
                    String checksum = fromAbo ? conn.getChecksumAnyDay() : conn.getChecksum();
                    if (ConnectionAboTracker.this.checksum.equals(checksum) && listener != null) {
                        // Removing the callback first keeps later results of the same request from
                        // reaching the listener again.
                        request.removeCallback(connectionCallback);
                        listener.onConnectionLoaded(conn, reqParams);
                        return;
                    }
                }
            }
            // Reached when no connection matched or no listener is set; both end in onLoadFailed
            // if a listener exists.
            notifySuccess();
        }

        @Override
        public void onResult(ErrorInfo error) {
            notifySuccess();
        }
    }

    public class ConnectionRequestCallback extends NoOpConnectionListener {
        @Override
        public void onSearchRequested(Connection connection, ConnectionList connList) {
            // Without a listener the callback stays registered and the result is dropped.
            if (listener != null) {
                request.removeCallback(requestCallback);
                listener.onConnectionLoaded(connection, reqParams);
            }
        }

        @Override
        public void onResult(ErrorInfo error) {
            request.removeCallback(requestCallback);
            // After the refresh reports its result, the checksum search runs as a fallback; with
            // no checksum this ends in onLoadFailed.
            startMonitor();
        }
    }

    public ConnectionAboTracker(Context context, ConnectionPushAbo abo) {
        this.context = context;
        fromAbo = true;
        connection = abo.getConnection();
        checksum = abo.getChecksumAnyDay();
        reqParams = abo.getReqParams();

        if (abo.isRepetitionSet()) {
            hasRepetition = true;
            PushAboActions actions = new PushAboActions(abo, null);
            // Only subscriptions with a set repetition get a request date; otherwise
            // repetitionTime stays null and refreshConnection receives null.
            repetitionTime = actions.computeRequestDate();
        } else {
            // Without an explicit repetition, a non-empty reconstruction key still sends load
            // through refreshConnection.
            hasRepetition = !TextUtils.isEmpty(connection.getReconstructionKey());
        }
    }

    public ConnectionAboTracker(Context context, AlertSettings alert) {
        this.context = context;
        fromAbo = false;
        connection = alert.getConnection();
        reqParams = alert.getRequest();
        // An alert without a connection has no checksum and no repetition, so load ends in
        // onLoadFailed without a search.
        checksum = connection != null ? connection.getChecksum() : null;
        hasRepetition = connection != null && !TextUtils.isEmpty(connection.getReconstructionKey());
    }

    public final void notifySuccess() {
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    public final void requestConnection() {
        requestCallback = new ConnectionRequestCallback();
        request.addCallback(requestCallback);
        request.refreshConnection(connection, repetitionTime);
    }

    public final void startMonitor() {
        if (!TextUtils.isEmpty(checksum)) {
            connectionCallback = new ChecksumRequestCallback();
            request.addCallback(connectionCallback);
            // The callback is registered before reset so it is already in place for the results
            // that reset leads to.
            request.reset();
        } else {
            notifySuccess();
        }
    }

    public void start(AboListener listener) {
        this.listener = listener;
        load();
    }

    public void cancel() {
        if (request != null) {
            // Before start, request is null and cancel does nothing.
            request.flush();
        }
    }

    public final void load() {
        // Each load builds a new request, replacing the reference that the callbacks use for
        // removeCallback.
        this.request = ConnectionRequestFactory.createRequest(context, reqParams);
        if (hasRepetition) {
            requestConnection();
        } else {
            startMonitor();
        }
    }

    public interface AboListener {
        void onLoadFailed();

        void onConnectionLoaded(Connection connection, ConnectionRequest reqParams);
    }
}
