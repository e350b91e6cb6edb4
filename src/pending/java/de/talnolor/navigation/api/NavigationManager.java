/*
 * Drives a navigation session through initialization, start, pause, resume and stop, and passes
 * events to registered listeners. initialize hands an InitTask to a new thread, and
 * InitLoadCallback turns a finished load into initSections or a failed load into notifyInitError.
 * A subclass may then ask to wait for its sections, each reported through initializedSection; only
 * after all of them does finishInitialization store the navigate connection and mark the manager
 * initialized. Start, pause, resume and stop are final and synchronized on the manager, guarded by
 * the shared started/running/paused/stopped flags, and call protected on* hooks that overrides
 * must chain to super. Every shown notification is wrapped in a runnable and passed to
 * AppUtils.runOnUiThread rather than being called directly.
 */
package de.talnolor.navigation.api;

import android.content.Context;
import android.os.Vibrator;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.accessibility.VoiceOutputManager;
import de.talnolor.app.ActivityResultProvider;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.navigation.NavigateConnectionManager;
import de.talnolor.navigation.dummy.LogcatNavigationListener;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CalendarUtils;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class NavigationManager {
    protected Context context;
    /**
     * Copy-on-write, so the notification loops iterate over a snapshot; changes are also
     * synchronized on the list itself, which makes the contains-then-add in addNavigationListener
     * atomic.
     */
    final List<NavigationListener> navigationListeners;
    private Vibrator vibrator;
    @Nullable
    private VoiceOutputManager voiceOutputManager;
    Connection connection;
    private TalnolorConnectionRequestParams requestParams;
    /**
     * startCalled, pauseCalled, resumeCalled and stopCalled are cleared before each hook call and
     * set only by the base hooks, which is how a missing super call is detected.
     */
    private boolean initializing = false, initialized = false, running = false,
            stopCalled, pauseCalled, resumeCalled, startCalled, paused, stopped;
    List<NavigationErrorListener> errorListeners;
    boolean started = false;
    /**
     * sectionInitDone counts initializedSection calls toward sectionInitTotal, which comes from
     * getSectionInitCount in initSections.
     */
    private int sectionInitTotal, sectionInitDone;
    private boolean sectionsInitializing;
    InitializationCallback initCallback;

    protected NavigationManager(@NonNull Context ctx, @Nullable Connection connection, @Nullable TalnolorConnectionRequestParams requestParams) {
        // Only the application context is kept; the vibrator is looked up from the context that
        // was passed in.
        this.context = ctx.getApplicationContext();
        this.connection = connection;
        this.requestParams = requestParams;
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Must exist before resetListeners, which synchronizes on this list and creates
        // errorListeners, needed by addErrorListener below.
        navigationListeners = new CopyOnWriteArrayList<>();
        resetListeners();
        if (AppUtils.isDebug()) {
            addNavigationListener(new LogcatNavigationListener());
            addErrorListener(new LogcatNavigationListener());
        }
    }

    public void initialize(@Nullable InitializationCallback callback) {
        // A call made while loading is ignored and its callback is dropped; updateConnection
        // clears initializing first, so its reload is not blocked.
        if (initializing) return;
        initialized = false;
        initializing = true;
        initCallback = callback;
        // The task runs on its own thread, so this method returns before initialization finishes.
        new Thread(new InitTask(this)).start();
    }

    private synchronized void initSections() {
        sectionInitDone = 0;
        sectionInitTotal = getSectionInitCount();
        // Sections are awaited only when startInitSections returns false and the count is
        // positive. For example, false with a count of 3 waits for three initializedSection calls,
        // while the default true or a count of 0 finishes at once.
        sectionsInitializing = !startInitSections() && sectionInitTotal > 0;
        if (!sectionsInitializing) {
            finishInitialization();
        }
    }

    protected void notifyInitError(@Nullable String errorMessage) {
        AppUtils.runOnUiThread(new InitErrorRunnable(this, errorMessage));
    }

    protected final synchronized void initializedSection() {
        // Ignored unless initSections decided to wait for sections.
        if (!sectionsInitializing) return;
        // Compared with ==, so completion fires only on the exact sectionInitTotal-th call.
        if (++sectionInitDone == sectionInitTotal) {
            finishInitialization();
        }
    }

    /**
     * Reached only from the synchronized initSections or initializedSection. The navigate
     * connection is stored before initialized is set and before the completion runnable is posted.
     */
    private void finishInitialization() {
        applyNavigateConnection();
        initialized = true;
        initializing = false;
        AppUtils.runOnUiThread(new InitCompleteRunnable(this));
    }

    public final synchronized void startNavigation(ActivityResultProvider resultProvider) {
        // Starting before initialization has completed throws, rather than failing quietly.
        if (!initialized) throw new NotInitializedException();
        if (started || running) return;
        stopped = false;
        // Voice output is acquired once and reused until stopNavigation destroys it.
        if (voiceOutputRequired() && voiceOutputManager == null) {
            voiceOutputManager = VoiceOutputManager.getInstance(context, resultProvider);
        }
        applyNavigateConnection();
        boolean ok = false;
        // With no connection the hook is skipped and ok stays false, so a start failure is posted;
        // this is the state after stopNavigation(true).
        if (connection != null) {
            startCalled = false;
            ok = onStartNavigation();
            // The super check runs only when the hook reports success; a hook that returns false
            // without calling super goes to the failure branch.
            if (ok && !startCalled) {
                throw new SuperNotCalledException("super.onStartNavigation() wurde nicht aufgerufen!");
            }
        }
        if (!ok) {
            AppUtils.runOnUiThread(new StartFailedRunnable(this));
            return;
        }
        started = true;
        running = true;
        // The flags are set before any listener notification is posted.
        synchronized (navigationListeners) {
            for (final NavigationListener l : navigationListeners) {
                AppUtils.runOnUiThread(new StartListenerNotifier(this, l));
            }
        }
    }

    private void applyNavigateConnection() {
        if (connection != null) {
            new NavigateConnectionManager(context).setNavigateConnection(connection, requestParams);
        }
    }

    protected boolean onStartNavigation() {
        startCalled = true;
        return true;
    }

    public final synchronized void pauseNavigation() {
        if (!running) return;
        if (voiceOutputManager != null) {
            // Pending speech is cancelled before the subclass hook runs.
            voiceOutputManager.cancelAllOutput();
        }
        pauseCalled = false;
        boolean ok = onPauseNavigation();
        // Checked before the result, so a hook that skipped super leaves the manager stopped when
        // the exception is thrown.
        if (!pauseCalled) {
            stopNavigation(false);
            throw new SuperNotCalledException("super.onPauseNavigation() wurde nicht aufgerufen!");
        }
        // With ignoreErrors true, a failed pause counts as a success. Otherwise running is cleared
        // but paused stays false, so resumeNavigation will ignore later calls.
        if (!ok && !ignoreErrors()) {
            AppUtils.runOnUiThread(new PauseFailedRunnable(this));
            running = false;
            return;
        }
        paused = true;
        running = false;
        synchronized (navigationListeners) {
            for (final NavigationListener l : navigationListeners) {
                AppUtils.runOnUiThread(new PauseListenerNotifier(this, l));
            }
        }
    }

    protected boolean onPauseNavigation() {
        pauseCalled = true;
        return true;
    }

    public final synchronized void resumeNavigation() {
        // Resumes only a session that is paused, not running, and not stopped since its last
        // start.
        if (!paused || running || stopped) return;
        resumeCalled = false;
        boolean ok = onResumeNavigation();
        if (!resumeCalled) {
            stopNavigation(false);
            throw new SuperNotCalledException("super.onResumeNavigation() wurde nicht aufgerufen!");
        }
        // On failure the flags are left unchanged, so the session stays paused and a later call
        // can retry.
        if (!ok && !ignoreErrors()) {
            AppUtils.runOnUiThread(new ResumeFailedRunnable(this));
            return;
        }
        running = true;
        paused = false;
        // Unlike start and pause, success is reported through one runnable rather than one per
        // listener.
        AppUtils.runOnUiThread(new ResumeSuccessRunnable(this));
    }

    protected boolean onResumeNavigation() {
        resumeCalled = true;
        return true;
    }

    /**
     * There is no state guard: the hook runs and the flags are reset even if navigation was never
     * started.
     */
    public final synchronized void stopNavigation(boolean clearNavigateConnection) {
        if (voiceOutputManager != null) {
            // Nulled so that the next start acquires a fresh voice output manager.
            voiceOutputManager.destroy(true);
            voiceOutputManager = null;
        }
        stopCalled = false;
        onStopNavigation();
        if (!stopCalled) throw new SuperNotCalledException("super.onStopNavigation wurde nicht aufgerufen!");
        running = false;
        started = false;
        stopped = true;
        // Clearing drops the connection, so startNavigation posts a failure until updateConnection
        // supplies a new one.
        if (clearNavigateConnection) {
            new NavigateConnectionManager(context).removeNavigateConnection();
            connection = null;
            requestParams = null;
        }
        synchronized (navigationListeners) {
            AppUtils.runOnUiThread(new StopListenerNotifier(this));
        }
    }

    /**
     * The flag is only passed to the runnable; this method changes no state itself.
     */
    protected final void notifyTargetReached(boolean triggerOnStopNavigation) {
        AppUtils.runOnUiThread(new TargetReachedRunnable(this, triggerOnStopNavigation));
    }

    protected final void notifyAborted() {
        synchronized (navigationListeners) {
            for (final NavigationListener l : navigationListeners) {
                AppUtils.runOnUiThread(new AbortedListenerNotifier(this, l));
            }
        }
        // Listeners are given the abort before this stop, which keeps the connection, so a later
        // startNavigation can use it again.
        stopNavigation(false);
    }

    protected final void notifyIndexChanged() {
        synchronized (navigationListeners) {
            for (final NavigationListener l : navigationListeners) {
                AppUtils.runOnUiThread(new IndexChangedNotifier(this, l));
            }
        }
    }

    protected void onStopNavigation() {
        stopCalled = true;
    }

    public final void addNavigationListener(NavigationListener l) {
        synchronized (navigationListeners) {
            if (!navigationListeners.contains(l)) navigationListeners.add(l);
        }
    }

    public final boolean removeNavigationListener(NavigationListener l) {
        synchronized (navigationListeners) {
            return navigationListeners.remove(l);
        }
    }

    public final void resetListeners() {
        synchronized (navigationListeners) {
            navigationListeners.clear();
        }
        // Error listeners get a fresh plain ArrayList, while navigation listeners are cleared in
        // place.
        errorListeners = new ArrayList<>();
    }

    public final void addErrorListener(NavigationErrorListener l) {
        if (!errorListeners.contains(l)) errorListeners.add(l);
    }

    public final boolean isRunning() {
        return running;
    }

    public final boolean wasPaused() {
        return paused;
    }

    public final boolean wasStopped() {
        return stopped;
    }

    public final boolean wasStarted() {
        return started;
    }

    protected final void notifyPositionChanged(double lat, double lon, double alt, int zoom, int degree) {
        synchronized (navigationListeners) {
            for (final NavigationListener l : navigationListeners) {
                AppUtils.runOnUiThread(new PositionChangedNotifier(this, l, lat, lon, alt, zoom, degree));
            }
        }
    }

    protected final void notifyStatusChanged(final NavigationStatus status) {
        synchronized (navigationListeners) {
            for (final NavigationListener l : navigationListeners) {
                AppUtils.runOnUiThread(new StatusChangedNotifier(this, l, status));
            }
        }
    }

    public final boolean removeErrorListener(NavigationErrorListener l) {
        return errorListeners.remove(l);
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public boolean isInitializing() {
        return initializing;
    }

    public Connection getConnection() {
        return connection;
    }

    public final void updateConnection(@NonNull Connection connection, @Nullable TalnolorConnectionRequestParams requestParams, ActivityResultProvider resultProvider) {
        // Init state is reset before the new connection is stored and applied, and initialization
        // then runs again with a callback that holds the result provider.
        resetInitState();
        this.connection = connection;
        this.requestParams = requestParams;
        applyNavigateConnection();
        initialize(new UpdateInitCallbackRunnable(this, resultProvider));
    }

    @CallSuper
    protected void resetInitState() {
        // Clearing initializing lets the following initialize call run even if an earlier load has
        // not finished.
        initialized = sectionsInitializing = initializing = false;
        sectionInitDone = sectionInitTotal = 0;
    }

    public boolean willStartPush(@NonNull Connection connection, @Nullable TalnolorConnectionRequestParams requestParams) {
        return new NavigateConnectionManager(context).shouldStartPush(connection, requestParams);
    }

    public abstract int getCurrentSectionIndex();

    public abstract int getCurrentStopIndex();

    public TalnolorConnectionRequestParams getRequestParams() {
        return requestParams;
    }

    @Nullable
    protected final VoiceOutputManager getVoiceOutputManager() {
        return voiceOutputManager;
    }

    protected final Vibrator getVibrator() {
        return vibrator;
    }

    public boolean hasTripStarted() {
        // Read once into a local, so every check below uses the same connection even if the field
        // changes.
        Connection conn = connection;
        if (conn == null) return false;
        ConSection first = conn.getSection(0);
        DateTimeValue cal = CalendarUtils.getSectionCalendar(conn, first, true);
        DateTimeValue now = new DateTimeValue();
        // True only on the departure day at or after the departure time. For example, departure
        // 08:15 with now 08:20 on the same day is true, but a departure on an earlier day is
        // false.
        return now.daysSinceBase() == cal.daysSinceBase() && cal.getHourMinute() <= now.getHourMinute();
    }

    public final void notifyTripStarted() {
        notifyStatusChanged(NavigationStatus.TRIP_START);
    }

    /**
     * Returning true means no section work is pending; a subclass returns false to make
     * initSections wait for initializedSection calls.
     */
    protected boolean startInitSections() {
        return true;
    }

    /**
     * When true, failed pause and resume hooks are treated as successes.
     */
    public boolean ignoreErrors() {
        return false;
    }

    protected int getSectionInitCount() {
        return 0;
    }

    protected abstract boolean voiceOutputRequired();

    protected abstract boolean onConnectionUpdated();

    public interface InitializationCallback {
        void onInitComplete();

        void onError(@Nullable String errorMessage);
    }

    public static class NotInitializedException extends RuntimeException {
    }

    public static class InvalidStateException extends RuntimeException {
        public InvalidStateException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when a lifecycle hook override did not chain to the base hook, as detected through
     * the *Called flags.
     */
    public static class SuperNotCalledException extends RuntimeException {
        public SuperNotCalledException(String message) {
            super(message);
        }
    }

    /**
     * Connects data loading to initialization: success continues in initSections, while failure
     * formats the ErrorInfo into a message and posts it through notifyInitError.
     */
    class InitLoadCallback implements LoadDataCallback {
        @Override
        public void onLoadingError(ErrorInfo error) {
            String errorMessage = ErrorMessageFormatter.formatErrorForOutput(context, error);
            notifyInitError(errorMessage);
        }

        @Override
        public void onLoadingComplete() {
            initSections();
        }
    }
}
