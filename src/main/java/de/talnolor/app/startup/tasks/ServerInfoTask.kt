/*
 * Builds a server information request from app configuration and runs it in a coroutine on the
 * activity's lifecycle context. The phase waits for the request only when remarks are requested
 * and either a request is forced or the online configuration is not yet available. While it waits,
 * a main-dispatcher coroutine shows a progress dialog after half a second, and the request's
 * finally block cancels that coroutine.
 */
package de.talnolor.app.startup.tasks

import android.text.TextUtils
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.request.information.InformationRequestOptions
import de.talnolor.net.TalnolorServerInfoRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Requests the server info (e.g. remarks, operators) and waits until they are processed, if needed.
 */
class ServerInfoTask internal constructor(private val forceRequest: Boolean) : StartupTask(StartupPhase.SERVER_INFO_REQUEST) {
    /**
     * Config key whose value is a comma-separated list of extras for the request; a value of "a,b"
     * adds extra a and extra b.
     */
    private val preferenceKey = "SERVER_INFO_KEYS"

    @Throws(Exception::class)
    override suspend fun run(activity: AppCompatActivity) {
        val config = AppConfig.getInstance()
        val serverInfoSummaryFactory = InformationRequestOptions()
        config.getConnectionGroupMode().let {
            // Any grouped connection mode clears the HCI configuration and also requests stops
            // from the server.
            if (it != MainConfig.ConnectionGroupMode.UNGROUPED) {
                OnlineAppConfiguration.getInstance().clearHciConfig()
                serverInfoSummaryFactory.isIncludeStops = true
            }
        }
        if (config.containsKey(preferenceKey) && !TextUtils.isEmpty(config.getStringOrDefault(preferenceKey, null))) {
            val extras = config.getStringOrDefault(preferenceKey, null).split(",").toTypedArray()
            for (extra in extras) {
                serverInfoSummaryFactory.addExtra(extra)
            }
        }
        if (NavigationActionProvider.getActionByTag("events") != null) serverInfoSummaryFactory.isIncludeOperators = true
        if (AppConfig.getInstance().getBoolean("MAP_USE_SERVER_LAYERS", false)) serverInfoSummaryFactory.isIncludeNotes = true
        if (AppConfig.getInstance().isProductsUseServerFilter()) {
            serverInfoSummaryFactory.isIncludeRemarks = true
        }
        serverInfoSummaryFactory.isIncludeFares = true
        serverInfoSummaryFactory.isIncludeAlternatives = true

        // Example: with the server product filter on, forceRequest false and the online
        // configuration already available, needToWait is false, so the request just runs in the
        // background.
        val needToWait: Boolean = serverInfoSummaryFactory.isIncludeRemarks &&
                (forceRequest || !OnlineAppConfiguration.getInstance().isAvailable(activity))

        val originalContext = activity.lifecycleScope.coroutineContext
        // Reuses the lifecycle scope's context, including its job, so destroying the activity's
        // lifecycle cancels the request.
        val scope = CoroutineScope(originalContext)
        val progressJob = if (needToWait) {
            // The dialog has to be created and shown on the main thread, so the main dispatcher is
            // set explicitly.
            val mainScope = CoroutineScope(originalContext + Dispatchers.Main)
            mainScope.async {
                delay(0.5.seconds)

                // if this coroutine is not canceled in the next half second due to our request have been finished,
                // it will finally show the progress dialog and display it until this coroutine is canceled.
                AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setView(ProgressBar(activity))
                        .create()
                        .also {
                            it.show()
                            try {
                                // Keeps the dialog visible until the request cancels this
                                // coroutine, and then dismisses it.
                                awaitCancellation()
                            } finally {
                                it.dismiss()
                            }
                        }
            }
        } else null

        val launch = scope.async {
            try {
                TalnolorServerInfoRequest.getServerInfo(activity, serverInfoSummaryFactory)
            } finally {
                // Runs on success and on failure, so the dialog does not outlive the request.
                progressJob?.cancel()
            }
        }
        if (needToWait) {
            launch.join()
        }
        // When the task is not waiting, this line is reached while the request may still be
        // running.
        OnlineAppConfiguration.getInstance().setAvailable(activity, true)
    }
}
