/*
 * The resource overloads resolve their strings and call the title/message overload. That overload
 * builds an AlertDialog whose OK button has no listener, so a tap only closes the dialog. The
 * message-id overload passes a null title, so that dialog shows no title.
 */
package de.talnolor.ui.screen;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Shows a simple alert with an OK button that only closes it.
 */
public final class AlertHelper {

    private AlertHelper() {
    }

    public static void showAlert(Context context, @StringRes int messageId) {
        showAlert(context, null, context.getString(messageId));
    }

    public static void showAlert(Context context, @StringRes int titleId, CharSequence message) {
        showAlert(context, context.getString(titleId), message);
    }

    public static void showAlert(Context context, CharSequence title, CharSequence message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
