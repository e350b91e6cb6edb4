/*
 * Shows one dialog at a time in progressDialog, either a cancelable loading view or a cancelable
 * text message. The public *OnUi methods post to a main-looper handler, so they may be called from
 * background threads, and the private variants then run on the UI thread. Opening either dialog
 * first dismisses the one currently held.
 */
package de.talnolor.ui.notification.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.framework.BindingScreen;
import de.talnolor.utils.UiUtils;

public abstract class LoadingDialogScreen extends BindingScreen {
    public AlertDialog progressDialog;

    /**
     * Bound to the main looper so that any posted dialog work runs on the UI thread, whatever
     * thread calls the *OnUi methods.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    public LoadingDialogScreen() {
        enableDefaultMenuActions();
    }

    public void dismissDialogOnUi() {
        uiHandler.post(this::dismissDialog);
    }

    private void showLoadingDialog(DialogInterface.OnCancelListener onCancel) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setCancelable(true).setOnCancelListener(onCancel);
        progressDialog = builder.show();
        // The content view is replaced only after show(), swapping the builder's default content
        // for the loading layout.
        progressDialog.setContentView(R.layout.haf_load_view);
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes a second dismiss a no-op and lets the next show start
            // fresh.
            progressDialog = null;
        }
    }

    public void showToast(CharSequence message) {
        UiUtils.showToast(getContext(), message);
    }

    @SuppressWarnings("unused")
    public void showMessageDialogOnUi(final Context context, final String message, final DialogInterface.OnCancelListener onCancel) {
        uiHandler.post(() -> showMessageDialog(context, message, onCancel));
    }

    private void showMessageDialog(Context context, String message, DialogInterface.OnCancelListener onCancel) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(true).setOnCancelListener(onCancel);
        progressDialog = builder.show();
    }
    public void showLoadingDialogOnUi(DialogInterface.OnCancelListener onCancel) {
        uiHandler.post(() -> showLoadingDialog(onCancel));
    }
}
