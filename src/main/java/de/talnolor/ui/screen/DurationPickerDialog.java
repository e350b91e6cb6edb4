/*
 * Shows a dialog with an hours picker and a minutes picker and reports the chosen duration in
 * minutes to an OnDurationSetListener. Settings are set through the chained setters. Then create
 * inflates the pickers and calls refreshPickers, which clamps the settings and loads them into the
 * pickers, so setters called after create take effect only when refreshPickers runs again. OK
 * reports the picked value through readDuration and Reset reports the initial value, both via
 * notifyListener.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public class DurationPickerDialog {

    public OnDurationSetListener durationListener;
    /**
     * Duration in minutes that refreshPickers preselects; refreshPickers lowers it to maxMinutes
     * but does not raise it when negative.
     */
    public int value = 0;
    /**
     * Reported by the Reset button; a null value is reported as 0.
     */
    public Integer initialValue;
    public String title;
    /**
     * Upper limit in minutes; 5999 is 99 hours 59 minutes, which matches the largest hour value of
     * 99.
     */
    public int maxMinutes = 5999;
    /**
     * Each entry of the minutes picker stands for this many minutes, so that picker holds indexes,
     * not minutes.
     */
    public int minuteStep = 1;
    public NumberPicker hoursPicker;
    public NumberPicker minutesPicker;

    public Dialog create(Context context) {
        ViewGroup durationDialogView = createPickerView(context);

        DialogInterface.OnClickListener okClickListener = this::onOkClicked;
        DialogInterface.OnClickListener resetClickListener = this::onResetClicked;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(durationDialogView)
                .setPositiveButton(R.string.haf_ok, okClickListener)
                .setNegativeButton(R.string.haf_reset, resetClickListener)
                .setTitle(title)
                .create();

        // Must follow createPickerView, because refreshPickers returns without effect while the
        // picker fields are still null.
        refreshPickers();
        return dialog;
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        notifyListener(readDuration());
    }

    private void onResetClicked(DialogInterface dialog, int which) {
        // Does not read the pickers, so whatever the user dialled in is discarded.
        notifyListener(initialValue == null ? 0 : initialValue);
    }

    /**
     * Walks the view tree depth first and switches each EditText it finds to numeric input.
     */
    public final void setNumericInputs(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                setNumericInputs((ViewGroup) child);
            } else if (child instanceof EditText) {
                ((EditText) child).setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    public final int readDuration() {
        // Clearing focus makes a picker take over text the user typed before its value is read.
        hoursPicker.clearFocus();
        minutesPicker.clearFocus();
        // The minutes value is an index, so it is multiplied by the step: with step 15, hour 1 and
        // index 2 this gives 60 + 30 = 90. The cap is needed because the last hour still offers
        // every minute entry; with a limit of 90, picking 1:45 gives 105, which is returned as 90.
        return Math.min(maxMinutes, hoursPicker.getValue() * 60 + minutesPicker.getValue() * minuteStep);
    }

    public final void notifyListener(int minutes) {
        // Without a listener the choice is dropped.
        if (durationListener != null) {
            durationListener.onDurationSet(minutes);
        }
    }

    public DurationPickerDialog setListener(OnDurationSetListener listener) {
        this.durationListener = listener;
        return this;
    }

    public DurationPickerDialog setInitialValue(Integer initialValue) {
        this.initialValue = initialValue;
        return this;
    }

    public DurationPickerDialog setValue(int value) {
        this.value = value;
        return this;
    }

    public DurationPickerDialog setMinuteStep(int step) {
        this.minuteStep = step;
        return this;
    }

    public DurationPickerDialog setMaxMinutes(int maxMinutes) {
        this.maxMinutes = maxMinutes;
        return this;
    }

    public DurationPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @SuppressLint("InflateParams")
    public final ViewGroup createPickerView(Context context) {
        // Inflated without a parent, because the AlertDialog supplies the container through
        // setView.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.haf_dialog_duration_picker, null);

        hoursPicker = viewGroup.findViewById(R.id.number_hours);
        minutesPicker = viewGroup.findViewById(R.id.number_minutes);

        // Starting ranges only; refreshPickers replaces the hour maximum and the minutes range
        // with the clamped settings.
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(99);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);

        return viewGroup;
    }

    public void refreshPickers() {
        // validate input and correct possible problems (except minute step)
        if (hoursPicker == null || minutesPicker == null) {
            return;
        }
        if (maxMinutes < 1) {
            maxMinutes = 1;
        } else if (maxMinutes >= 6000) {
            maxMinutes = 5999;
        }
        // For example, a value of 200 with a limit of 120 becomes 120.
        if (value > maxMinutes) {
            value = maxMinutes;
        }

        // check minStep
        if (minuteStep < 1) {
            minuteStep = 1;
        } else if (minuteStep >= 60) {
            // A step of 60 or more falls back to 30.
            minuteStep = 30;
        }
        // 60 must be divisible by minuteStep
        while (60 % minuteStep > 0) {
            // Example: a step of 7 drops to 6, and a step of 25 drops to 20.
            minuteStep--;
        }

        hoursPicker.setMinValue(0);
        // For example, a limit of 150 minutes allows hours 0 to 2.
        hoursPicker.setMaxValue(maxMinutes / 60);
        hoursPicker.setValue(value / 60);

        minutesPicker.setMinValue(0);
        // One entry per step within an hour, so step 15 gives indexes 0 to 3.
        minutesPicker.setMaxValue(60 / minuteStep - 1);

        String[] minutes = new String[60 / minuteStep];
        for (int i = 0; i < minutes.length; i++) {
            int minutesValue = minuteStep * i;
            // Labels are padded to two digits, so step 15 gives "00", "15", "30" and "45".
            minutes[i] = (minutesValue < 10 ? "0" : "") + minutesValue;
        }
        minutesPicker.setDisplayedValues(minutes);
        // make the text inputs of the minutes picker numeric
        setNumericInputs(minutesPicker);
        // Turns the minute part into an index and rounds down to a step: value 95 with step 15
        // selects hour 1 and index 2, shown as "30".
        minutesPicker.setValue((value % 60) / minuteStep);
    }

    /**
     * Interface for callback listener when the user has finished selecting the duration.
     */
    public interface OnDurationSetListener {
        /**
         * Called when the user chose a duration
         *
         * @param duration the selected duration in minutes
         */
        void onDurationSet(int duration);
    }
}
