/*
 * Shows an AlertDialog on the main thread and suspends the caller until the user answers,
 * returning which button was pressed or CANCELLED. If the calling coroutine is cancelled first,
 * the dialog is dismissed.
 */
package de.talnolor.utils.concurrency

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.utils.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

suspend fun alert(
    context: Context,
    title: Text? = null,
    message: Text? = null,
    view: View? = null,
    positiveButton: Text? = null,
    neutralText: Text? = null,
    negativeButton: Text? = null,
    cancelable: Boolean = true,
): DialogResult = withContext(Dispatchers.Main.immediate) {
    // Each button listener is registered only when its label is given, so the result is one of the
    // supplied buttons or CANCELLED.
    suspendCancellableCoroutine<DialogResult> { continuation ->
        val builder = AlertDialog.Builder(context)
            .setTitle(title?.get(context))
            .setMessage(message?.get(context))
        view?.let {
            builder.setView(it)
        }
        positiveButton?.let {
            builder.setPositiveButton(it.get(context)) { _, _ ->
                continuation.resume(DialogResult.POSITIVE)
            }
        }
        neutralText?.let {
            builder.setNeutralButton(it.get(context)) { _, _ ->
                continuation.resume(DialogResult.NEUTRAL)
            }
        }
        negativeButton?.let {
            builder.setNegativeButton(it.get(context)) { _, _ ->
                continuation.resume(DialogResult.NEGATIVE)
            }
        }
        // The cancel listener handles back press or an outside touch, and only while cancelable is
        // true. With cancelable false and no buttons, only cancelling the coroutine ends the wait.
        val dialog = builder
            .setCancelable(cancelable)
            .setOnCancelListener {
                continuation.resume(DialogResult.CANCELLED)
            }
            .show()
        // Cancelling the caller closes the dialog so it does not stay on screen after the caller
        // has stopped waiting.
        continuation.invokeOnCancellation {
            // The dialog has to be dismissed on the main thread
            runBlocking(Dispatchers.Main.immediate) {
                dialog.dismiss()
            }
        }
    }
}
