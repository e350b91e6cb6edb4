/*
 * Shows a dialog asking where a location should go and suspends until the user picks start, via or
 * destination, or cancels, which yields NONE. showDialogWith inflates the layout, lets the
 * caller's block wire click listeners that resume the continuation, then builds and shows the
 * dialog. The AlertDialogHolder is shared so listeners set up before show() can still dismiss the
 * dialog stored into it afterwards.
 */
package de.talnolor.ui.history

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

@SuppressLint("InflateParams")
suspend fun showInsertOptionsDialog(context: Context, showVia: Boolean): LocationInsertResult {
    return showDialogWith(context, R.layout.haf_dialog_location_options_connectionrequest) { cont, dialog, root ->
        with(root) {
            findViewById<View>(R.id.menu_take_location_as_start).setOnClickListener {
                dialog.dialog?.dismiss()
                cont.resume(LocationInsertResult.INSERT_AS_START)
            }
            // When showVia is false the via row is hidden and gets no listener, so INSERT_AS_VIA
            // cannot be returned.
            findViewById<View>(R.id.menu_take_location_as_via).let {
                if (showVia) {
                    it.setOnClickListener {
                        dialog.dialog?.dismiss()
                        cont.resume(LocationInsertResult.INSERT_AS_VIA)
                    }
                } else {
                    it.visibility = View.GONE
                }
            }
            findViewById<View>(R.id.menu_take_location_as_destination).setOnClickListener {
                dialog.dialog?.dismiss()
                cont.resume(LocationInsertResult.INSERT_AS_DESTINATION)
            }
        }
    }
}

suspend fun showDialogWith(
    context: Context,
    resId: Int,
    block: (Continuation<LocationInsertResult>, AlertDialogHolder, View) -> Unit,
): LocationInsertResult =
    suspendCancellableCoroutine { cont ->
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(resId, null)
        val dialog = AlertDialogHolder()

        // The block runs before the dialog exists, so its listeners must reach the dialog through
        // the holder rather than a captured reference.
        block(cont, dialog, rootView)

        builder.setView(rootView)
        builder.setNegativeButton(R.string.haf_cancel) { _: DialogInterface?, _: Int ->
            cont.resume(LocationInsertResult.NONE)
        }
        // A back press or outside tap cancels the dialog, which also ends the wait with NONE.
        builder.setOnCancelListener {
            cont.resume(LocationInsertResult.NONE)
        }

        // Storing the shown dialog here is what lets the option listeners and the cancellation
        // handler dismiss it.
        dialog.dialog = builder.show()
        cont.invokeOnCancellation {
            // Dismiss the dialog on the main thread when the caller is cancelled
            runBlocking(Dispatchers.Main.immediate) {
                dialog.dialog?.dismiss()
            }
        }
    }
