/*
 * Dialog for choosing the time of a search and whether it is a departure or an arrival. The
 * constructor builds a content view holding a TimePicker and two radio buttons, and a title view
 * holding three forward buttons; getDialog puts both into an AlertDialog. OK reports the picked
 * hour and minute on the stored calendar's day to the INeedTime callback, and a forward button
 * reports now plus a configured offset; both pass the current departure flag. Any dismissal,
 * cancel included, navigates back to parentView3.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TimePicker;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorDialog;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.INeedTime;

public class TimePickerDialog extends TalnolorDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    TalnolorView parentView3;
    INeedTime needTime;
    MyCalendar calendar;
    /**
     * Kept in step with the radio buttons by onClick and read by every listener that reports a
     * time.
     */
    boolean departure;

    ViewGroup contentView;
    ViewGroup titleView;

    TimePicker timePicker;
    RadioButton departureRadio;
    RadioButton arrivalRadio;

    public TimePickerDialog(TalnolorContext talnolorContext, TalnolorView parentView3, INeedTime needTime, MyCalendar calendar, boolean departure) {
        super(talnolorContext);
        this.parentView3 = parentView3;
        this.needTime = needTime;
        // calendar and departure must be set before setupToolbar, which reads both to fill the
        // picker and the radios.
        this.calendar = new MyCalendar(calendar);
        this.departure = departure;

        contentView = setupToolbar();
        // Both views must exist before getDialog is called, since it hands them to the
        // AlertDialog.
        titleView = layoutTabletContent();
    }

    @SuppressLint("InflateParams")
    private ViewGroup layoutTabletContent() {
        // Inflated without a parent because the AlertDialog attaches it as its custom title.
        ViewGroup titleView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_timepicker_dialog_title, null);

        titleView.findViewById(de.talnolor.common.R.id.button_datetime_forward_1).setOnClickListener(
                new TimePickerForward1Listener(this));
        titleView.findViewById(de.talnolor.common.R.id.button_datetime_forward_2).setOnClickListener(
                new TimePickerForward2Listener(this));
        titleView.findViewById(de.talnolor.common.R.id.button_datetime_forward_3).setOnClickListener(
                new TimePickerForward3Listener(this));
        return titleView;
    }

    @SuppressLint("InflateParams")
    private ViewGroup setupToolbar() {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_timepicker_dialog, null);
        timePicker = contentView.findViewById(de.talnolor.common.R.id.picker_time);
        // 12 or 24 hour display follows the app configuration.
        timePicker.setIs24HourView(TalnolorConfig.getInstance().is24HourFormat());
        // Must come after timePicker is assigned, since it writes the calendar's hour and minute
        // into it.
        addDefaultActions();
        departureRadio = contentView.findViewById(de.talnolor.common.R.id.radio_departure);
        departureRadio.setChecked(departure);
        arrivalRadio = contentView.findViewById(de.talnolor.common.R.id.radio_arrival);
        // Both radios are set from the one flag as opposites, so exactly one starts checked.
        arrivalRadio.setChecked(!departure);
        departureRadio.setOnClickListener(this);
        arrivalRadio.setOnClickListener(this);
        return contentView;
    }


    final void addDefaultActions() {
        timePicker.setCurrentMinute(calendar.get(MyCalendar.MINUTE));
        timePicker.setCurrentHour(calendar.get(MyCalendar.HOUR_OF_DAY));
    }

    @Override
    public Dialog getDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(contentView)
                .setPositiveButton(R.string.haf_ok,
                        new TimePickerOkListener(this))
                .setNegativeButton(de.talnolor.common.R.string.haf_cancel, new TimePickerCancelListener(this))
                .setCustomTitle(titleView)
                .create();
        // Cancelling also dismisses, so onDismiss returns to parentView3.
        dialog.setOnCancelListener(this);
        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Returns to the calling view for OK, cancel and any other dismissal alike.
        talnolorContext.getTalnolorViewNavigation().showView(parentView3, parentView3, 9);
    }


    @Override
    public void onCancel(DialogInterface d) {
        // Registered in getDialog; it adds nothing to the base handling, and the return to the
        // caller happens in onDismiss.
        super.onCancel(d);
    }


    @Override
    public void onClick(View arg0) {
        if (arg0 == departureRadio || arg0 == arrivalRadio) {
            // A click on either radio rereads the departure radio, so the flag is true exactly
            // when departure is checked after the click.
            departure = departureRadio.isChecked();
        }
    }

    /**
     * A forward button sets the time to now plus the minutes of its entry in
     * haf_values_datetime_forward and passes it on at once.
     */
    abstract static class TimePickerForwardListener implements View.OnClickListener {
        private final TimePickerDialog picker;
        private final int index;

        TimePickerForwardListener(TimePickerDialog picker, int index) {
            this.picker = picker;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // index selects the entry of haf_values_datetime_forward: the first button reads
            // position 0 and the third position 2, so the array needs at least three entries.
            int minutes = picker.getContext().getResources().getIntArray(R.array.haf_values_datetime_forward)[index];
            MyCalendar time = new MyCalendar();
            // The offset is added to the minute field of a fresh calendar holding now, ignoring
            // both the picker and the stored calendar; for example, 10:50 with an entry of 15 sets
            // the minute to 65, leaving the carry into the hour to MyCalendar.
            time.set(MyCalendar.MINUTE, time.get(MyCalendar.MINUTE) + minutes);
            picker.needTime.setTime(time, picker.departure);
            // Navigates back here directly, not through the dialog's dismiss.
            picker.talnolorContext.getTalnolorViewNavigation().showView(picker.parentView3, picker.parentView3, 9);
        }
    }

    static class TimePickerForward1Listener extends TimePickerForwardListener {
        TimePickerForward1Listener(TimePickerDialog picker) {
            super(picker, 0);
        }
    }

    static class TimePickerForward2Listener extends TimePickerForwardListener {
        TimePickerForward2Listener(TimePickerDialog picker) {
            super(picker, 1);
        }
    }

    static class TimePickerForward3Listener extends TimePickerForwardListener {
        TimePickerForward3Listener(TimePickerDialog picker) {
            super(picker, 2);
        }
    }

    /**
     * OK keeps the day of the calendar, takes the picked hour and minute and passes them on with
     * the departure choice; the dismiss then returns to the calling view.
     */
    static class TimePickerOkListener implements DialogInterface.OnClickListener {
        private final TimePickerDialog picker;

        TimePickerOkListener(TimePickerDialog picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            MyCalendar time = new MyCalendar(picker.calendar)
                    .set(MyCalendar.HOUR_OF_DAY, picker.timePicker.getCurrentHour())
                    .set(MyCalendar.MINUTE, picker.timePicker.getCurrentMinute());
            // The flag passed is the latest radio choice, not the value given to the constructor.
            picker.needTime.setTime(time, picker.departure);
        }
    }

    /**
     * Cancel passes nothing on; the dismiss returns to the calling view.
     */
    static class TimePickerCancelListener implements DialogInterface.OnClickListener {
        private final TimePickerDialog picker;

        TimePickerCancelListener(TimePickerDialog picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Goes through cancel rather than dismiss, so the dialog's OnCancelListener, this
            // TimePickerDialog, is told as well.
            dialog.cancel();
        }
    }
}
