/*
 * Builds a dialog with push and reminder checkboxes whose states are remembered in the
 * "ConnectionDetails" key-value store. The constructor opens the store and builds the dialog at
 * once; show only displays it. On OK the visible options are saved as "true" or "false" text and
 * passed to the listener. Cancel closes the dialog without saving and without a callback.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import de.talnolor.android.R;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

public class NavigateOptionsDialog {

    public final Activity activity;
    public final OnOptionsListener listener;
    public final Context context;
    public KeyValueStore storage;
    public androidx.appcompat.app.AlertDialog navigateDialog;
    public CheckBox pushCheckBox;
    public CheckBox reminderCheckBox;

    public NavigateOptionsDialog(Activity activity, Context context, int titleResId, boolean showPush,
                                 boolean showReminder, OnOptionsListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        // Opened before buildDialog, because createContentView reads the stored options while the
        // dialog is built.
        storage = StorageFacade.openStore("ConnectionDetails");

        buildDialog(titleResId, showPush, showReminder);
    }

    @SuppressLint("InflateParams")
    public final View createContentView(boolean showPush, boolean showReminder) {
        ViewGroup contentView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.haf_dialog_navigate_options, null);

        pushCheckBox = contentView.findViewById(R.id.check_push);
        reminderCheckBox = contentView.findViewById(R.id.check_reminder);

        // Either checkbox may be missing from the layout, so each one is guarded. A hidden
        // checkbox is still set from storage, but its state is ignored on OK.
        if (pushCheckBox != null) {
            if (!showPush) {
                pushCheckBox.setVisibility(View.GONE);
            }
            pushCheckBox.setChecked(readBooleanOption("NavigateOptionPush"));
        }

        if (reminderCheckBox != null) {
            if (!showReminder) {
                reminderCheckBox.setVisibility(View.GONE);
            }
            reminderCheckBox.setChecked(readBooleanOption("NavigateOptionReminder"));
        }

        return contentView;
    }

    public final void buildDialog(int titleResId, final boolean showPush, final boolean showReminder) {
        navigateDialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setView(createContentView(showPush, showReminder))
                .setPositiveButton(
                        R.string.haf_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An option that is not shown is reported as false, whatever was
                                // stored, and its stored value is left unchanged.
                                boolean pushEnabled = false;
                                boolean reminderEnabled = false;

                                if (pushCheckBox != null && showPush) {
                                    pushEnabled = pushCheckBox.isChecked();

                                    // Stored as text and read back by readBooleanOption.
                                    storage.put("NavigateOptionPush", "" + pushEnabled);
                                }

                                if (reminderCheckBox != null && showReminder) {
                                    reminderEnabled = reminderCheckBox.isChecked();

                                    storage.put("NavigateOptionReminder", "" + reminderEnabled);
                                }

                                if (listener != null) {
                                    listener.onOptionsSelected(pushEnabled, reminderEnabled);
                                }
                            }
                        })
                .setNegativeButton(R.string.haf_cancel, null)
                .create();
    }

    /**
     * An option that was never saved defaults to true. A stored value is parsed with
     * Boolean.parseBoolean, so any text other than "true", in any letter case, reads as false.
     */
    public final boolean readBooleanOption(String key) {
        if (storage.contains(key)) {
            return Boolean.parseBoolean(storage.get(key));
        } else {
            return true;
        }
    }

    public void show() {
        navigateDialog.show();
    }

    public interface OnOptionsListener {
        void onOptionsSelected(boolean pushEnabled, boolean reminderEnabled);
    }
}
