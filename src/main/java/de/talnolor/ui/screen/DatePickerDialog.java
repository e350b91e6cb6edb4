/*
 * Lets the user pick a day and choose departure or arrival, then passes the result to a time
 * receiver and returns to the screen it came from. The constructor builds the content view from a
 * new calendar made from the given one, so the picker opens on that day. getDialog wraps this view
 * in an alert dialog whose OK listener joins the calendar's time to the picked day, while the
 * radio buttons keep the departure flag current. Both buttons end in a dismiss, and onDismiss
 * reshows the back view.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorDialog;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.INeedTime;

import java.util.Calendar;

/**
 * Zur Auswahl einer Datum angezeigte Dialogview.
 */
public class DatePickerDialog extends TalnolorDialog implements View.OnClickListener {

    /**
     * These fields are package-private so that the nested listeners can read the picker, the
     * receiver, the calendar and the flag.
     */
    DatePicker datePicker;
    TalnolorView backView;
    INeedTime timeSource;
    MyCalendar calendar;
    boolean departure;
    ViewGroup contentView;
    RadioButton departureButton;
    RadioButton arrivalButton;

    public DatePickerDialog(TalnolorContext hc,
                            TalnolorView backView, INeedTime timeSource,
                            MyCalendar calendar, boolean departure) {
        super(hc);
        this.backView = backView;
        this.timeSource = timeSource;
        // The picker and the OK listener work on this new calendar object, not on the one passed
        // in.
        this.calendar = new MyCalendar(calendar);
        this.departure = departure;
        this.contentView = layoutTabletContent();
    }

    /**
     * Inflaten der Dateneingabeoberfläche.
     */
    @SuppressLint("InflateParams")
    private ViewGroup layoutTabletContent() {
        ViewGroup content;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        content = (ViewGroup) inflater.inflate(R.layout.haf_datepicker_dialog, null);

        datePicker = content.findViewById(de.talnolor.common.R.id.picker_date);
        // Shows the calendar view without spinners. updateDate takes the zero-based Calendar
        // month, so the picker opens on the day the calendar holds.
        datePicker.setCalendarViewShown(true);
        datePicker.setSpinnersShown(false);
        datePicker.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        departureButton = content.findViewById(de.talnolor.common.R.id.radio_departure);
        // The two buttons start in opposite checked states, set from the given flag.
        departureButton.setChecked(departure);
        arrivalButton = content.findViewById(de.talnolor.common.R.id.radio_arrival);
        arrivalButton.setChecked(!departure);

        departureButton.setOnClickListener(this);
        arrivalButton.setOnClickListener(this);
        return content;
    }

    @Override
    public Dialog getDialog() {
        AlertDialog dlg;
        dlg = new AlertDialog.Builder(getContext()).setView(contentView)
                .setPositiveButton(R.string.haf_ok, new DatePickerOkListener(this))
                .setNegativeButton(de.talnolor.common.R.string.haf_cancel, new DatePickerCancelListener(this)).create();
        // Cancelling by back or by an outside touch also reaches this dialog's onCancel.
        dlg.setOnCancelListener(this);
        return dlg;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on each dismiss, whether after OK, Cancel or back, and leads to the back view.
        setupToolbar();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v == departureButton || v == arrivalButton) {
            // The flag follows the departure button's checked state, so a click on arrival sets it
            // to false once arrival is checked.
            departure = departureButton.isChecked();
        }
    }

    /**
     * Zur vorherigen Ansicht zurückkehren.
     */
    final void setupToolbar() {
        // The back view is reshown as a dialog if it is a TalnolorDialog or is shown as a dialog,
        // otherwise as a full view.
        if (backView instanceof TalnolorDialog
                || backView.getShowsDialog()) {
            talnolorContext.getTalnolorViewNavigation().showDialog(backView);
        } else {
            // Otherwise the back view is shown as a full view, passed as both of the first two
            // arguments, with the value 9.
            talnolorContext.getTalnolorViewNavigation().showView(backView, backView, 9);
        }
    }

    /**
     * OK keeps the time of the calendar, takes the picked day and passes it on with the departure
     * choice; the dismiss then returns to the back view.
     */
    static class DatePickerOkListener implements DialogInterface.OnClickListener {
        private final DatePickerDialog picker;

        DatePickerOkListener(DatePickerDialog picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // DatePicker.getMonth is zero-based like Calendar.MONTH, so the month is set without
            // adjustment. The receiver gets the departure flag as the radio buttons last set it.
            MyCalendar date = new MyCalendar(picker.calendar)
                    .set(Calendar.YEAR, picker.datePicker.getYear())
                    .set(Calendar.MONTH, picker.datePicker.getMonth())
                    .set(Calendar.DAY_OF_MONTH, picker.datePicker.getDayOfMonth());
            picker.timeSource.setTime(date, picker.departure);
        }
    }

    /**
     * Cancel passes nothing on; the dismiss returns to the back view.
     */
    static class DatePickerCancelListener implements DialogInterface.OnClickListener {
        private final DatePickerDialog picker;

        DatePickerCancelListener(DatePickerDialog picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel also dismisses the dialog, so onCancel runs first and then onDismiss.
            dialog.cancel();
        }
    }
}
