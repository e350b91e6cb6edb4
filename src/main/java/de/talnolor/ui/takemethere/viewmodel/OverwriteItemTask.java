package de.talnolor.ui.takemethere.viewmodel;

/**
 * Saves the item over the stored one of the same name, then leaves the editor.
 */
class OverwriteItemTask implements Runnable {

    private final TakeMeThereItemEditActions actions;

    OverwriteItemTask(TakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public void run() {
        actions.shortcutManager.updateAllShortcuts();
        actions.viewModel.saveItem(actions.viewModel.getName());
        actions.goBack();
    }
}
