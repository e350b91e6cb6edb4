/*
 * Lists only the stops after the screen's boarding stop. It writes the chosen one into the
 * screen's target index and redraws the toolbar.
 */
package de.talnolor.ui.notification.screen;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

/**
 * Lets the user pick the exit stop of the journey among the stops after the boarding stop.
 */
class ArrivalStopClickListener implements View.OnClickListener {
    private final AboBoardingSelectionScreen screen;

    ArrivalStopClickListener(AboBoardingSelectionScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        final int first = screen.fromIndex + 1;
        // Example: 5 locations and fromIndex 1 give first 2 and count 3, listing stops 2 to 4.
        // With the boarding stop last, count is 0 and no dialog opens.
        int count = screen.locations.length - first;
        if (count <= 0) {
            return;
        }
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = screen.locations[first + i].getName();
        }
        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.haf_push_target)
                .setItems(names, (dialog, which) -> {
                    // The dialog's index counts from the shortened list, so first is added back to
                    // get an index into locations.
                    screen.toIndex = first + which;
                    screen.setupToolbar();
                    dialog.dismiss();
                })
                .show();
    }
}
