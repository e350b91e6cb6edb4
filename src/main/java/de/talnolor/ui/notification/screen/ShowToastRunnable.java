/*
 * Shows a short toast with the captured message when run. If the screen has no context by then,
 * nothing is shown.
 */
package de.talnolor.ui.notification.screen;

import android.widget.Toast;

/**
 * Shows PushBaseScreen's toast on the main looper.
 */
class ShowToastRunnable implements Runnable {
    private final PushBaseScreen screen;
    private final String message;

    ShowToastRunnable(PushBaseScreen screen, String message) {
        this.screen = screen;
        this.message = message;
    }

    @Override
    public void run() {
        // The context is checked at run time, not at construction, because the screen can lose it
        // in between.
        if (screen.getContext() != null) {
            Toast.makeText(screen.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
