/*
 * Lifecycle base for navigation managers. startNavigation, pauseNavigation and resumeNavigation
 * guard on the started, running, paused and stopped flags; these three and stopNavigation call an
 * overridable on...Navigation hook and use the super...Called flags to check that the hook reached
 * the base implementation. setConnection resets the load state, persists the connection and loads
 * on a new thread; updateLoadState and finishLoading then run the UpdateCallback on the UI thread,
 * which calls refreshConnection and starts navigation. Listener notifications are posted to the UI
 * thread through AppUtils.runOnUiThread.
 */
package de.talnolor.navigation.api;

import android.content.Context;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.app.permission.NotificationPermissionChecker;
import de.talnolor.navigation.NavigationConnectionHelper;
import de.talnolor.net.UserAgreementRequiredCheck;
import de.talnolor.notification.service.NotificationHelper;
import de.talnolor.net.hci.GisUtilsKt;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CalendarUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseNavigationManager {

    /**
     * Copy-on-write, so a listener may add or remove listeners while a notification loop iterates;
     * mutations and most loops also lock it.
     */
    public final List<NavigationListener> listeners;
    public int sectionCount;
    /**
     * loaded is set by finishLoading and required by startNavigation; loading makes a second
     * loadWithCallback return early.
     */
    public boolean loaded = false;
    public boolean loading = false;
    public boolean needsLoading;
    public Connection connection;
    /**
     * running: active and not paused. started: startNavigation succeeded with no stop since.
     * paused: pauseNavigation succeeded. stopped: set by stopNavigation, cleared by
     * startNavigation, and blocks resumeNavigation.
     */
    public boolean running = false;
    public boolean started = false;
    public boolean paused = false;
    public boolean stopped = false;
    /**
     * Each lifecycle method clears its flag before calling its hook and the base hook sets it,
     * exposing overrides that skip super.
     */
    public boolean superStartCalled;
    public boolean superPauseCalled;
    public boolean superResumeCalled;
    public boolean superStopCalled;
    public ConnectionRequest connectionRequest;
    public UpdateCallback updateCallback;
    /**
     * Keeps the application context rather than the passed one, so the manager does not hold on to
     * it.
     */
    public final Context appContext;

    public BaseNavigationManager(Context context, Connection connection, ConnectionRequest connectionRequest) {
        appContext = context.getApplicationContext();
        this.connection = connection;
        this.connectionRequest = connectionRequest;
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Stops the navigation
     *
     * @param updateConnection indicates whether the stored connection should be cleared
     */
    public final synchronized void stopNavigation(boolean updateConnection) {
        // The hook runs first and must reach the base onStopNavigation; if it does not, the
        // exception leaves the state flags as they were.
        superStopCalled = false;
        onStopNavigation();
        if (!superStopCalled) {
            throw new MissingSuperCallException("super.onStopNavigation wurde nicht aufgerufen!");
        }

        running = false;
        started = false;
        paused = false;
        stopped = true;

        // true also removes the persisted active connection so it is not restored; false keeps it.
        if (updateConnection) {
            new NavigationConnectionHelper(appContext).clearActiveConnection();
            connection = null;
            connectionRequest = null;
        }

        synchronized (listeners) {
            AppUtils.runOnUiThread(this::notifyStopped);
        }
    }

    private void notifyStopped() {
        for (NavigationListener listener : listeners) {
            listener.onEvent(NavigationEvent.NAVIGATION_STOPPED);
        }
    }

    /**
     * Throws NotInitializedException until loading has finished and does nothing when already
     * started or running. Persists the connection before the hook; only a successful hook sets
     * started and running and notifies listeners.
     */
    public final synchronized void startNavigation() {
        if (!loaded) {
            throw new NotInitializedException();
        }
        if (started || running) {
            return;
        }
        stopped = false;

        persistState();

        boolean success = false;
        if (connection != null) {
            superStartCalled = false;
            success = onStartNavigation();
            // A hook returning false is not checked for the super call.
            if (success && !superStartCalled) {
                throw new MissingSuperCallException("super.onStartNavigation() wurde nicht aufgerufen!");
            }
        }
        if (!success) {
            return;
        }

        started = true;
        running = true;

        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                AppUtils.runOnUiThread(() -> notifyStarted(listener));
            }
        }
    }

    private static void notifyStarted(NavigationListener listener) {
        listener.onEvent(NavigationEvent.NAVIGATION_STARTED);
    }

    public final synchronized void resumeNavigation() {
        // Runs only from a paused, not running, not stopped state.
        if (!paused || running || stopped) {
            return;
        }

        superResumeCalled = false;
        boolean success = onResumeNavigation();
        // A missing super call stops navigation, keeping the stored connection, before throwing.
        if (!superResumeCalled) {
            stopNavigation(false);
            throw new MissingSuperCallException("super.onResumeNavigation() wurde nicht aufgerufen!");
        }

        // A failed hook leaves navigation paused unless shouldDeferResume returns true, in which
        // case it counts as resumed.
        if (!(success || shouldDeferResume())) {
            return;
        }

        paused = false;
        running = true;

        AppUtils.runOnUiThread(this::notifyResumed);
    }

    private void notifyResumed() {
        // notify listeners
        for (NavigationListener listener : listeners) {
            listener.onEvent(NavigationEvent.NAVIGATION_RESUMED);
        }
    }

    public final synchronized void pauseNavigation() {
        if (!running) {
            return;
        }

        superPauseCalled = false;
        boolean success = onPauseNavigation();
        if (!superPauseCalled) {
            stopNavigation(false);
            throw new MissingSuperCallException("super.onPauseNavigation() wurde nicht aufgerufen!");
        }

        // stop journey if system does not want to be paused
        if (!(success || shouldDeferResume())) {
            // A failed pause stops navigation with the stored connection kept, unless
            // shouldDeferResume returns true.
            stopNavigation(false);
            return;
        }

        paused = true;
        running = false;

        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                AppUtils.runOnUiThread(() -> notifyPaused(listener));
            }
        }
    }

    private static void notifyPaused(NavigationListener listener) {
        listener.onEvent(NavigationEvent.NAVIGATION_PAUSED);
    }

    /**
     * Starting navigation subscribes the connection for push when NavigationConnectionHelper
     * allows it, and a subscription needs the user's push agreement and the notification
     * permission: true while one of them is missing. Reads the stores, so run it off the UI thread.
     */
    public boolean requiresPermission(Connection connection, ConnectionRequest request) {
        if (!new NavigationConnectionHelper(appContext).canNavigate(connection, request)) {
            return false;
        }
        return new UserAgreementRequiredCheck(appContext).run()
                || NotificationHelper.needsNotificationPermission(appContext)
                || !new NotificationPermissionChecker(appContext).areAllPermissionsGranted();
    }

    /**
     * Hook: true makes a failed pause or resume count as successful; the base never defers.
     */
    public boolean shouldDeferResume() {
        return false;
    }

    public final boolean isStarted() {
        return started;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Called after a new connection has been set and loaded
     */
    public abstract boolean refreshConnection();

    /**
     * @return Index of the current running section
     */
    public abstract int getSectionIndex();

    /**
     * @return the progress of the currently active section
     */
    public abstract int getProgress();

    /**
     * Clears only the load state, not the lifecycle flags; afterwards startNavigation throws until
     * loading finishes again.
     */
    public void resetState() {
        needsLoading = false;
        loaded = false;
        loading = false;

        sectionCount = 0;
    }


    /**
     * Base hooks: each records that it was reached and reports success, so overrides must call
     * them.
     */
    public boolean onResumeNavigation() {
        superResumeCalled = true;
        return true;
    }

    public boolean onStartNavigation() {
        superStartCalled = true;
        return true;
    }

    public void onStopNavigation() {
        superStopCalled = true;
    }

    public boolean onPauseNavigation() {
        superPauseCalled = true;
        return true;
    }

    /**
     * resetState clears loaded and loading, the new connection is persisted, then a load starts.
     * When it finishes, a connection that refreshConnection accepts is announced with
     * CONNECTION_UPDATED and navigation starts if it has not; otherwise navigation stops and the
     * stored connection is cleared.
     */
    public void setConnection(Connection connection, ConnectionRequest connectionRequest) {
        resetState();
        this.connection = connection;
        this.connectionRequest = connectionRequest;
        persistState();

        // loading was just cleared by resetState, so this load starts even if an earlier one is
        // still running.
        loadWithCallback(new UpdateCallback() {
            @Override
            public void onUpdate() {
                if (BaseNavigationManager.this.connection != null && refreshConnection()) {
                    dispatchEvent(NavigationEvent.CONNECTION_UPDATED);
                    if (!started) {
                        startNavigation();
                    }
                } else {
                    stopNavigation(true);
                }
            }
        });
    }

    /**
     * A null connection stores nothing and leaves any earlier stored one in place.
     */
    public final void persistState() {
        if (connection != null) {
            new NavigationConnectionHelper(appContext).setConnectionWithRequest(connection, connectionRequest);
        }
    }

    /**
     * True only when section 0's scheduled time lies on today's day count and is at or before now.
     * Example: a departure yesterday gives a day difference of 1, so false; a departure an hour
     * ago today gives true.
     */
    public boolean isTripStarted() {
        if (connection == null) {
            return false;
        }

        DateTimeValue scheduledDepartureTime = CalendarUtils.getSectionCalendar(connection,
                connection.getSection(0), true);
        DateTimeValue now = new DateTimeValue();
        return now.daysSinceBase() - scheduledDepartureTime.daysSinceBase() == 0
                && scheduledDepartureTime.isAtOrBefore(now);
    }

    public final void removeListener(NavigationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Adding the same listener twice keeps one entry.
     */
    public final void addListener(NavigationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Listeners get ABORTED, then navigation stops with the stored connection kept.
     */
    public final void abort() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                AppUtils.runOnUiThread(() -> notifyAborted(listener));
            }
        }

        stopNavigation(false);
    }

    private static void notifyAborted(NavigationListener listener) {
        listener.onEvent(NavigationEvent.ABORTED);
    }

    /**
     * Runs on the thread from loadWithCallback, so the blocking GIS refresh holds that thread, not
     * the UI.
     */
    private void loadInBackground() {
        if (connection != null) {
            GisUtilsKt.refreshGisBlocking(connection, appContext);
        }
        updateLoadState();
    }

    /**
     * With the base getSectionCount of 0 and isDataComplete of true, needsLoading is false and
     * loading finishes at once; only incomplete data with at least one section leaves loaded
     * false.
     */
    public final synchronized void updateLoadState() {
        sectionCount = getSectionCount();
        needsLoading = !isDataComplete() && sectionCount > 0;

        if (!needsLoading) {
            finishLoading();
        }
    }

    public boolean isDataComplete() {
        return true;
    }

    public int getSectionCount() {
        return 0;
    }

    /**
     * Persists the possibly refreshed connection, marks it loaded so startNavigation is allowed,
     * and posts the callback to the UI thread.
     */
    public final void finishLoading() {
        persistState();

        loaded = true;
        loading = false;

        AppUtils.runOnUiThread(this::runUpdateCallback);
    }

    /**
     * updateCallback is set by loadWithCallback before the load thread starts.
     */
    private void runUpdateCallback() {
        updateCallback.onUpdate();
    }

    /**
     * Ignored while a load is running; the callback passed then is dropped.
     */
    public void loadWithCallback(UpdateCallback callback) {
        if (loading) {
            return;
        }
        loaded = false;
        loading = true;
        updateCallback = callback;

        new Thread(this::loadInBackground).start();
    }

    /**
     * Posts one UI-thread task per listener.
     */
    public final void dispatchEvent(NavigationEvent event) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                AppUtils.runOnUiThread(() -> notifyEvent(listener, event));
            }
        }
    }

    private static void notifyEvent(NavigationListener listener, NavigationEvent event) {
        listener.onEvent(event);
    }

    public final void notifyProgressChanged() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                AppUtils.runOnUiThread(() -> sendProgress(listener));
            }
        }
    }

    /**
     * Reads index and progress when the post runs, so it reports the values current then, not at
     * the notify call.
     */
    private void sendProgress(NavigationListener listener) {
        listener.onProgress(getSectionIndex(), getProgress());
    }

    public final void notifyTripStart() {
        dispatchEvent(NavigationEvent.TRIP_START);
    }

    /**
     * Listeners get DESTINATION_REACHED on the UI thread; with true, navigation then stops and the
     * stored connection is cleared.
     */
    public final void reachDestination(final boolean notifyMainController) {
        AppUtils.runOnUiThread(() -> onDestinationReached(notifyMainController));
    }

    private void onDestinationReached(boolean notifyMainController) {
        // notify listeners
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onEvent(NavigationEvent.DESTINATION_REACHED);
            }
        }

        if (notifyMainController) {
            stopNavigation(true);
        }
    }

    /**
     * Same check as the first step of requiresPermission.
     */
    public boolean isRestorable(Connection activeConnection,
                                ConnectionRequest connectionRequest) {
        return new NavigationConnectionHelper(appContext).canNavigate(activeConnection, connectionRequest);
    }

    public Connection getConnection() {
        return connection;
    }

    public ConnectionRequest getConnectionRequest() {
        return connectionRequest;
    }

    /**
     * Thrown by the lifecycle methods when an on...Navigation override did not call its super
     * implementation.
     */
    public static class MissingSuperCallException extends RuntimeException {
        public MissingSuperCallException(String detailMessage) {
            super(detailMessage);
        }
    }

    public interface UpdateCallback {
        /**
         * Called when loading has finished
         */
        void onUpdate();
    }

    /**
     * Thrown by startNavigation before loading has finished.
     */
    public static class NotInitializedException extends RuntimeException {

    }
}
