/*
 * Holds the splash screen until a configured minimum time has passed since this task was created.
 * The elapsed time is measured from construction, not from run.
 */
package de.talnolor.app.startup.tasks

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.AppConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.utils.DateTimeUtils
import kotlinx.coroutines.delay

class SplashScreenTask : StartupTask(StartupPhase.HIGH) {
    private val startTimeMillis = DateTimeUtils.getCurrentTimeMillis()

    override suspend fun run(activity: AppCompatActivity) {
        // Example: SHOW_SPLASH_MIN_MILLISEC 2000 and a task created 500 ms before run gives 1500
        // ms to wait; if more than 2000 ms have passed, the result is negative.
        val minimumSplashScreenTime =
            AppConfig.getInstance().getLong("SHOW_SPLASH_MIN_MILLISEC", 0) -
                    (DateTimeUtils.getCurrentTimeMillis() - startTimeMillis)
        val delay = if (
            AppConfig.getInstance().getBoolean("SHOW_SPLASH", false) &&
            // Skip splash screen if activity has been launched for getting stop
            activity.intent?.action == "de.talnolor.android.ACTION_GET_STOP"
        ) 0L else minimumSplashScreenTime
        // A zero or negative delay does not suspend.
        if (delay > 0) delay(delay)
    }
}
