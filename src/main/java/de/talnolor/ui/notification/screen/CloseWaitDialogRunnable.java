/*
 * Dismisses the screen's wait dialog and clears the field, so running it again, or with no dialog
 * shown, does nothing.
 */
package de.talnolor.ui.notification.screen;

/**
 * Closes PushBaseScreen's wait dialog, if one is shown.
 */
class CloseWaitDialogRunnable implements Runnable {
    private final PushBaseScreen screen;

    CloseWaitDialogRunnable(PushBaseScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.waitDialog != null) {
            screen.waitDialog.dismiss();
            screen.waitDialog = null;
        }
    }
}
