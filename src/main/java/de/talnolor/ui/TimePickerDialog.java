package de.talnolor.ui;

import android.content.Context;
import android.widget.TimePicker;

import de.talnolor.app.MainConfig;
import de.talnolor.data.DateTimeValue;
import de.talnolor.main.LineSelectionListener;

import java.util.Calendar;

/**
 * Time-only picker, the time part of {@link DateTimePicker}. The chosen time keeps the day of the
 * given date and goes to callback together with the departure flag it was opened with.
 */
public class TimePickerDialog {

    public final Context context;
    public final LineSelectionListener callback;
    public final DateTimeValue dateTime;
    public final boolean departure;

    public TimePickerDialog(Context context, LineSelectionListener callback, DateTimeValue dateTime, boolean departure) {
        this.context = context;
        this.callback = callback;
        this.dateTime = new DateTimeValue(dateTime == null ? new DateTimeValue() : dateTime);
        this.departure = departure;
    }

    public void show() {
        createDialog().show();
    }

    public final android.app.TimePickerDialog createDialog() {
        return new android.app.TimePickerDialog(context, this::onTimeSet,
                dateTime.getField(Calendar.HOUR_OF_DAY), dateTime.getField(Calendar.MINUTE), MainConfig.getInstance().is24HourTime());
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        DateTimeValue time = new DateTimeValue(dateTime)
                .setField(Calendar.HOUR_OF_DAY, hourOfDay)
                .setField(Calendar.MINUTE, minute);
        callback.onLineSelected(time, departure);
    }
}
