/*
 * Shows an opt-in dialog at startup when config carries a dialog ID newer than the last one the
 * user accepted. The accepted ID is kept in its own map storage, and the task completes right away
 * when nothing is new or the activity is gone, and otherwise when the dialog is dismissed.
 */
package de.talnolor.app.startup.tasks;

import android.content.Context;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;

public class OptInDialogTask extends StartupTask {

    public OptInDialogTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.OPT_IN, callback);
    }

    @Override
    public void run() {
        if (isNewDialogAvailable()) {
            showOptInDialog();
        } else {
            notifyTaskComplete();
        }
    }

    private boolean isNewDialogAvailable() {
        int dialogId = getDialogId();
        int lastConfirmedId = getLastConfirmedId();

        // IDs of zero or less turn the dialog off; with no stored ID the minimum int makes any
        // positive ID new. E.g. config 3 with stored 2 shows it, while stored 3 does not.
        return dialogId > 0 && dialogId > lastConfirmedId;
    }

    private int getDialogId() {
        return TalnolorConfig.getInstance().getInt("SIMPLE_OPT_IN_DIALOG_ID", 0);
    }

    private int getLastConfirmedId() {
        MapStorage storage = getDialogStorage();
        return storage.containsKey("LAST_CONFIRMED_ID") ? Integer.parseInt(storage.get("LAST_CONFIRMED_ID")) : Integer.MIN_VALUE;
    }

    private MapStorage getDialogStorage() {
        return StorageFactory.getMap("DIALOG_ID_STORAGE");
    }

    private void showOptInDialog() {
        AppUtils.runOnUiThread(() -> {
            Context context = getActivity();
            // The activity may be gone by the time the UI thread runs this, so the task completes
            // without showing anything.
            if (context == null) {
                notifyTaskComplete();
                return;
            }
            // Not cancelable, so back press and outside taps cannot close it; the accept button is
            // the only dismiss path in this code, and it also saves the ID.
            AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
            dialog.setView(createDialogView(context, dialog));
            // Completion is tied to dismissal, so later startup tasks wait until the dialog
            // closes.
            dialog.setOnDismissListener(dismissed -> notifyTaskComplete());
            dialog.show();
        });
    }

    @MainThread
    final View createDialogView(Context context, AlertDialog dialog) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.haf_dialog_optin, null);
        // The ID is saved before dismissing, so it is already stored when the dismiss listener
        // completes the task.
        view.findViewById(de.talnolor.common.R.id.accept_button).setOnClickListener((view1) -> {
            saveConfirmedId();
            dialog.dismiss();
        });
        TextView messageView = view.findViewById(de.talnolor.common.R.id.dlg_message);
        // Makes links in the message text clickable.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    final void saveConfirmedId() {
        // Stores the ID currently in config, read again at click time.
        getDialogStorage().put("LAST_CONFIRMED_ID", "" + getDialogId());
    }
}
