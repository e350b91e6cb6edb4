package de.talnolor.ui.notification.screen;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

/**
 * Lets the user pick the boarding stop of the journey; every stop but the last can be picked, and
 * a target at or before the picked stop moves to the stop after it.
 */
class DepartureStopClickListener implements View.OnClickListener {
    private final AboBoardingSelectionScreen screen;

    DepartureStopClickListener(AboBoardingSelectionScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        int count = screen.locations.length - 1;
        if (count <= 0) {
            return;
        }
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = screen.locations[i].getName();
        }
        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.haf_push_start)
                .setItems(names, (dialog, which) -> {
                    screen.fromIndex = which;
                    if (screen.toIndex <= which) {
                        screen.toIndex = which + 1;
                    }
                    screen.setupToolbar();
                    dialog.dismiss();
                })
                .show();
    }
}
