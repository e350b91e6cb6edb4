package de.talnolor.ui.takemethere.viewmodel;

import android.content.DialogInterface;

/**
 * The confirming button of an item editor dialog: runs the confirmed task.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final TakeMeThereItemEditActions actions;
    private final Runnable task;

    DeleteConfirmListener(TakeMeThereItemEditActions actions, Runnable task) {
        this.actions = actions;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.run();
    }
}
