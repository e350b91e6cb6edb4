/*
 * Seek bar listener that turns each progress value into a minute count string for the value text
 * and the feedback's delay.
 */
package de.talnolor.ui.feedback;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the delay that the seek bar sets, in minutes, and keeps it in the feedback.
 */
class DelaySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final FeedbackConnectionScreen screen;
    private final View view;
    private final TextView valueView;
    private final FeedbackData feedback;

    DelaySeekBarListener(FeedbackConnectionScreen screen, View view, TextView valueView, FeedbackData feedback) {
        this.screen = screen;
        this.view = view;
        this.valueView = valueView;
        this.feedback = feedback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code is applied as well; progress 15
        // becomes "15" in both places.
        String delay = String.valueOf(progress);
        valueView.setText(delay);
        feedback.setDelay(delay);
    }

    /**
     * Touch start and stop need no action, since each progress change is already applied.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
