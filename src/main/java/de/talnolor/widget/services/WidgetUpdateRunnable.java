/*
 * Resolves which widgets to update, optionally puts the job service into the foreground, runs the
 * update synchronously and then tells the job scheduler the job is done.
 */
package de.talnolor.widget.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import de.talnolor.android.TalnolorWidgetProvider;
import de.talnolor.utils.WidgetUtils;
import de.talnolor.widget.WidgetUpdateJobKt;

/**
 * Runs a widget update for WidgetJobService on its own thread, in the foreground when WidgetUtils
 * asks for it, and reports the job finished afterwards.
 */
class WidgetUpdateRunnable implements Runnable {

    private final Context context;
    private final JobService jobService;
    private final int[] widgetIds;
    private final boolean foreground;
    private final JobParameters params;

    WidgetUpdateRunnable(Context context, JobService jobService, int[] widgetIds, boolean foreground, JobParameters params) {
        this.context = context;
        this.jobService = jobService;
        this.widgetIds = widgetIds;
        this.foreground = foreground;
        this.params = params;
    }

    @Override
    public void run() {
        // Null ids mean all widgets that TalnolorWidgetProvider.getAllWidgetIds returns get
        // updated.
        int[] ids = widgetIds != null ? widgetIds : TalnolorWidgetProvider.getAllWidgetIds(context);
        // The decision is taken once and reused in the finally block, so start and stop of the
        // foreground state stay paired.
        boolean insideForegroundService = WidgetUtils.isForegroundServiceNecessary(context, foreground, false);
        if (insideForegroundService) {
            WidgetUtils.startForeground(jobService);
        }
        try {
            WidgetUpdateJobKt.updateWidgetBlocking(context, ids);
        } finally {
            // Runs even when the update throws, so the foreground state never outlives the update.
            if (insideForegroundService) {
                WidgetUtils.stopForeground(jobService);
            }
            // false tells the scheduler not to reschedule; the job is reported finished whether
            // the update succeeded or failed.
            jobService.jobFinished(params, false);
        }
    }
}
