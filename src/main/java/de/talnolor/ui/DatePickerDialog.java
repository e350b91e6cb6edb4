package de.talnolor.ui;

import android.content.Context;
import android.widget.DatePicker;

import de.talnolor.data.DateTimeValue;
import de.talnolor.main.LineSelectionListener;

import java.util.Calendar;

/**
 * Date-only picker, the day part of {@link DateTimePicker}. The chosen day keeps the time of the
 * given date and goes to callback together with the departure flag it was opened with.
 */
public class DatePickerDialog {

    public final Context context;
    public final LineSelectionListener callback;
    public final DateTimeValue dateTime;
    public final boolean departure;
    /**
     * Days from today of the first and last selectable day; -1 leaves that side open.
     */
    public int minOffset = -1;
    public int maxOffset = -1;

    public DatePickerDialog(Context context, LineSelectionListener callback, DateTimeValue dateTime, boolean departure) {
        this.context = context;
        this.callback = callback;
        this.dateTime = new DateTimeValue(dateTime == null ? new DateTimeValue() : dateTime);
        this.departure = departure;
    }

    public void setMinOffset(int offset) {
        minOffset = offset;
    }

    public void setMaxOffset(int offset) {
        maxOffset = offset;
    }

    public void show() {
        createDialog().show();
    }

    public final android.app.DatePickerDialog createDialog() {
        // DatePicker months count from 0, DateTimeValue months from 1.
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, this::onDateSet,
                dateTime.getField(Calendar.YEAR), dateTime.getField(Calendar.MONTH) - 1, dateTime.getField(Calendar.DAY_OF_MONTH));
        if (minOffset != -1) {
            dialog.getDatePicker().setMinDate(new DateTimeValue().plusDays2(minOffset).toEpochMillis());
        }
        if (maxOffset != -1) {
            dialog.getDatePicker().setMaxDate(new DateTimeValue().plusDays2(maxOffset).toEpochMillis());
        }
        return dialog;
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        DateTimeValue date = new DateTimeValue(dateTime)
                .setField(Calendar.YEAR, year)
                .setField(Calendar.MONTH, month + 1)
                .setField(Calendar.DAY_OF_MONTH, dayOfMonth);
        callback.onLineSelected(date, departure);
    }
}
