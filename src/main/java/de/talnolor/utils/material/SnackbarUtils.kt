/*
 * Builds Snackbars on this view whose action text uses the library's accent color; showSnackbar
 * creates one through createSnackbar, attaches an optional action and shows it at once.
 */
@file:JvmName("SnackbarUtils")

package de.talnolor.utils.material

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.utils.material.R

fun View.showSnackbar(
    message: String,
    duration: Int = Snackbar.LENGTH_LONG,
    actionText: String? = null,
    action: (() -> Unit)? = null
): Snackbar {
    return createSnackbar(message, duration).apply {
        // The click handler runs action only if one was given.
        setAction(actionText) { action?.invoke() }
        show()
    }
}

fun View.createSnackbar(@StringRes textRes: Int, duration: Int) =
    createSnackbar(context.getText(textRes), duration)

fun View.createSnackbar(text: CharSequence, duration: Int) =
    Snackbar.make(this, text, duration).apply {
        setActionTextColor(context.getColor(R.color.haf_text_accent))
    }
