/*
 * Wraps a date picker and a 24-hour time picker so that one date-and-time value can be set and
 * read. setParameters applies a DateRangeFilter: it may hide a date field, show or hide the time
 * picker, preset the date and limit the selectable range. getDate merges both pickers into a
 * single Calendar. The pickers are bound in createView, and every other method depends on those
 * fields.
 */
package de.norlalin.htd.android.lib.dialog.view.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

import java.util.Calendar;
import java.util.List;

import unnamed.DateRangeFilter;

public class DateView extends InflatedFrameLayout {

    public DatePicker datePicker;

    public TimePicker timePicker;

    public DateView(final Context context) {
        super(context);
    }

    public DateView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DateView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createView(final View view, final AttributeSet attrs) {
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // Hours run from 0 to 23, matching the HOUR_OF_DAY value that resetToNow writes and
        // getDate reads.
        timePicker.setIs24HourView(true);
    }

    public void resetToNow() {
        // Both pickers take the current local date and time from one Calendar instance, so date
        // and time agree with each other.
        final Calendar calendar = Calendar.getInstance();

        datePicker.updateDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    public Calendar getDate() {
        // Clearing focus makes a picker take over a value that is still being typed before its
        // fields are read.
        datePicker.clearFocus();
        timePicker.clearFocus();

        // The calendar starts at the current moment, so SECOND and MILLISECOND keep the current
        // values; only the date, hour and minute come from the pickers.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, datePicker.getDayOfMonth());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.YEAR, datePicker.getYear());
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        return calendar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_date;
    }

    public void setParameters(final DateRangeFilter filter) {
        hideDateFields(filter.getWeekdays());
        // The time picker is shown only when the filter allows past dates, and is gone otherwise.
        timePicker.setVisibility(filter.isAllowPastDates() ? View.VISIBLE : View.GONE);

        final Calendar referenceDate = filter.getReferenceDate();

        if (referenceDate != null) {
            datePicker.updateDate(
                    referenceDate.get(Calendar.YEAR),
                    referenceDate.get(Calendar.MONTH),
                    referenceDate.get(Calendar.DAY_OF_MONTH));
        }

        final Calendar startDate = filter.getStartDate();

        if (startDate != null) {
            // The start and end dates become the picker's lower and upper bounds in epoch
            // milliseconds; a null bound leaves that side unchanged.
            datePicker.setMinDate(startDate.getTimeInMillis());
        }

        final Calendar endDate = filter.getEndDate();

        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
    }

    // Hides a field of the system date picker, looked up by its framework id
    public final void hideDateFields(final List<Integer> weekdays) {
        // getIdentifier returns 0 when the framework has no field with that name, and a 0 id skips
        // that branch.
        final int idDatePickerYear = getResources().getIdentifier("year", "id", "android");
        final int idDatePickerMonth = getResources().getIdentifier("month", "id", "android");
        final int idDatePickerDay = getResources().getIdentifier("day", "id", "android");

        // At most one field is hidden, and the year is checked first. With weekdays [0, 1] the
        // year is hidden because 2 is missing; with [0, 2] the month is hidden; with [0, 1, 2]
        // nothing is hidden.
        if (!weekdays.contains(2) && idDatePickerYear != 0) {
            hideDateField(idDatePickerYear);
        } else if (!weekdays.contains(1) && idDatePickerMonth != 0) {
            hideDateField(idDatePickerMonth);
        } else if (!weekdays.contains(0) && idDatePickerDay != 0) {
            hideDateField(idDatePickerDay);
        }
    }

    private void hideDateField(final int id) {
        // The search stays inside the date picker, and a layout without such a child returns null,
        // so nothing is hidden then.
        final View field = datePicker.findViewById(id);
        if (field != null) {
            field.setVisibility(View.GONE);
        }
    }

}
