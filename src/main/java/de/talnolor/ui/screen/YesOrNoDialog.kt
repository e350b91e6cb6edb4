/*
 * Wraps a two-button AlertDialog. The secondary constructors resolve their texts from string
 * resources, and the buttons default to the haf_yes and haf_no strings. An answer reaches the
 * caller in one of three ways. showSuspend returns whether the positive button was chosen.
 * showWithListener passes a boolean and the request code to a ResultListener. show adapts that
 * result for an IYesOrNoListener. Both listener paths send button clicks and cancel through one
 * YesOrNoClickListener. The dialog does not act on the request code itself; it only hands it back
 * with each result.
 */
package de.talnolor.ui.screen

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.main.ConsentListener
import de.talnolor.main.IYesOrNoListener
import de.talnolor.main.ResultListener
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert

class YesOrNoDialog constructor(
        private val context: Context,
        private val title: String?,
        private val message: String?,
        private val requestCode: Int,
        private val positiveButtonText: String?,
        private val negativeButtonText: String?
) {
    /**
     * This constructor takes a title only: the message falls back to the haf_hint string, and the
     * buttons are yes and no.
     */
    constructor(context: Context, @StringRes titleId: Int, requestCode: Int) : this(context, context.getString(titleId), context.getString(R.string.haf_hint), requestCode, context.getString(R.string.haf_yes), context.getString(R.string.haf_no))

    constructor(context: Context, @StringRes titleId: Int, @StringRes messageId: Int, requestCode: Int) : this(context, context.getString(titleId), context.getString(messageId), requestCode, context.getString(R.string.haf_yes), context.getString(R.string.haf_no))

    constructor(context: Context, @StringRes titleId: Int, @StringRes messageId: Int, requestCode: Int, @StringRes yesBtnText: Int, @StringRes noBtnText: Int) : this(context, context.getString(titleId), context.getString(messageId), requestCode, context.getString(yesBtnText), context.getString(noBtnText))

    private var yesOrNoListener: IYesOrNoListener? = null

    /**
     * A question under the warning title, whose answer [show] hands to yesOrNoListener with the
     * request code.
     */
    constructor(context: Context, yesOrNoListener: IYesOrNoListener, question: String?, requestCode: Int) : this(context, context.getString(R.string.haf_warning), question, requestCode, context.getString(R.string.haf_yes), context.getString(R.string.haf_no)) {
        this.yesOrNoListener = yesOrNoListener
    }

    /** Shows the question; yes, no and cancel are reported to the listener given at construction. */
    fun show() {
        // Only the IYesOrNoListener constructor sets a listener, so a dialog built any other way
        // returns here without showing anything.
        val listener = yesOrNoListener ?: return
        showWithListener(ResultListener { result, requestCode -> listener.setYesOrNo(result, requestCode) })
    }

    fun getRequestCode(): Int {
        return requestCode
    }

    suspend fun showSuspend(): Boolean {
        // Only DialogResult.POSITIVE counts as yes; any other result from alert gives false.
        return alert(
                context,
                Text.FromString(title),
                Text.FromString(message),
                positiveButton = Text.FromString(positiveButtonText),
                negativeButton = Text.FromString(negativeButtonText)
        ) == DialogResult.POSITIVE
    }

    fun showWithListener(yesOrNoListener: ResultListener) {
        val onClickListener = YesOrNoClickListener(
                yesOrNoListener, this
        )
        // One listener object serves both buttons and the cancel path, so the rules for turning
        // them into a result live only in YesOrNoClickListener.
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, onClickListener)
                .setNegativeButton(negativeButtonText, onClickListener)
                .setOnCancelListener(onClickListener)
                .create()
                .show()
    }

    class YesOrNoClickListener(
            private val listener: ResultListener,
            private val yesOrNoDialog: YesOrNoDialog
    ) : DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
            // A ConsentListener gets its own cancel callback and receives no yes/no result for a
            // cancel.
            if (listener is ConsentListener) {
                listener.onCancel()
            } else {
                // Listeners without cancel handling get a neutral (non-positive) result
                onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
            }
        }

        override fun onClick(dialog: DialogInterface, which: Int) {
            // Only BUTTON_POSITIVE maps to true. For example, which = BUTTON_NEGATIVE reports
            // (false, requestCode), and the BUTTON_NEUTRAL passed from onCancel also gives false.
            listener.onResult(which == DialogInterface.BUTTON_POSITIVE, yesOrNoDialog.getRequestCode())
        }
    }
}
