/*
 * After device boot, re-adds alerts to ConnectionAlertManager. It re-adds stored reminder alerts
 * when detail reminders are enabled and push is off. When background navigation is enabled, it
 * re-adds the active connection's alert and then asks NavigationService to start if navigating.
 */
package de.talnolor.notification.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.talnolor.app.AppConfig;
import de.talnolor.navigation.NavigationConnectionHelper;
import de.talnolor.navigation.NavigationService;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.ui.notification.adapter.PushChannelRepository;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action reaching this receiver are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            rescheduleAll(context);
            rescheduleActiveConnection(context);
        }
    }

    public final void rescheduleAll(Context context) {
        if (!AppConfig.getInstance2().isDetailsRemindersEnabled()) return;

        ConnectionAlertManager connectionAlertManager = ConnectionAlertManager.getInstance(context);
        // Reminders are re-added locally only while push is disabled; with push on, this loop is
        // skipped.
        if (!(new PushChannelRepository(context)).isPushEnabled()) {
            for (AlertSettings alert : connectionAlertManager.getReminderAlerts()) {
                connectionAlertManager.addAlert(alert);
            }
        }
    }

    public final void rescheduleActiveConnection(Context context) {
        if (!AppConfig.getInstance2().isNavigationInBackground()) return;

        ConnectionAlertManager connectionAlertManager = ConnectionAlertManager.getInstance(context);
        NavigationConnectionHelper navigationConnectionHelper = new NavigationConnectionHelper(context);
        // With no active connection or no alert for it, settings is null and only the navigation
        // start below runs.
        AlertSettings settings = connectionAlertManager.getAlertForConnection(
                navigationConnectionHelper.getActiveConnection());
        if (settings != null) {
            connectionAlertManager.addAlert(settings);
        }

        // The application context is passed because it stays valid after onReceive returns.
        NavigationService.startIfNavigating(context.getApplicationContext());
    }
}
