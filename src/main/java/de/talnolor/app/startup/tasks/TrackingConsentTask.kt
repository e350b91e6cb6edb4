/*
 * Asks the user once for tracking consent and stores the answer. run suspends until the dialog
 * reports a choice, applies it to the app settings and to Webbug, and marks the dialog as
 * completed. Both config flags are read when the task is constructed.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.AppConfig
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.storage.StorageFacade
import de.talnolor.tracking.Webbug
import de.talnolor.ui.screen.TrackingConsentDialog
import de.talnolor.utils.runOnUiThread
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class TrackingConsentTask : StartupTask(StartupPhase.OPT_IN) {
    /**
     * Values in this store are strings, so the completion flag is saved as "true".
     */
    private val preferences = StorageFacade.openStore("TRACKING_CONSENT_STORAGE")
    private val simpleOptInDialogShown =
        AppConfig.getInstance().getInt("SIMPLE_OPT_IN_DIALOG_ID", 0) > 0
    private val trackingOptInDialog =
        AppConfig.getInstance().getBoolean("TRACKING_OPT_IN_DIALOG", false)

    override suspend fun run(activity: AppCompatActivity) {
        if (!shouldShowDialog()) return
        // The coroutine resumes only from the dialog callback, so later startup tasks wait for the
        // user's choice.
        suspendCancellableCoroutine { continuation ->
            runOnUiThread {
                val trackingConsentDialog = TrackingConsentDialog(activity) {
                    val appSettingsManager = AppSettingsManager.getInstance()
                    // it is the user's choice; true enables tracking and false disables it.
                    appSettingsManager.setTrackingEnabled(it)
                    if (it)
                        Webbug.tryEnableTracking(activity.applicationContext)
                    else
                        Webbug.disableTracking()
                    // Saved before resuming so that shouldShowDialog returns false on later
                    // starts.
                    preferences.put(KEY_TRACKING_DIALOG_COMPLETED, true.toString())
                    continuation.resume(Unit)
                }

                trackingConsentDialog.show()
                // Cancelling the waiting coroutine closes the open dialog.
                continuation.invokeOnCancellation {
                    trackingConsentDialog.dismiss()
                }
            }
        }
    }

    /**
     * Shows the dialog only when it was not completed before, no simple opt-in dialog ID above 0
     * is configured, and TRACKING_OPT_IN_DIALOG is true.
     */
    private fun shouldShowDialog(): Boolean {
        // A missing value reads as false.
        val isCompleted = preferences.get(KEY_TRACKING_DIALOG_COMPLETED).toBoolean()
        val simpleDialogIsShown = simpleOptInDialogShown
        return !isCompleted && !simpleDialogIsShown && trackingOptInDialog
    }

    companion object {
        private const val KEY_TRACKING_DIALOG_COMPLETED = "KEY_TRACKING_DIALOG_COMPLETED"
    }
}
