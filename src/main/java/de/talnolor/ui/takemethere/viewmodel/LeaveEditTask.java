/*
 * Runs only goBack on the actions, so changes held in the view model are not saved.
 */
package de.talnolor.ui.takemethere.viewmodel;

/**
 * Leaves the editor without saving.
 */
class LeaveEditTask implements Runnable {

    private final TakeMeThereItemEditActions actions;

    LeaveEditTask(TakeMeThereItemEditActions actions) {
        this.actions = actions;
    }

    @Override
    public void run() {
        actions.goBack();
    }
}
