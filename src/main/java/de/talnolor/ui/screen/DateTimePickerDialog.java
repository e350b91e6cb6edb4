/*
 * Shows a dialog for picking a date and time, made of a time picker, a swipeable pager of days
 * around a reference date, departure and arrival radio buttons, optional quick buttons for times
 * relative to now, and earlier/later day arrows. The field selectedDate is the shared state: page
 * changes, the date-picker result and quick buttons replace it, and setupToolbar then copies its
 * hour and minute into the time picker and moves the pager to its day. OK merges the pager's day
 * with the picker's hour and minute and hands it to timeListener with the departure flag. A
 * dismiss always asks navigation to show the calling view again.
 */
package de.talnolor.ui.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorDialog;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.INeedTime;
import de.talnolor.utils.extension.DateFormatType;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.StringUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DateTimePickerDialog extends TalnolorDialog {

    /**
     * The calling view, shown again on dismiss and passed to DatePickerDialog through
     * DateItemClickListener's outer instance.
     */
    TalnolorView view;
    /**
     * Receiver of the final choice: OK and the quick buttons call setTime on it, cancel never
     * does.
     */
    INeedTime timeListener;
    /**
     * Day and time currently shown; only the day part counts for the pager, while OK takes hour
     * and minute from timePicker instead.
     */
    MyCalendar selectedDate;
    /**
     * Kept in step with the departure radio button on each click of either button, and passed to
     * timeListener as the departure flag.
     */
    boolean departureSelected;
    TimePicker timePicker;
    private RadioButton arrivalButton;
    private RadioButton departureButton;
    private ViewPager datePager;
    private DatePagerAdapter datePagerAdapter;
    private View laterButton;
    private View earlierButton;
    private AlertDialog dialog;
    private ViewGroup contentView;
    private DateItemClickListener dateItemClickListener;
    private final DepartureCheckListener radioClickListener;

    public DateTimePickerDialog(@NonNull TalnolorContext context,
                                @NonNull TalnolorView view,
                                @NonNull INeedTime needTime,
                                @NonNull MyCalendar selectedDate,
                                boolean departure) {
        super(context);
        this.view = view;
        this.timeListener = needTime;
        // Keeps its own MyCalendar built from the argument rather than holding the caller's
        // object.
        this.selectedDate = new MyCalendar(selectedDate);
        this.departureSelected = departure;
        this.dateItemClickListener = new DateItemClickListener();
        this.radioClickListener = new DepartureCheckListener();

        // The layout is built here so that the widget fields and contentView are set before
        // setDepartureArrivalEnabled or getDialog can use them.
        this.contentView = layoutTabletContent();
    }

    @Override
    public void onShow() {
        super.onShow();

        Webbug.trackEvent("datetimepicker-opened");
    }

    public void setDepartureArrivalEnabled(boolean enableDeparture, boolean enableArrival) {
        // Hiding both buttons would leave no way to choose, so that call is rejected with
        // IllegalArgumentException.
        if (!enableDeparture && !enableArrival)
            throw new IllegalArgumentException("At least departure or arrival must be enabled");

        departureButton.setVisibility(enableDeparture ? View.VISIBLE : View.GONE);
        arrivalButton.setVisibility(enableArrival? View.VISIBLE : View.GONE);
    }

    private ViewGroup layoutTabletContent() {
        // Inflated without a parent because AlertDialog hosts it later through setView.
        final ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_combined_datetimepicker_dialog, null);

        timePicker = view.findViewById(de.talnolor.common.R.id.picker_time);
        timePicker.setIs24HourView(TalnolorConfig.getInstance().is24HourFormat());

        departureButton = view.findViewById(de.talnolor.common.R.id.radio_departure);
        departureButton.setChecked(departureSelected);
        arrivalButton = view.findViewById(de.talnolor.common.R.id.radio_arrival);
        arrivalButton.setChecked(!departureSelected);
        departureButton.setOnClickListener(radioClickListener);
        arrivalButton.setOnClickListener(radioClickListener);

        // Each quick button is optional in the layout; button n takes entry n of both the names
        // and the values array, so these two arrays need at least as many entries as buttons
        // present.
        final Button f1 = view.findViewById(de.talnolor.common.R.id.button_datetime_forward_1);
        if(f1 != null) {
            f1.setText(getContext().getResources().getStringArray(R.array.haf_names_datetime_forward)[0]);
            f1.setOnClickListener(new ForwardClickListener(getContext().getResources().getIntArray(R.array.haf_values_datetime_forward)[0]));
        }
        final Button f2 = view.findViewById(de.talnolor.common.R.id.button_datetime_forward_2);
        if(f2 != null) {
            f2.setText(getContext().getResources().getStringArray(R.array.haf_names_datetime_forward)[1]);
            f2.setOnClickListener(new ForwardClickListener(getContext().getResources().getIntArray(R.array.haf_values_datetime_forward)[1]));
        }
        final Button f3 = view.findViewById(de.talnolor.common.R.id.button_datetime_forward_3);
        if(f3 != null) {
            f3.setText(getContext().getResources().getStringArray(R.array.haf_names_datetime_forward)[2]);
            f3.setOnClickListener(new ForwardClickListener(getContext().getResources().getIntArray(R.array.haf_values_datetime_forward)[2]));
        }
        datePager = view.findViewById(de.talnolor.common.R.id.pager_date);
        // Registered before the adapter is set, so the initial move in setupToolbar already
        // reaches PageChangeListener.
        datePager.addOnPageChangeListener(new PageChangeListener());

        datePagerAdapter = new DatePagerAdapter(this.getContext(), selectedDate, dateItemClickListener);
        datePager.setAdapter(datePagerAdapter);

        earlierButton = view.findViewById(de.talnolor.common.R.id.button_earlier);
        earlierButton.setOnClickListener(new PreviousDayClickListener());
        laterButton = view.findViewById(de.talnolor.common.R.id.button_later);
        laterButton.setOnClickListener(new NextDayClickListener());

        // Must run after the pager has its adapter, since addDefaultActions reads the pager's
        // current item through the adapter.
        setupToolbar();

        return view;
    }

    private void setupToolbar() {
        // Puts the picker on the hour and minute of selectedDate; the day is handled by the pager
        // in addDefaultActions.
        timePicker.setCurrentMinute(selectedDate.get(Calendar.MINUTE));
        timePicker.setCurrentHour(selectedDate.get(Calendar.HOUR_OF_DAY));

        addDefaultActions();
    }

    private void addDefaultActions() {
        DatePagerAdapter adapter = datePagerAdapter;
        // Day number of the page now shown, compared by getDaysInt with the selected day.
        int currentDay = adapter.getCalendarForViewPosition(datePager.getCurrentItem()).getDaysInt();

        // Only moves when the day differs; a move fires onPageSelected, which sets the date again
        // and comes back here, and this check ends that cycle once the page matches.
        if(currentDay != selectedDate.getDaysInt()) {
            int newPosition = adapter.getViewIndexForDate(selectedDate);
            // A day outside positions 0 to 1460 gets no page, so the adapter is re-centred on it
            // and its index becomes 731. Example: 800 days after the reference gives 1531, too
            // large, so the reference is reset.
            if(newPosition < 0 || newPosition >= adapter.getCount()) {
                adapter.setReferenceDate(selectedDate);
                newPosition = adapter.getViewIndexForDate(selectedDate);
            }

            // Jumps without animation so no in-between pages are selected on the way.
            datePager.setCurrentItem(newPosition, false);
        }
    }

    private void setSelectedDate(@NonNull MyCalendar selectedDate) {
        this.selectedDate = selectedDate;
        setupToolbar();
    }

    @Override
    public Dialog getDialog() {
        // The dialog is built once and reused on later calls.
        if (dialog != null) {
            return dialog;
        }

        dialog = new AlertDialog.Builder(getContext())
                        .setView(contentView)
                        .setPositiveButton(R.string.haf_ok, new DateTimeOkListener(this))
                        .setNegativeButton(de.talnolor.common.R.string.haf_cancel, new DateTimeCancelListener(this))
                        .create();
        // Cancelling, from the cancel button or otherwise, reaches this object's onCancel.
        dialog.setOnCancelListener(this);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismiss, whether after OK, cancel or a back press.
        talnolorContext.getTalnolorViewNavigation().showView(view, view, 9);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // New date is the page's day with the picker's current hour and minute, so swiping
            // keeps the time the user set.
            MyCalendar newDate = datePagerAdapter.getCalendarForViewPosition(position)
                    .set(Calendar.HOUR_OF_DAY,
                            timePicker.getCurrentHour())
                    .set(Calendar.MINUTE,
                            timePicker.getCurrentMinute());
            setSelectedDate(newDate);
            // Arrows are disabled at the first and last of the 1461 pages, matching the bounds
            // checked in the click listeners.
            earlierButton.setEnabled(position > 0);
            laterButton.setEnabled(position < datePagerAdapter.getCount() - 1);
        }

    }

    class PreviousDayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int curItem = datePager.getCurrentItem();
            // Ignored on the first page; the page change itself updates selectedDate through
            // PageChangeListener.
            if (curItem > 0) {
                datePager.setCurrentItem(curItem - 1, true);
            }
        }
    }

    class NextDayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int curItem = datePager.getCurrentItem();
            // Ignored on the last page, index getCount() - 1.
            if (curItem < datePagerAdapter.getCount() - 1) {
                datePager.setCurrentItem(curItem + 1, true);
            }
        }
    }

    class TimeListener implements INeedTime {

        @Override
        public void setTime(MyCalendar mc, boolean departure) {
            // A null result is ignored, and the departure flag from the date picker is not used
            // here.
            if (mc != null) {
                setSelectedDate(mc);
            }
        }

    }

    class DepartureCheckListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both radio buttons share this listener, so the departure button's checked state
            // alone decides the flag.
            departureSelected = departureButton.isChecked();
        }

    }

    /**
     * Sets the time to now plus the given minutes and passes it on; zero minutes means "now".
     */
    class ForwardClickListener implements View.OnClickListener {
        /**
         * Minutes added to the present moment; set once from the resource value array.
         */
        private int minutes = 0;

        public ForwardClickListener(int minutes) {
            this.minutes = minutes;
        }

        @Override
        public void onClick(View v) {
            MyCalendar newDate = new MyCalendar();
            // Adds the offset by writing the minute field of the current time, e.g. 10 minutes
            // after 14:55 writes minute 65.
            newDate.set(Calendar.MINUTE, newDate.get(Calendar.MINUTE) + minutes);
            setSelectedDate(newDate);
            if (minutes == 0) {
                // With the config flag on, now-mode passes a null time; departure is then forced
                // on by the second flag (default true) or else follows the current choice.
                if (TalnolorConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    timeListener.setTime(null,
                            TalnolorConfig.getInstance().getBool("REQUEST_NOW_ENABLES_DEPARTURE", true) || departureSelected);
                } else {
                    timeListener.setTime(newDate, departureSelected);
                }
            } else {
                timeListener.setTime(newDate, departureSelected);
            }
            // Returns to the calling view right away; unlike OK, it does not go through the
            // dialog's own dismiss path.
            talnolorContext.getTalnolorViewNavigation().showView(view, null, 9);
        }
    }

    /**
     * Opens a DatePickerDialog for the clicked date.
     */
    class DateItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag is the day set on each pager item in instantiateItem; views without it are
            // ignored.
            MyCalendar clickedDate = (MyCalendar) view.getTag(de.talnolor.common.R.id.tag_date);
            if (clickedDate == null) {
                return;
            }

            MyCalendar newDate = new MyCalendar(clickedDate)
                    .set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour())
                    .set(Calendar.MINUTE, timePicker.getCurrentMinute());

            // The result comes back through TimeListener into setSelectedDate, which moves the
            // pager to the picked day.
            DatePickerDialog dateview = new DatePickerDialog(talnolorContext, DateTimePickerDialog.this, new TimeListener(), newDate, true);
            talnolorContext.getTalnolorViewNavigation().showDialog(dateview);
        }
    }

    /**
     * Serves 1461 day pages; position 731 is the reference day and each step is one day, so
     * positions map to offsets -731 to +729.
     */
    public static class DatePagerAdapter extends PagerAdapter {
        private MyCalendar referenceDate;
        private Context context;
        private View.OnClickListener itemClickListener;

        public DatePagerAdapter(@NonNull Context context,
                                @NonNull MyCalendar referenceDate,
                                @Nullable View.OnClickListener itemClickListener) {
            this.context = context;
            this.referenceDate = referenceDate;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MyCalendar date = getCalendarForViewPosition(position);

            // The visible text and the spoken description are formatted separately, the latter
            // with the DESCRIPTION format and a prefix.
            String dateString = StringUtils.getNiceDate(context, new DateTimeValue(date.getTimeInMillis()));
            String accessibilityDescription = context.getString(de.talnolor.common.R.string.haf_descr_date_prefix) + " "
                    + StringUtils.getNiceDate(context, new DateTimeValue(date.getTimeInMillis()), false, DateFormatType.DESCRIPTION);

            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_date_viewpager_item, container, false);
            view.setText(dateString);
            view.setContentDescription(accessibilityDescription);
            view.setTag(de.talnolor.common.R.id.tag_date, date);

            // May be null, which leaves the item without a click handler.
            view.setOnClickListener(itemClickListener);

            container.addView(view);

            return view;
        }

        @NonNull
        public MyCalendar getCalendarForViewPosition(int position) {
            // Reverse of getViewIndexForDate: position 731 gives offset 0, position 734 gives +3.
            int dayOffset = toDayOffset(position);

            // Adds whole days in milliseconds to the reference time, so the result keeps the
            // reference's time of day; a new MyCalendar is returned each call.
            long timeOffset = referenceDate.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(dayOffset, TimeUnit.DAYS);

            return new MyCalendar().setTimeInMillis(timeOffset);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be rebuilt after notifyDataSetChanged, since all dates shift
            // when the reference changes.
            return POSITION_NONE;
        }

        public void setReferenceDate(@NonNull MyCalendar referenceDate) {
            this.referenceDate = new MyCalendar(referenceDate);
            notifyDataSetChanged();
        }

        public int getViewIndexForDate(@NonNull MyCalendar date) {
            int referenceDateDays = referenceDate.getDaysInt();
            // Day difference plus 731; e.g. a date 3 days after the reference gives 734, the
            // reference itself 731. The result may fall outside 0 to 1460, which callers must
            // check.
            int index = date.getDaysInt() - referenceDateDays + 730 + 1;
            return index;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // about two years in each direction around the reference date => 1461 dates
            return 1461;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private int toDayOffset(int position) {
            // Position 0 is 731 days before the reference.
            return position - 730 - 1;
        }
    }

    /**
     * OK takes the day of the pager and the hour and minute of the time picker and passes them on
     * with the departure choice; the dismiss then returns to the calling view.
     */
    static class DateTimeOkListener implements DialogInterface.OnClickListener {
        private final DateTimePickerDialog picker;

        DateTimeOkListener(DateTimePickerDialog picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            MyCalendar time = new MyCalendar(picker.selectedDate)
                    .set(Calendar.HOUR_OF_DAY, picker.timePicker.getCurrentHour())
                    .set(Calendar.MINUTE, picker.timePicker.getCurrentMinute());
            picker.timeListener.setTime(time, picker.departureSelected);
        }
    }

    /**
     * Cancel passes nothing on; the dismiss returns to the calling view.
     */
    static class DateTimeCancelListener implements DialogInterface.OnClickListener {
        private final DateTimePickerDialog picker;

        DateTimeCancelListener(DateTimePickerDialog picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}
