/*
 * Hands out one shared WidgetScheduler, created on first use from the application context: a
 * JobWidgetScheduler above Android M, an AlarmWidgetScheduler otherwise.
 */
package de.talnolor.widget;

import android.content.Context;
import android.os.Build;

public class WidgetSchedulerProvider {

    private static WidgetScheduler instance;

    public static WidgetScheduler getWidgetScheduler(Context context) {
        if (instance == null) {
            createWidgetScheduler(context.getApplicationContext());
        }
        return instance;
    }

    private static void createWidgetScheduler(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            instance = new JobWidgetScheduler(context);
        } else {
            instance = new AlarmWidgetScheduler(context);
        }
    }

}
