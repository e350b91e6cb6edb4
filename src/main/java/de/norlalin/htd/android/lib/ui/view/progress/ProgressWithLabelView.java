/*
 * Lays out a progress spinner and a text label in one horizontal, vertically centred row, with 16
 * dp of padding around the row and between the spinner and the label.
 */
package de.norlalin.htd.android.lib.ui.view.progress;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress indicator with a label beside it, the content of a working dialog.
 */
public class ProgressWithLabelView extends LinearLayout {
    private final TextView labelView;

    public ProgressWithLabelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With a display density of 2.0 this is 32 pixels, and the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context));
        labelView = new TextView(context);
        labelView.setPadding(padding, 0, 0, 0);
        addView(labelView);
    }

    public void setLabel(int labelRes) {
        labelView.setText(labelRes);
    }
}
