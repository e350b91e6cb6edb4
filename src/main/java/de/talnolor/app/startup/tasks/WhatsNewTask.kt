/*
 * Shows the What's New dialog once per What's New id and suspends the startup task until the user
 * dismisses it. shouldShowWhatsNew makes the decision and also writes the current id to the
 * firststart store, so a later start with the same id skips the dialog. The dialog is built and
 * shown on the UI thread, the screen is tracked, and dismissing it resumes the coroutine.
 */
package de.talnolor.app.startup.tasks

import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.advice.WhatsNewDialog
import de.talnolor.app.AppConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.storage.StorageFacade
import de.talnolor.tracking.Webbug
import de.talnolor.utils.runOnUiThread
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class WhatsNewTask(private val forceShow: Boolean) : StartupTask(StartupPhase.WHATS_NEW) {
    override suspend fun run(activity: AppCompatActivity) {
        if (shouldShowWhatsNew(forceShow)) {
            suspendCancellableCoroutine<Unit> { cont ->
                runOnUiThread {
                    val dialog = WhatsNewDialog(activity)
                    Webbug.trackScreen(activity, "whatsnew")
                    dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface?) {
                            dialog.dialog.dismiss()
                            cont.resume(Unit)
                        }
                    })
                    dialog.dialog.show()
                    // Cancelling the waiting coroutine also closes the dialog, so the dialog does
                    // not stay open after the task ends.
                    cont.invokeOnCancellation { dialog.dialog.dismiss() }
                }
            }
        }
    }

    private fun shouldShowWhatsNew(forceShow: Boolean): Boolean {
        if (!AppConfig.getInstance2().isWhatsNewEnabled() || TextUtils.isEmpty(AppConfig.getInstance2().getWhatsNewUrl())) {
            return false
        }

        val firstStartStore = StorageFacade.openStore("firststart")
        // With forceShow, the current id is only stored and false is returned, so this call shows
        // no dialog.
        if (forceShow) {
            firstStartStore.put("whatsNewShown", AppConfig.getInstance2().getWhatsNewId())
            return false
        }

        // Example: stored id 4 and current id 5 store 5 and return true. On the next start, 5
        // equals 5, so false is returned.
        if (!firstStartStore.contains("whatsNewShown") || firstStartStore.get("whatsNewShown") != AppConfig.getInstance2().getWhatsNewId()) {
            firstStartStore.put("whatsNewShown", AppConfig.getInstance2().getWhatsNewId())
            return true
        }
        return false
    }
}
