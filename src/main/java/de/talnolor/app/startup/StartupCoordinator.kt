/*
 * Runs the app's startup work in stages tied to the activity lifecycle. First it records install,
 * version, data-version and language changes in the first-start store, and builds tasks from those
 * flags. Once the activity is CREATED it calls every task's preRun. Once STARTED it runs the list
 * tasks in parallel while draining the priority queue one task at a time, then notifies the
 * listener. The flag fields are shared between the store check and task construction, so start()
 * fixes the call order.
 */
package de.talnolor.app.startup

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.CrashReporter
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.startup.tasks.AppStartCountTask
import de.talnolor.app.startup.tasks.AppStartResetTask
import de.talnolor.app.startup.tasks.ClientUpdateTask
import de.talnolor.app.startup.tasks.EntitlementSynchronizationTask
import de.talnolor.app.startup.tasks.EosBackendDialogTask
import de.talnolor.app.startup.tasks.LocationHistorySyncTask
import de.talnolor.app.startup.tasks.LocationPrefetchTask
import de.talnolor.app.startup.tasks.NetworkMapCacheClearTask
import de.talnolor.app.startup.tasks.NetworkMapManagerTask
import de.talnolor.app.startup.tasks.NotificationChannelsStartupTask
import de.talnolor.app.startup.tasks.PermissionCheckTask
import de.talnolor.app.startup.tasks.PermissionTrackingTask
import de.talnolor.app.startup.tasks.PlanDataCheckTask
import de.talnolor.app.startup.tasks.PushTask
import de.talnolor.app.startup.tasks.RatingReminderTask
import de.talnolor.app.startup.tasks.RssSyncTask
import de.talnolor.app.startup.tasks.ServerInfoTask
import de.talnolor.app.startup.tasks.ShortcutsStartupTask
import de.talnolor.app.startup.tasks.SimpleOptInTask
import de.talnolor.app.startup.tasks.SmartReviewTask
import de.talnolor.app.startup.tasks.SplashScreenTask
import de.talnolor.app.startup.tasks.TicketingStartupTask
import de.talnolor.app.startup.tasks.TrackingConsentTask
import de.talnolor.app.startup.tasks.TutorialTask
import de.talnolor.app.startup.tasks.WhatsNewTask
import de.talnolor.data.DateTimeValue
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.getAppVersionName
import de.talnolor.utils.hasPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.util.PriorityQueue

class StartupCoordinator(
    private val activity: AppCompatActivity,
    private val callback: StartupListener
) {
    /**
     * Set when the stored app version is missing or differs from the running one; public, so
     * callers can read it after start().
     */
    var versionChanged = false
    /**
     * True only when the store held no version at all before this start.
     */
    private var firstStart = false
    private var languageChanged = false
    /**
     * Ordered through PrioritizedTask.compareTo, so the lowest priority is removed first whatever
     * the offer order. It also receives dependents from tasks finishing on other threads, so every
     * access in execute is synchronized.
     */
    private val priorityQueue = PriorityQueue<StartupTask>()
    /**
     * Unordered tasks; each gets its own async job on Dispatchers.Default.
     */
    private val tasks: MutableList<StartupTask> = ArrayList()

    private fun execute() {
        val preRunJob = activity.lifecycleScope.launchWhenCreated {
            (tasks + priorityQueue).forEach { task ->
                task.preRun(activity)
            }
        }
        activity.lifecycleScope.launchWhenStarted {
            // Waits so that no run starts before every preRun call has returned.
            preRunJob.join()
            withContext(Dispatchers.Default) {
                val jobs = tasks.map {
                    async {
                        it.run(activity)
                        // A parallel task's dependents join the shared queue, so the loop below
                        // runs them one by one rather than in parallel.
                        synchronized(priorityQueue) { priorityQueue.addAll(it.dependents) }
                    }
                }
                // Queued tasks run one after another; dependents are queued once their task has finished
                while (synchronized(priorityQueue) { priorityQueue.isNotEmpty() }) {
                    val queuedTask = synchronized(priorityQueue) { priorityQueue.remove() }
                    queuedTask.run(activity)
                    synchronized(priorityQueue) { priorityQueue.addAll(queuedTask.dependents) }
                    // When the queue drains, wait for all parallel tasks; any dependents they add
                    // refill the queue and the loop continues, otherwise it ends.
                    if (synchronized(priorityQueue) { priorityQueue.isEmpty() }) {
                        jobs.awaitAll()
                    }
                }
            }
            // Reached only after the Default block returns, i.e. after the queue is empty and all
            // parallel jobs have finished.
            callback.onComplete()
        }
    }

    fun start() {
        // Must run first, because the flags it sets are passed into task constructors.
        checkFirstStart()
        queuePriorityTasks()
        queueTasks()
        execute()
    }

    private fun checkFirstStart() {
        // Crash reporting is enabled only when the config flag is on and notification permission
        // is granted.
        if (AppConfig.getInstance2().getBoolean("CRASH_REPORTER_ACTIVATED", false) &&
            activity.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        ) {
            CrashReporter.setApplication(activity.application)
        }

        val firstStartStore = StorageFacade.openStore(FIRST_START_KEY)

        val dataVersion = AppConfig.getInstance2().getStringOrDefault(DATA_VERSION, "4")

        // Caches are cleared only when a stored data version exists and differs, e.g. stored "3"
        // against config "4"; with nothing stored, nothing is cleared.
        if (firstStartStore[DATA_VERSION] != null && firstStartStore[DATA_VERSION] != dataVersion) {
            StorageFacade.clearCaches()
        }

        // Store the data version for future comparison
        firstStartStore.put(DATA_VERSION, dataVersion)

        // Written only once, so it keeps the first launch time across later starts.
        if (firstStartStore[TIMESTAMP_FIRST_START] == null) {
            firstStartStore.put(
                TIMESTAMP_FIRST_START,
                DateTimeValue().toEpochMillis().toString()
            )
        }

        val oldVer = firstStartStore["version"]
        // E.g. nothing stored sets both firstStart and versionChanged; an older stored version
        // sets versionChanged while firstStart stays false.
        if (oldVer == null || oldVer != getAppVersionName(true)) {
            firstStart = oldVer == null
            firstStartStore.put("version", getAppVersionName(true))
            versionChanged = true
        }

        val languageValue = activity.getString(R.string.haf_config_language_key3)
        // With no stored language, the string never equals null, so a first start also sets
        // languageChanged.
        if (languageValue != firstStartStore["LANGUAGE"]) {
            languageChanged = true
            firstStartStore.put("LANGUAGE", languageValue)
        }
    }

    private fun onTasksAdded(tasks: List<StartupTask>) {

    }

    private fun queueTasks() {
        // These run concurrently, so their order here does not set their run order.
        tasks.add(SplashScreenTask())
        tasks.add(NetworkMapCacheClearTask(versionChanged))
        tasks.add(PlanDataCheckTask(versionChanged))
        tasks.add(TicketingStartupTask())
        tasks.add(NetworkMapManagerTask())
        tasks.add(NotificationChannelsStartupTask())
        tasks.add(PushTask(versionChanged))
        tasks.add(ShortcutsStartupTask())
        tasks.add(EntitlementSynchronizationTask())
        onTasksAdded(tasks)
    }

    private fun onPriorityTasksQueued() {

    }

    private fun queuePriorityTasks() {
        // Offer order does not matter; the queue yields tasks by priority.
        priorityQueue.offer(SimpleOptInTask())
        priorityQueue.offer(TrackingConsentTask())
        priorityQueue.offer(TutorialTask(firstStart))
        priorityQueue.offer(PermissionCheckTask())
        // Receives true when either the app version or the language changed since the last stored
        // start.
        priorityQueue.offer(ServerInfoTask(versionChanged || languageChanged))
        priorityQueue.offer(LocationHistorySyncTask(firstStart))
        priorityQueue.offer(SmartReviewTask())
        priorityQueue.offer(RatingReminderTask())
        priorityQueue.offer(WhatsNewTask(firstStart))
        priorityQueue.offer(LocationPrefetchTask(firstStart, versionChanged))
        priorityQueue.offer(ClientUpdateTask())
        priorityQueue.offer(RssSyncTask())
        priorityQueue.offer(AppStartResetTask())
        priorityQueue.offer(PermissionTrackingTask())
        priorityQueue.offer(EosBackendDialogTask())
        priorityQueue.offer(AppStartCountTask())

        onPriorityTasksQueued()
    }

    private companion object {
        /**
         * Name of the store that holds the data version, first-start timestamp, version and
         * language entries.
         */
        const val FIRST_START_KEY = "firststart"
        const val DATA_VERSION = "DATA_VERSION"
        const val TIMESTAMP_FIRST_START = "TIMESTAMP_FIRSTSTART"
    }

}
