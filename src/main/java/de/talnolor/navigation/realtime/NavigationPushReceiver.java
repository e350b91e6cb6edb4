/*
 * Refreshes the navigator's current connection when an in-app UPDATE_DATA broadcast arrives
 * carrying the sid this receiver was built with. A matching broadcast starts a connection search
 * built from the navigator's connection request and current connection. The result reaches
 * RefreshCallback and is applied to the navigator through the UI thread. register and unregister
 * must be called in pairs, since Context.unregisterReceiver throws for a receiver that is not
 * registered.
 */
package de.talnolor.navigation.realtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequestBase;
import de.talnolor.data.request.connection.ConnectionRequestFactory;
import de.talnolor.data.request.connection.NoOpConnectionListener;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.utils.AppUtils;

public class NavigationPushReceiver extends BroadcastReceiver {

    private final Context context;
    private final BaseNavigationManager navigator;
    /**
     * Compared against the sid extra of each broadcast; intents with a different or missing extra
     * are dropped.
     */
    private final String sid;

    /**
     * Signals that there is no route to refresh. onReceive catches it, so it never leaves the
     * receiver.
     */
    static class RefreshException extends Exception {
    }

    public NavigationPushReceiver(Context context, BaseNavigationManager navigator, String sid) {
        this.context = context;
        this.navigator = navigator;
        this.sid = sid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!this.sid.equals(intent.getStringExtra(PushAbo.INTENT_EXTRA_SID))) {
            logInvalidSid(intent);
            return;
        }

        try {
            refreshConnection();
        } catch (RefreshException e) {
            logDebug();
        }
    }

    private void logInvalidSid(Intent intent) {
        if (!AppUtils.isDebug()) {
            return;
        }

        String message = "NavigationPushReceiver ignored intent with invalid sid: "
                + intent.getStringExtra(PushAbo.INTENT_EXTRA_SID);
    }

    private void logDebug() {
        if (!AppUtils.isDebug()) {
            return;
        }

    }

    private boolean hasRoute() {
        // A refresh needs both a connection and a non-empty reconstruction key, and if either is
        // missing refreshConnection throws.
        return navigator.getConnection() != null && !TextUtils.isEmpty(navigator.getConnection().getReconstructionKey());
    }

    public void register() {
        if (AppUtils.isDebug()) {
        }

        ContextCompat.registerReceiver(context, this, new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_DATA"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unregister() {
        if (AppUtils.isDebug()) {

        }

        context.unregisterReceiver(this);
    }

    private void refreshConnection() throws RefreshException {
        if (!hasRoute()) {
            throw new RefreshException();
        }

        ConnectionRequestBase request = ConnectionRequestFactory.createRequest(
                context,
                navigator.getConnectionRequest()
        );
        request.addCallback(new RefreshCallback());
        // Nothing is returned here; the outcome only reaches RefreshCallback.
        request.searchConnection(navigator.getConnection());
    }

    private void postUpdate(final Connection connection) {
        AppUtils.runOnUiThread(() -> updateConnection(connection));
    }

    private void updateConnection(Connection connection) {
        // The connection request stays the one already held, so only the connection itself is
        // replaced.
        navigator.setConnection(connection, navigator.getConnectionRequest());
    }

    private class RefreshCallback extends NoOpConnectionListener {

        @Override
        public void onResult(ErrorInfo errorInfo) {
            if (AppUtils.isDebug()) {
                String message = "NavigationPushReceiver could not refresh connection. RequestError: "
                        + errorInfo.getErrorCode() + "(" + errorInfo.getMessage() + ")";
            }
        }

        @Override
        public void onSearchRequested(Connection connection, ConnectionList list) {
            postUpdate(connection);
        }

    }

}
