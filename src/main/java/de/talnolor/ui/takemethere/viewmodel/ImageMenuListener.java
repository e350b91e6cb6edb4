/*
 * Handles the bottom sheet's item selection by passing the item id to
 * IconMenuClickListener.runImageOption, so the same ids lead to the same actions as in the popup
 * menu.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

/**
 * Runs the picture option picked in the kids' favourite editor's bottom sheet.
 */
class ImageMenuListener implements NavigationView.OnNavigationItemSelectedListener {

    private final TakeMeThereItemEditActions actions;

    ImageMenuListener(TakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return IconMenuClickListener.runImageOption(actions, item.getItemId());
    }
}
