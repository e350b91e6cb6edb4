/*
 * Holds back startup completion until a configured minimum splash time has passed since the task
 * was constructed. The remaining time is slept on the calling thread in ten slices, after which
 * completion is reported.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.utils.Clock;

public class SplashTask extends StartupTask {

    /**
     * Taken from Clock at construction, so time spent before run executes counts toward the
     * minimum.
     */
    private final long startTime;

    public SplashTask(@NonNull StartupTaskExecutedCallback callback) {
        super(StartupPriority.HIGH, callback);
        startTime = Clock.getInstance().currentTimeMillis();
    }

    @Override
    public void run() {
        // Example: a minimum of 2000 ms with 500 ms already elapsed gives 1500 ms; a negative
        // result means no wait.
        long sleep = TalnolorConfig.getInstance().getLong("SHOW_SPLASH_MIN_MILLISEC", 0) - (Clock.getInstance().currentTimeMillis() -
                startTime);
        Activity context = getActivity();
        if (TalnolorConfig.getInstance().getBool("SHOW_SPLASH", false) && context != null) {
            Intent intent = context.getIntent();
            // The wait is skipped for this intent action only when SHOW_SPLASH is enabled.
            if (intent != null && "de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction())) {
                sleep = 0;
            }
        }
        if (sleep > 0) {
            try {
                // Integer division drops the remainder: 1505 ms becomes ten sleeps of 150 ms, 1500
                // ms in total.
                sleep /= 10;
                for (int i = 0; i < 10; i++) {
                    Thread.sleep(sleep);
                }
            } catch (Exception e) {
            }
        }
        notifyTaskComplete();
    }
}
