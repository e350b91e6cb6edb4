/*
 * Runs push-related startup maintenance after first reporting the task complete, so startup does
 * not wait for it. When push is enabled and an activity is present, it re-registers with the
 * server if needed and refreshes subscriptions when config asks. It also cancels reminders whose
 * connection ended too long ago and attaches a lifecycle observer on the UI thread.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushChannel;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.notification.data.ConnectionAlert;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.notification.net.PushSyncFactory;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.notification.storage.PushChannelStorage;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.ui.notification.viewmodel.PushUpdateListener;

import java.util.List;

public class PushTask extends StartupTask {

    /**
     * Read once at construction; like updateRequested, it forces a re-registration even when the
     * app is already registered.
     */
    private final boolean forceRegistrationUpdate = TalnolorConfig.getInstance().getBool("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false);
    private final boolean updateRequested;

    public PushTask(@Nullable StartupTaskExecutedCallback callback, boolean updateRequested) {
        super(StartupPriority.NORMAL, callback);
        this.updateRequested = updateRequested;
    }

    @Override
    public void run() {
        // Completion is reported before any work, so later startup tasks do not wait for
        // registration, sync or cleanup.
        notifyTaskComplete();
        if (!TalnolorConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            return;
        }

        AppCompatActivity activity = getActivity();
        if (activity != null && needsServerRegistration(activity)) {
            PushRegistrationHandler.getInstance().updateServerRegistration(activity, false);
        }
        if (activity != null && TalnolorConfig.getInstance().updateSubscriptionsOnStart()) {
            updatePushAbos(activity);
        }
        if (activity != null) {
            removeExpiredReminders(activity);
        }
        if(activity != null) {
            // Lifecycle observers must be added on the main thread, hence the hop to the UI
            // thread.
            activity.runOnUiThread(() -> addPushUpdateObserver(activity));
        }
    }

    private static void addPushUpdateObserver(AppCompatActivity activity) {
        activity.getLifecycle().addObserver(new PushUpdateListener(activity.getApplicationContext()));
    }

    private boolean needsServerRegistration(@NonNull Activity context) {
        // Any one condition triggers registration: not yet registered, an update requested by the
        // caller, forced by config, or a stored channel language that differs from the app's
        // configured language.
        return !PushRegistrationHandler.getInstance().isRegisteredOnServer(context) // Check if we're already registered on the server.
                || updateRequested
                || forceRegistrationUpdate
                || hasForeignLanguageChannel();
    }

    public void updatePushAbos(@NonNull Activity context) {
        Context applicationContext = context.getApplicationContext();
        // Sync runs only when at least one subscription ID is stored; the user-message callback
        // does nothing.
        if (!PushStorage.getIDList(applicationContext).isEmpty()) {
            PushSyncFactory.create(applicationContext, NetworkSessionFactory.createNetworkSession(applicationContext))
                    .updateSubscriptions(userMessage -> {
                        // nop
                    }, false);
        }
    }

    private boolean hasForeignLanguageChannel() {
        Activity context = getActivity();
        if (context == null) {
            return false;
        }
        PushChannel channel = PushChannelStorage.getChannelForUser(PushRegistrationHandler.getInstance().getUserId(context));
        // A missing channel or language counts as no mismatch.
        return channel != null && channel.getLanguage() != null
                && !channel.getLanguage().equals(context.getString(R.string.haf_config_language_key2));
    }

    private void removeExpiredReminders(@NonNull Activity context) {
        if (!TalnolorConfig.getInstance().isRemindersEnabled()) {
            return;
        }
        List<ConnectionAlert> alerts = ConnectionAlertManager.getInstance(context.getApplicationContext()).listAllReminders();

        for (ConnectionAlert connectionAlert : alerts) {

            // The reminder's reference moment combines the departure date with the arrival time at
            // the arrival stop.
            int departureDate = connectionAlert.getConnection().getDepartureDate().getDaysInt();
            int arrivalTime = connectionAlert.getConnection().getArrivalStop().getArrivalTime();
            // Tolerance in minutes, 120 by default.
            int maxTime = TalnolorConfig.getInstance().getInt("REMINDER_REMOVE_MAX_TIME", 120);

            MyCalendar dataTime = new MyCalendar();
            MyCalendar calendarEvent = MyCalendar.convIntDateTimeToMyCalendar(departureDate, arrivalTime);

            // Cancels when now is more than maxTime minutes past that moment; with 120 the
            // threshold is 7,200,000 ms, so an arrival 2 h 1 min ago is removed and one 1 h 59 min
            // ago stays.
            if (dataTime.getTimeInMillis() - calendarEvent.getTimeInMillis() > maxTime * 1000 * 60) {
                ConnectionAlertManager.getInstance(context.getApplicationContext()).cancelAlert(connectionAlert);
            }
        }
    }
}
