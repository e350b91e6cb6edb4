package de.talnolor.ui.notification.screen;

import android.content.DialogInterface;

/**
 * Shows PushBaseScreen's wait dialog with the loading text.
 */
class ShowWaitDialogRunnable extends ShowWaitDialogMessageRunnable {
    ShowWaitDialogRunnable(PushBaseScreen screen, DialogInterface.OnCancelListener cancelListener) {
        super(screen, null, cancelListener);
    }
}
