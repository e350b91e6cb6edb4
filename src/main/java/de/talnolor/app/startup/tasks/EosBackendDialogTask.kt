/*
 * Asks the user to pick an EOS ticketing backend at startup and holds the task until that dialog
 * is closed. run returns early unless EOS is the ticketing system, a TicketEosConnector provider
 * can be created, and EosTicketingSetup reports that a backend selection is still needed. The
 * dialog is shown on the main dispatcher inside a suspendCancellableCoroutine, and its dismiss
 * listener resumes it.
 */
package de.talnolor.app.startup.tasks

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketingManager
import de.talnolor.ticketing.eos.EosTicketingSetup
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class EosBackendDialogTask : StartupTask(StartupPhase.LOW) {

    override suspend fun run(activity: AppCompatActivity) {
        if (!TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS)) {
            return
        }
        val connector = TicketingManager.createProvider(TicketEosConnector::class.java) ?: return
        if (!EosTicketingSetup.needsBackendSelection(activity, connector)) {
            return
        }

        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cont ->
                connector.showBackendSelectionDialog(
                    activity,
                    false,
                    object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface?) {
                            di?.dismiss()
                            // Resuming the continuation lets run return, so the startup task stays
                            // suspended for as long as the dialog is open.
                            cont.resume(Unit)
                        }
                    }
                )
                cont.invokeOnCancellation {}
            }
        }
    }
}
