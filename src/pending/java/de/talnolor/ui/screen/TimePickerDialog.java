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

/**
 * Dialog for picking a time and choosing departure or arrival, starting from the given calendar
 * and flag.
 */
public class TimePickerDialog extends TalnolorDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    TalnolorView parentView3;
    INeedTime needTime;
    MyCalendar calendar;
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
        this.calendar = new MyCalendar(calendar);
        this.departure = departure;

        // calendar and departure must be assigned first: setupToolbar reads departure for the
        // radio buttons and calendar for the picker through addDefaultActions.
        contentView = setupToolbar();
        titleView = layoutTabletContent();
    }

    /**
     * The title view is inflated without a parent because getDialog hands it to the AlertDialog as
     * custom title.
     */
    @SuppressLint("InflateParams")
    private ViewGroup layoutTabletContent() {
        ViewGroup titleView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_timepicker_dialog_title, null);

        // Each of the three forward buttons gets its own listener bound to this dialog.
        titleView.findViewById(de.talnolor.common.R.id.button_datetime_forward_1).setOnClickListener(
                new TimePickerForward1Listener(this));
        titleView.findViewById(de.talnolor.common.R.id.button_datetime_forward_2).setOnClickListener(
                new TimePickerForward2Listener(this));
        titleView.findViewById(de.talnolor.common.R.id.button_datetime_forward_3).setOnClickListener(
                new TimePickerForward3Listener(this));
        return titleView;
    }

    /**
     * The content view is inflated without a parent because getDialog hands it to the AlertDialog.
     */
    @SuppressLint("InflateParams")
    private ViewGroup setupToolbar() {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_timepicker_dialog, null);
        timePicker = contentView.findViewById(de.talnolor.common.R.id.picker_time);
        timePicker.setIs24HourView(TalnolorConfig.getInstance().is24HourFormat());
        addDefaultActions();
        departureRadio = contentView.findViewById(de.talnolor.common.R.id.radio_departure);
        departureRadio.setChecked(departure);
        arrivalRadio = contentView.findViewById(de.talnolor.common.R.id.radio_arrival);
        arrivalRadio.setChecked(!departure);
        departureRadio.setOnClickListener(this);
        arrivalRadio.setOnClickListener(this);
        return contentView;
    }


    /**
     * Needs timePicker to be assigned before it is called.
     */
    final void addDefaultActions() {
        // 12 = minute, 11 = hour of day
        timePicker.setCurrentMinute(calendar.get(12));
        timePicker.setCurrentHour(calendar.get(11));
    }

    @Override
    public Dialog getDialog() {
        // A new AlertDialog is built on each call around the same content and title views.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(contentView)
                .setPositiveButton(R.string.haf_ok,
                        new TimePickerOkListener(this))
                .setNegativeButton(de.talnolor.common.R.string.haf_cancel, new TimePickerCancelListener(this))
                .setCustomTitle(titleView)
                .create();
        // Cancelling reaches onCancel below, which returns to parentView3 just as onDismiss does.
        dialog.setOnCancelListener(this);
        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        talnolorContext.getTalnolorViewNavigation().showView(parentView3, parentView3, 9);
    }


    @Override
    public void onCancel(DialogInterface d) {
        super.onCancel(d);
        talnolorContext.getTalnolorViewNavigation().showView(parentView3, parentView3, 9);
    }


    @Override
    public void onClick(View arg0) {
        // Only the two radio buttons use this listener; departure follows the departure radio, so
        // choosing arrival sets it to false.
        if (arg0 == departureRadio || arg0 == arrivalRadio) {
            departure = departureRadio.isChecked();
        }
    }
}
