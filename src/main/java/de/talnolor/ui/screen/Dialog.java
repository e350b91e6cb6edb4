package de.talnolor.ui.screen;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Plain message dialogs of the older screens.
 */
public final class Dialog {

    private Dialog() {
    }

    /**
     * Shows the error message with an OK button.
     *
     * @param cancelable whether back or a touch outside closes the dialog too
     */
    public static void showError(Context context, boolean cancelable, CharSequence message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(cancelable)
                .show();
    }
}
