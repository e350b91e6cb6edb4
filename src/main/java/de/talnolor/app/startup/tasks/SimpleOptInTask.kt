package de.talnolor.app.startup.tasks

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.runOnUiThread
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/*
 * A rather generic opt-in task. This means that the user will be required to accept the dialog
 * before being able to use the app. To trigger the dialog for existing installations, the
 * "SIMPLE_OPT_IN_DIALOG_ID" config has to be incremented. This id will be stored until its increased
 * again, thus only the users which haven't accepted a dialog with this id before will see the
 * dialog.
 */
class SimpleOptInTask : StartupTask(StartupPhase.OPT_IN) {

    fun saveLastConfirmedId() {
        getDialogIdStorage().put(LAST_CONFIRMED_ID, "${getSimpleOptInDialogId()}")
    }

    override suspend fun run(activity: AppCompatActivity) {
        if (shouldShowOptIn()) {
            showOptInDialog(activity)
        }
    }

    private suspend fun showOptInDialog(activity: AppCompatActivity) =
        suspendCancellableCoroutine { continuation ->
            runOnUiThread {
                val dialogBuilder = AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.haf_optin_title)
                val dialog = dialogBuilder.create()
                val dialogView =
                    LayoutInflater.from(activity).inflate(R.layout.haf_dialog_optin, null)
                // Pressing accept is the only way to resume, because the user cannot cancel the
                // dialog.
                dialogView.findViewById<View>(R.id.accept_button).setOnClickListener {
                    // Saved before resuming, so the next start's check already sees this id as
                    // confirmed.
                    saveLastConfirmedId()
                    dialog.dismiss()
                    continuation.resume(Unit)
                }
                // Lets links in the message text be clicked.
                dialogView.findViewById<TextView>(R.id.dlg_message).movementMethod =
                    LinkMovementMethod.getInstance()
                dialog.setView(dialogView)
                dialog.show()
                // If the waiting coroutine is cancelled, the dialog is closed instead of being
                // left on screen.
                continuation.invokeOnCancellation { dialog.dismiss() }
            }
        }

    private fun getSimpleOptInDialogId() =
        AppConfig.getInstance().getInt(SIMPLE_OPT_IN_DIALOG_ID, 0)

    private fun getDialogIdStorage() = StorageFacade.openStore(DIALOG_ID_STORAGE)

    private fun getLastConfirmedId(): Int =
        getDialogIdStorage()[LAST_CONFIRMED_ID]?.toInt() ?: Int.MIN_VALUE

    private fun shouldShowOptIn(): Boolean {
        val currentId = getSimpleOptInDialogId()
        val lastConfirmedId = getLastConfirmedId()
        // Shown only for a positive configured id above the last confirmed one. For example,
        // config 3 with stored 2 shows the dialog, and config 0 never does.
        return !(currentId <= 0 || currentId <= lastConfirmedId)
    }

    companion object {
        private const val DIALOG_ID_STORAGE = "DIALOG_ID_STORAGE"
        private const val LAST_CONFIRMED_ID = "LAST_CONFIRMED_ID"
        private const val SIMPLE_OPT_IN_DIALOG_ID = "SIMPLE_OPT_IN_DIALOG_ID"
    }
}
