/*
 * Replaces the screen's wait dialog with a new one that shows the message, or R.string.haf_loading
 * when the message is null. The dialog is cancelable only when a cancel listener is given, and
 * that listener receives the cancel. The new dialog is stored back in screen.waitDialog. Nothing
 * is shown when the screen has no context.
 */
package de.talnolor.ui.notification.screen;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

/**
 * Shows PushBaseScreen's wait dialog with the given message (the loading text when none is given).
 */
class ShowWaitDialogMessageRunnable implements Runnable {
    private final PushBaseScreen screen;
    private final String message;
    private final DialogInterface.OnCancelListener cancelListener;

    ShowWaitDialogMessageRunnable(PushBaseScreen screen, String message, DialogInterface.OnCancelListener cancelListener) {
        this.screen = screen;
        this.message = message;
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        if (screen.getContext() == null) {
            return;
        }
        // Any earlier dialog is dismissed first, so two wait dialogs from this runnable do not
        // stack before the field is overwritten.
        if (screen.waitDialog != null) {
            screen.waitDialog.dismiss();
        }
        screen.waitDialog = new AlertDialog.Builder(screen.getContext())
                .setMessage(message != null ? message : screen.getContext().getString(R.string.haf_loading))
                .setCancelable(cancelListener != null)
                .setOnCancelListener(cancelListener)
                .show();
    }
}
