/*
 * Lets a dialog's cancel action, such as a back press or outside tap, call cancel on the given
 * ConnectionAboTracker.
 */
package de.talnolor.ui.notification

import android.content.DialogInterface
import de.talnolor.notification.net.ConnectionAboTracker

class ReloadOnCancelListener(private val reloader: ConnectionAboTracker) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        reloader.cancel()
    }
}
