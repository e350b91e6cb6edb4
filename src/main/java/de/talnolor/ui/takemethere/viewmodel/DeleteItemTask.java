/*
 * Removes the item stored under the view model's saved name and refreshes every shortcut once the
 * store has changed. Then it leaves the editor.
 */
package de.talnolor.ui.takemethere.viewmodel;

import de.talnolor.data.takemethere.TakeMeThereStore;

/**
 * Deletes the stored item, then leaves the editor.
 */
class DeleteItemTask implements Runnable {

    private final TakeMeThereItemEditActions actions;

    DeleteItemTask(TakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public void run() {
        TakeMeThereStore.getInstance().deleteItem(actions.viewModel.getSavedName());
        actions.shortcutManager.updateAllShortcuts();
        actions.goBack();
    }
}
