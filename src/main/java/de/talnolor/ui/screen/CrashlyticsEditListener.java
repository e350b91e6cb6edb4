/*
 * Handles the yes/no answer to the crash report question. It stores the answer in Settings, passes
 * it to the adapter's crashlyticsInterface when one is set, and then tells the settings adapter
 * that the edit is done. requestCode is ignored.
 */
package de.talnolor.ui.screen;

import android.content.Context;

import de.talnolor.app.Settings;
import de.talnolor.main.ResultListener;

/**
 * Stores the answer to the crash report question and switches crash reporting accordingly.
 */
class CrashlyticsEditListener implements ResultListener {
    private final Context context;
    private final SettingsScreen.CrashlyticsAdapter adapter;
    private final SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener;

    CrashlyticsEditListener(Context context, SettingsScreen.CrashlyticsAdapter adapter, SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener) {
        this.context = context;
        this.adapter = adapter;
        this.editDoneListener = editDoneListener;
    }

    @Override
    public void onResult(boolean yes, int requestCode) {
        Settings.getInstance().setCrashlyticsEnabled(yes);
        // With no interface set, only the stored setting changes, and the done callback still
        // runs.
        if (adapter.crashlyticsInterface != null) {
            adapter.crashlyticsInterface.enableCrashlytics(context, yes);
        }
        editDoneListener.onEditDone();
    }
}
