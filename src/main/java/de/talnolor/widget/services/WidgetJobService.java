/*
 * Refreshes app widgets off the main thread: onStartJob reads widget ids and a foreground flag
 * from the job extras and passes them to a WidgetUpdateRunnable.
 */
package de.talnolor.widget.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import androidx.annotation.RequiresApi;

import de.talnolor.utils.WidgetUtils;

@RequiresApi(api = Build.VERSION_CODES.M)
public class WidgetJobService extends JobService
{

	@Override
	public boolean onStartJob(JobParameters params)
	{
		int[] widgetIDs = params.getExtras().getIntArray("appWidgetId");
		boolean foreground = params.getExtras().getBoolean("widget.foreground", false);
		WidgetUpdateRunnable runnable = new WidgetUpdateRunnable(this, this, widgetIDs, foreground, params);
		new Thread(runnable).start();
		// Returning true keeps the job active while the thread works.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters)
	{
		WidgetUtils.stopForeground(this);
		// Returning false asks the system not to reschedule the stopped job.
		return false;
	}
}
