/*
 * Shows every queued alert on the given activity during startup, then calls an overridable hook.
 * Callers fill the queue through enqueueAlert before the task runs, and run reads them in
 * insertion order. Iterating does not remove entries, so messages stay queued after run returns.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.common.R
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.alert
import java.util.ArrayDeque
import java.util.Queue

open class AlertQueueTask(priority: StartupPhase) : StartupTask(priority) {
    private val pendingAlerts: Queue<AlertMessage> = ArrayDeque()

    override suspend fun run(activity: AppCompatActivity) {
        // Each alert uses the message title and content with a single OK button from resources.
        for (message in pendingAlerts) {
            val title = Text.FromString(message.title)
            val content = Text.FromString(message.content)
            val ok = Text.FromResource(R.string.haf_ok)
            alert(activity, title, content, null, ok, null, null, false)
        }

        // Runs after all queued alerts were passed to alert; subclasses override it to add a final
        // step.
        finishAlerts(activity)
    }

    fun enqueueAlert(message: AlertMessage) {
        pendingAlerts.offer(message)
    }

    /**
     * The default does nothing.
     */
    protected open suspend fun finishAlerts(activity: AppCompatActivity) {
    }

    class AlertMessage(
        val title: String,
        val content: CharSequence
    )
}
