/*
 * Maps the id of a picked menu item to one of the editor's picture actions. runImageOption is
 * shared with the bottom sheet listener, so both menus behave alike.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import de.talnolor.android.R;

/**
 * Runs the picture option picked in the item editor's picture menu.
 */
class IconMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    private final TakeMeThereItemEditActions actions;

    IconMenuClickListener(TakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return runImageOption(actions, item.getItemId());
    }

    /**
     * Returns true when the id matched one of the four picture options and its action ran. Any
     * other id returns false, which reports the item as unhandled.
     */
    static boolean runImageOption(TakeMeThereItemEditActions actions, int itemId) {
        if (itemId == R.id.menu_takemethere_icon) {
            actions.selectIcon();
        } else if (itemId == R.id.menu_takemethere_camera) {
            actions.takePhoto();
        } else if (itemId == R.id.menu_takemethere_gallery) {
            actions.pickFromGallery();
        } else if (itemId == R.id.menu_takemethere_initials) {
            actions.editInitials();
        } else {
            return false;
        }
        return true;
    }
}
