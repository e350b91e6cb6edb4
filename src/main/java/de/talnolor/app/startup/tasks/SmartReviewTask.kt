/*
 * Logs the smart review trigger event only while a companion flag is unset. Because the flag lives
 * in the companion object, it is shared by every instance of the task.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.reviews.SmartReviewManager

class SmartReviewTask : StartupTask(StartupPhase.SMART_REVIEW) {
    companion object SmartReviewTaskCompanion {
        // set once the review trigger event has been logged in this process
        var reviewShown = false
    }

    @Throws(Exception::class)
    override suspend fun run(activity: AppCompatActivity) {
        if (!reviewShown) {
            // The flag is set before logging, so a later run skips the log even if this one
            // throws.
            reviewShown = true
            var smartReviewManager = SmartReviewManager.getInstance(activity)
            smartReviewManager.logTriggerEvent(1)
        }
    }
}
