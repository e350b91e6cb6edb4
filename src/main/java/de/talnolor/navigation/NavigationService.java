/*
 * Foreground service that owns the navigation controller for the stored active connection and
 * keeps an ongoing notification up to date. onCreate builds the controller from the stored
 * connection and request and starts navigation on load when the navigation mode is BACKGROUND. It
 * then registers a listener and prepares the notification builder. Bound clients get the
 * controller through LocalBinder. The listener rewrites the notification text on progress, starts
 * the service in the foreground when navigation starts, and stops it when the destination is
 * reached or navigation stops.
 */
package de.talnolor.navigation;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.notification.channels.NotificationChannels;
import de.talnolor.notification.service.NotificationHelper;

public class NavigationService extends Service {

    /**
     * Assigned once when the class loads, so every startForeground call replaces the same
     * notification rather than adding a new one.
     */
    public static final int NOTIFICATION_ID = NotificationHelper.nextNotificationId();

    public BaseNavigationManager navigationController;

    public NotificationCompat.Builder notificationBuilder;

    public final NavigationListener listener = new NavigationListener();

    public class NavigationListener implements de.talnolor.navigation.api.NavigationListener {

        @Override
        public void onProgress(int x, int y) {
            // x is passed on as the section index and y as the stop index within that section;
            // each update re-posts the notification through startForeground.
            Connection connection = navigationController.getConnection();
            if (connection != null) {
                String text = NavigationUtils.getNavigationNotificationText(NavigationService.this, connection, x, y);
                notificationBuilder.setContentText(text);
                startForegroundNotification();
            }
        }

        @Override
        public boolean onEvent(NavigationEvent event) {
            switch (event) {
                case NAVIGATION_STARTED -> {
                    Intent serviceIntent = new Intent(getApplicationContext(), NavigationService.class);
                    // Starting this service itself makes onStartCommand run, which promotes it to
                    // the foreground with the notification.
                    ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
                }
                case DESTINATION_REACHED, NAVIGATION_STOPPED -> {
                    // Removes the notification before the service stops itself.
                    stopForeground(true);
                    stopSelf();
                }
            }
            // Returns false for every event.
            return false;
        }
    }

    public class LocalBinder extends Binder {
        public BaseNavigationManager getController() {
            return navigationController;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new binder per bind; getController reads navigationController when it is
        // called.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NavigationConnectionHelper helper = new NavigationConnectionHelper(this);

        navigationController =
                createController(this, helper.getActiveConnection(), helper.getActiveRequest());
        navigationController.loadWithCallback(new BaseNavigationManager.UpdateCallback() {
            @Override
            public void onUpdate() {
                // Navigation starts automatically only in BACKGROUND mode, and the mode is read
                // each time the update callback fires.
                if (AppConfig.getInstance().getNavigationMode() == MainConfig.NavigationMode.BACKGROUND) {
                    navigationController.startNavigation();
                }
            }
        });
        navigationController.addListener(listener);
        notificationBuilder = createNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the controller no longer calls into this destroyed service.
        navigationController.removeListener(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        // With START_NOT_STICKY the service is not recreated after the system kills it;
        // startIfNavigating can start it again.
        return START_NOT_STICKY;
    }

    public final NotificationCompat.Builder createNotification() {
        PendingIntent pendingIntent = createContentIntent();

        String channelId = "talnolor-navigate-channel";
        NotificationChannels notificationChannels = new NotificationChannels(this);
        notificationChannels.createChannel(
                channelId,
                getString(R.string.haf_navigation),
                NotificationManager.IMPORTANCE_HIGH
        );
        // setOnlyAlertOnce keeps the repeated text updates from onProgress from alerting again
        // after the first post.
        return new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setColor(ContextCompat.getColor(this, R.color.haf_primary))
                .setContentTitle(getText(R.string.haf_navigation))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setShowWhen(false)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.haf_push_info_icon)
                .setOnlyAlertOnce(true);
    }

    public final PendingIntent createContentIntent() {
        // CLEAR_TOP with SINGLE_TOP delivers the action to an existing TalnolorApp instead of
        // stacking a new one; newer Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE.
        return PendingIntent.getActivity(
                this,
                10,
                new Intent("de.talnolor.android.action.SHOW_NAVIGATION", null, this, TalnolorApp.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE
        );
    }

    public final void startForegroundNotification() {
        // From API 34 the location foreground-service type is passed explicitly; older versions
        // use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                    NOTIFICATION_ID,
                    notificationBuilder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            );
        } else {
            startForeground(
                    NOTIFICATION_ID,
                    notificationBuilder.build()
            );
        }
    }

    public static void startIfNavigating(Context context) {
        Connection connection = new NavigationConnectionHelper(context).getActiveConnection();
        // Starts the service only when a connection is stored and its destination time has not yet
        // passed.
        if (connection != null && !NavigationUtils.isDestinationReached(connection)) {
            ContextCompat.startForegroundService(context, new Intent(context, NavigationService.class));
        }
    }

    public static BaseNavigationManager createController(Context context, final Connection connection, ConnectionRequest request) {
        // Always builds a SimpleNavigationManager.
        return new SimpleNavigationManager(context, connection, request);
    }
}
