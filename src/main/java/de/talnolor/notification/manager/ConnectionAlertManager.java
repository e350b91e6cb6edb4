/*
 * Coordinates the alerts a user sets on a connection: stored AlertSettings in
 * ConnectionAlertStorage, stop alerts through StopAlertManager and the check-out reminder through
 * CheckOutReminders. scheduleAlert first removes every old alarm and stored setting for the
 * connection. It then walks the sections to schedule a stop alert, adds a check-out reminder if
 * its time still lies ahead, and saves the settings. Most public methods are synchronized on the
 * manager, so scheduling and removal through one instance do not interleave.
 */
package de.talnolor.notification.manager;

import android.content.Context;

import de.talnolor.app.AppEvents;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.data.StopAlert;
import de.talnolor.notification.storage.ConnectionAlertStorage;

import java.util.List;

public class ConnectionAlertManager {
    /**
     * Set on the first getInstance call and reused afterwards; the context passed to later calls
     * is ignored.
     */
    public static ConnectionAlertManager instance;
    public final Context appContext;
    public final ConnectionAlertStorage storage;

    public ConnectionAlertManager(Context context) {
        // Keeps the application context rather than the passed one, so the long-lived instance
        // does not hold an activity or service context.
        appContext = context.getApplicationContext();
        storage = ConnectionAlertStorage.getInstance();
    }

    public static ConnectionAlertManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionAlertManager(context);
        }
        return instance;
    }

    /**
     * Stop alarms and the check-out alarm, with their store entries, are cleared before the stored
     * settings are removed; the empty event is posted only after all three.
     */
    public synchronized void removeConnectionAlerts(Connection connection) {
        StopAlertManager.cancelStopAlertsFor(appContext, connection);
        CheckOutReminders.cancelCheckOutReminder(appContext, connection);
        storage.removeAlertConnections(connection);
        AppEvents.INSTANCE.postEmptyEvent();
    }

    public synchronized void removeAlert(AlertSettings alert) {
        removeConnectionAlerts(alert.getConnection());
    }

    /**
     * Schedules as a user action, so any existing alert for the connection is replaced. If this
     * left neither a stop alert nor a check-out reminder, for example because every alert time had
     * passed, the just-saved settings are removed again, so no alert is kept without an alarm
     * behind it.
     */
    public synchronized void addAlert(AlertSettings alert) {
        scheduleAlert(alert, true, true, false);
        if (!(hasStopAlert(alert) || hasCheckOutReminderAlert(alert))) {
            removeAlert(alert);
        }
    }

    public synchronized AlertSettings getAlertForConnection(Connection connection) {
        return connection != null ? storage.getAlertFor(connection) : null;
    }

    public synchronized AlertSettings getAlertById(String id) {
        return storage.getAlert(id);
    }

    public synchronized boolean hasAlert(Connection connection) {
        return storage.hasAlertFor(connection);
    }

    /**
     * A section counts as excluded when its departure at the origin or its arrival at the
     * destination is canceled; with transfer alerts on, such a section ends scheduleAlertSections.
     */
    public final boolean isSectionExcluded(ConSection section) {
        return section.getDestination().isArrivalCanceled() || section.getOrigin().isDepartureCanceled();
    }

    public boolean hasCheckOutReminderAlert(AlertSettings alert) {
        return CheckOutReminders.hasCheckOutReminder(alert);
    }

    public boolean hasStopAlert(AlertSettings alert) {
        return StopAlertManager.hasStopAlertsFor(alert.getConnection());
    }

    public synchronized List<AlertSettings> getAllAlerts() {
        return storage.getAllAlerts();
    }

    public synchronized List<AlertSettings> getReminderAlerts() {
        return storage.getAlertsByType(AlertSettings.AlertType.CONNECTION_REMINDER);
    }

    /**
     * Clears only the stored reminder id; no alarm is cancelled.
     */
    public void removeCheckOutReminder(AlertSettings alert) {
        CheckOutReminders.removeCheckOutReminder(alert);
    }

    /**
     * Cancels the alarms but, unlike removeConnectionAlerts, keeps the stored AlertSettings and
     * posts no event.
     */
    public synchronized void cancelAlertReminders(AlertSettings alertSettings) {
        StopAlertManager.cancelStopAlertsFor(appContext, alertSettings.getConnection());
        CheckOutReminders.cancelCheckOutReminder(appContext, alertSettings.getConnection());
    }

    public synchronized boolean scheduleAlert(AlertSettings alert, boolean tryEarlier, boolean userAction, boolean skipCheckOut) {

        // A non-user call never overwrites an existing alert: it returns false and changes
        // nothing. A user call always replaces it.
        boolean hasOld = storage.hasAlertFor(alert.getConnection());
        if (!userAction && hasOld) {
            return false;
        }

        // Clears old stop alarms, the check-out reminder and the stored settings first, so nothing
        // from an earlier configuration survives.
        removeAlert(alert);

        // With skipCheckOut true, neither stop alerts nor the check-out reminder are scheduled,
        // but the settings are still saved and true is returned.
        if (!skipCheckOut) {
            // Start index 0 with exact true and checkTime false means no section is skipped for
            // its index, while alert times are still checked against now.
            scheduleAlertSections(alert, 0, true, false, true, tryEarlier);
            scheduleCheckOutReminderIfDue(alert);
        }

        storage.saveAlert(alert);

        return true;
    }

    public final void scheduleCheckOutReminderIfDue(AlertSettings alert) {
        if (!alert.isCheckOutEnabled()) {
            return;
        }
        Connection con = alert.getConnection();

        long departure = con.getDepartureDate().withTime(alert.getConnection().getOrigin().getDepartureTime()).toEpochMillis();
        // Multiplying by 60L promotes getCheckOutMinutes() to long, so the product cannot overflow
        // int. Example: a departure at 08:30, 10 minutes and now 08:25 give a trigger of 08:20,
        // which has passed, so no reminder is scheduled.
        long triggerTime = departure - alert.getCheckOutMinutes() * 60L * 1000L;

        DateTimeValue now = new DateTimeValue();
        long tsnow = now.toEpochMillis();

        if (tsnow >= triggerTime) {
            return;
        }
        CheckOutReminders.scheduleCheckOutReminder(appContext, alert);
    }

    public final boolean scheduleAlertSections(AlertSettings alert, int startIndex, boolean exact, boolean checkTime, boolean scheduleStopNotifications, boolean tryEarlier) {
        Connection connection = alert.getConnection();
        if (connection == null) {
            return false;
        }
        // Every earlier stop alarm of the connection is cancelled here, even when nothing new gets
        // scheduled below.
        StopAlertManager.cancelStopAlertsFor(appContext, connection);

        // Passed on as scheduleSection's checkIn flag; it is cleared after the first attempt that
        // does not schedule.
        boolean firstInSection = true;
        // The loop returns as soon as one scheduleSection call succeeds, so each call schedules at
        // most one stop alert, the first one that qualifies in the order tried.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            ConSection section = connection.getSection(i);
            // With transfer alerts on, a canceled departure or arrival in any section reached
            // before a success stops all further scheduling.
            if (alert.getTransferAlert() && isSectionExcluded(section)) {
                return false;
            }
            // lastInSection is true when no later section is a JOURNEY. Example: the sections
            // walk, journey A, walk, journey B give false for A, which may get a change alert, and
            // true for B, which may get a leave alert.
            boolean lastInSection = true;
            for (int j = i + 1; j < connection.getSectionCount(); j++) {
                if (connection.getSection(j).getType() == TalnolorDataTypes.ConSectionType.JOURNEY) {
                    lastInSection = false;
                    break;
                }
            }

            if (section.getType() == TalnolorDataTypes.ConSectionType.JOURNEY) {
                // journey section

                if (firstInSection && alert.getBoardEnabled()) {
                    if (scheduleSection(connection, i, true, alert.getBoardMinutes(), startIndex, exact, checkTime, scheduleStopNotifications, alert.getActiveConnectionAlert(), alert.getReminderEnabled(), alert.getPlatformAlert(), firstInSection, lastInSection, tryEarlier, alert.getAlertType())) {
                        return true;
                    }
                    firstInSection = false;
                }

                // Silent alerts try a departure alert at the reminder lead time and pass the
                // live-update setting as the live flag instead of the platform flag.
                if (alert.getSilent()) {
                    if (scheduleSection(connection, i, true, alert.getReminderMinutes(), startIndex, exact, checkTime, scheduleStopNotifications, alert.getActiveConnectionAlert(), alert.getReminderEnabled(), alert.getLiveUpdate(), firstInSection, lastInSection, tryEarlier, alert.getAlertType())) {
                        return true;
                    }
                    firstInSection = false;
                }

                if (alert.getChangeEnabled() && !lastInSection) {
                    if (scheduleSection(connection, i, false, alert.getChangeMinutes(), startIndex, exact, checkTime, scheduleStopNotifications, alert.getActiveConnectionAlert(), alert.getReminderEnabled(), alert.getLiveUpdate(), firstInSection, lastInSection, tryEarlier, alert.getAlertType())) {
                        return true;
                    }
                    firstInSection = false;
                }

                if (alert.getLeaveEnabled() && lastInSection) {
                    if (scheduleSection(connection, i, false, alert.getLeaveMinutes(), startIndex, exact, checkTime, scheduleStopNotifications, alert.getActiveConnectionAlert(), alert.getReminderEnabled(), alert.getLiveUpdate(), firstInSection, lastInSection, tryEarlier, alert.getAlertType())) {
                        return true;
                    }
                    firstInSection = false;
                }

            } else {
                // Among non-journey sections, only the one at index 0 can get an alert, and only
                // as a departure alert at the reminder lead time.
                if (i == 0 && alert.getJourneyAlert()) {
                    if (scheduleSection(connection, i, true, alert.getReminderMinutes(), startIndex, exact, checkTime, scheduleStopNotifications, alert.getActiveConnectionAlert(), alert.getReminderEnabled(), alert.getPlatformAlert(), firstInSection, lastInSection, tryEarlier, alert.getAlertType())) {
                        return true;

                    }
                    firstInSection = false;
                }
            }
        }

        return false;
    }

    /**
     * Requires stored settings for the connection, otherwise it throws. It passes false for
     * scheduleStopNotifications and tryEarlier, so past or too-close alert times are not filtered
     * out; only the start-index rule and the alert settings skip a section.
     */
    public synchronized boolean scheduleAlertStrict(AlertSettings alert, int startIndex, boolean exactStart, boolean checkTime) {
        if (storage.hasAlertFor(alert.getConnection())) {
            return scheduleAlertSections(alert, startIndex, exactStart, checkTime, false, false);
        } else {
            throw new UnsupportedOperationException("ConnectionAlert must be scheduled first.");
        }
    }

    public final boolean scheduleSection(Connection connection, int i, boolean departure, int minutes, int startIndex, boolean exactStart, boolean checkTime, boolean scheduleStopNotifications, boolean activeConnectionAlert, boolean reminder, boolean live, boolean checkIn, boolean checkOut, boolean tryEarlier, AlertSettings.AlertType alertType) {
        // A section is skipped when it lies before startIndex, or at startIndex when it is the
        // departure and exactStart is false, or when departure equals exactStart and checkTime is
        // true. Example: with startIndex 2, exactStart true and checkTime false, both the
        // departure and the arrival of section 2 pass; with checkTime true, the departure of
        // section 2 is skipped.
        boolean isStartIndex = i < startIndex || (i == startIndex && departure && !exactStart) || (i == startIndex && departure == exactStart && checkTime);
        long now = new DateTimeValue().toEpochMillis();
        DateTimeValue alertTimeValue = StopAlert.getAlertTime(connection, connection.getSection(i), departure, live);
        // Checked only when stop notifications are requested: an alert time before now is skipped.
        boolean inThePast = scheduleStopNotifications && alertTimeValue.toEpochMillis() < now;
        // With tryEarlier, the alert is also skipped when its time minus the lead minutes has
        // passed. Example: an alert time of 09:00 with 5 minutes and now 08:57 gives 08:55, which
        // lies before now, so nothing is scheduled.
        boolean tooClose = tryEarlier && alertTimeValue.toEpochMillis() - 60L * 1000L * minutes < now;

        if (tooClose || inThePast || isStartIndex) {
            return false;
        }
        // The caller's firstInSection and lastInSection arrive here as checkIn and checkOut.
        StopAlert alert = new StopAlert(appContext, connection, i, departure, minutes, activeConnectionAlert, reminder, live, checkIn, checkOut, alertType);
        StopAlertManager.scheduleStopAlert(appContext, alert);
        return true;
    }
}
