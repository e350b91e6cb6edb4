package de.talnolor.utils;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import de.talnolor.notification.service.NotificationHelper;

public class WidgetUtils {

    /**
     * Returns the widget height in pixels for the current device orientation.
     *
     * @param id The ID of the widget
     * @return the widget height in pixels
     */
    public static int getAppWidgetHeightInPixel(Context context, int id) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        String sizeToGet;
        // Android reports widgets in portrait as min width by max height, and in landscape as max
        // width by min height.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            sizeToGet = AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT;
        } else {
            sizeToGet = AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT;
        }

        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(id);
        // Bundle.getInt returns 0 for a missing key, so an unknown size becomes 0 px.
        int dp = appWidgetOptions.getInt(sizeToGet);
        return AppUtils.dpToPx(context, dp);
    }

    /**
     * Returns the widget width in pixels for the current device orientation.
     *
     * @param context Context used for resources.
     * @param id      The ID of the widget
     * @return the widget width in pixels
     */
    public static int getAppWidgetWidthInPixel(Context context, int id) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        String sizeToGet;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Width uses the opposite pairing from height: min in portrait, max in landscape.
            sizeToGet = AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH;
        } else {
            sizeToGet = AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH;
        }

        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(id);
        int dp = appWidgetOptions.getInt(sizeToGet);

        return AppUtils.dpToPx(context, dp);
    }

    /**
     * Decides if should rely on an active foreground service for the notification
     * of the widget update or if we can do it ourselves. Depends on data saver.
     *
     * @param context    application context
     * @param useService if the foreground service should be used
     * @param premium    if the foreground service is required in any case
     * @return true if the foreground service should be used
     */
    public static boolean isForegroundServiceNecessary(Context context, boolean useService, boolean premium) {
        // Premium always forces the service, whatever the data-saver state.
        if (premium) {
            return true;
        }
        // Otherwise the service is used only when requested and data saver is on.
        return useService && AppUtils.isDataSaverEnabled(context);
    }

    /**
     * Starts the foreground service for the app widget updates, passing a foreground service type on
     * Android 14+, "old" behavior on older versions
     *
     * @param service the service context
     */
    public static void startForeground(Service service) {
        // From API 34 the foreground service type is passed explicitly and must match a type
        // declared for the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Each start takes a new notification id from NotificationHelper.
            service.startForeground(NotificationHelper.nextNotificationId(),
                    NotificationHelper.createWidgetUpdateNotification(service),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            service.startForeground(NotificationHelper.nextNotificationId(),
                    NotificationHelper.createWidgetUpdateNotification(service));
        }
    }

    /**
     * Ends the foreground state that startForeground began and removes its notification.
     *
     * @param service the service context
     */
    public static void stopForeground(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
