package de.talnolor.ui.screen;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays out the permission rows of the settings screen, which scrolls as a whole; the list itself
 * does not scroll.
 */
class PermissionLayoutManager extends LinearLayoutManager {

    PermissionLayoutManager(SettingsScreen screen, Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
