/*
 * Serves as both the row's click listener and the edit-done listener handed to the adapter's edit,
 * so one object starts the edit and later refreshes the same row.
 */
package de.talnolor.ui.screen;

import android.view.View;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.SettingsButton;

/**
 * A settings row opens its adapter's editor; when the edit is done the row shows the new summary.
 */
class SettingsAdapterClickListener implements View.OnClickListener, SettingsScreen.SettingsAdapter.EditDoneListener {
    private final SettingsScreen screen;
    private final SettingsScreen.SettingsAdapter adapter;
    private final SettingsButton button;

    SettingsAdapterClickListener(SettingsScreen screen, SettingsScreen.SettingsAdapter adapter, SettingsButton button) {
        this.screen = screen;
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The press is tracked before the editor opens, tagged with the adapter's tracking key.
        Webbug.trackEvent("settings-button-pressed", new Webbug.Param("type", adapter.getTrackingKey()));
        adapter.edit(this);
    }

    @Override
    public void onEditDone() {
        // runOnUiThread keeps the button update on the UI thread, whichever thread reports the end
        // of the edit.
        screen.runOnUiThread(() -> button.setDescription(adapter.getCurrentSelectionDescription()));
    }
}
