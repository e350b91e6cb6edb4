/*
 * Every tap on a permission row goes to the settings screen's openPermissionSettings, whichever
 * model the row carries; the model itself is never read.
 */
package de.talnolor.ui.screen;

import androidx.annotation.NonNull;

import de.talnolor.ui.view.ShowPermissionButtonAdapter;
import de.talnolor.ui.view.ShowPermissionButtonModel;

/**
 * A permission row opens the app's system permission settings.
 */
class PermissionItemClickListener implements ShowPermissionButtonAdapter.ItemClickListener {
    private final SettingsScreen screen;

    PermissionItemClickListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(@NonNull ShowPermissionButtonModel model) {
        screen.openPermissionSettings();
    }
}
