/*
 * Receives the yes/no answer of the tracking question and records it in the app settings. It then
 * turns tracking on or off to match and tells the edit-done listener, so the row can refresh.
 */
package de.talnolor.ui.screen;

import android.content.Context;

import de.talnolor.app.Settings;
import de.talnolor.main.ResultListener;
import de.talnolor.tracking.Webbug;

/**
 * Stores the answer to the usage tracking question and switches tracking accordingly.
 */
class TrackingEditListener implements ResultListener {
    private final Context context;
    private final SettingsScreen.TrackingAdapter adapter;
    private final SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener;

    TrackingEditListener(Context context, SettingsScreen.TrackingAdapter adapter, SettingsScreen.SettingsAdapter.EditDoneListener editDoneListener) {
        this.context = context;
        this.adapter = adapter;
        this.editDoneListener = editDoneListener;
    }

    @Override
    public void onResult(boolean yes, int requestCode) {
        Settings.getInstance().setTrackingAllowed(yes);
        // Yes goes through Webbug.tryEnableTracking with the stored context; no calls
        // disableTracking, which takes no context.
        if (yes) {
            Webbug.tryEnableTracking(context);
        } else {
            Webbug.disableTracking();
        }
        editDoneListener.onEditDone();
    }
}
