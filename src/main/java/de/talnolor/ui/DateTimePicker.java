/*
 * Lets the user pick a date and time in a dialog, together with a departure or arrival choice, and
 * reports the result to a LineSelectionListener. createView inflates the layout and wires a
 * swipeable date pager, a time picker, radio buttons, earlier and later arrows and up to three
 * quick forward buttons. createDialog wraps that view in an alert dialog, and show2 opens it. The
 * current value lives in dateTime: page changes, results from the nested date dialog and forward
 * buttons write to it, and refreshAll pushes it back into the views. Set the min and max offsets
 * before the view is built, because the date adapter reads them only at that point.
 */
package de.talnolor.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.viewpager2.widget.ViewPager2;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.main.LineSelectionListener;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.DateAdapter;
import de.talnolor.ui.utils.ViewPagerHeightSyncer;
import de.talnolor.utils.ViewUtils;

import java.util.Calendar;

public class DateTimePicker {

    /**
     * Receives the accepted date and time. It receives null instead from a zero-offset forward
     * button when the config asks for now mode.
     */
    public final LineSelectionListener callback;

    public final TagClickListener tagClickListener;
    public final RadioClickListener radioClickListener;
    public final Context context;
    public RadioButton departureButton;
    public RadioButton arrivalButton;
    public TimePicker timePicker;
    public ViewPager2 datePager;
    public DateAdapter pagerAdapter;
    public View earlierButton;
    public View laterButton;
    public View presetsLayout;
    public Dialog dialog;
    public DateTimeValue dateTime;
    /**
     * True for departure and false for arrival. Every radio click updates it, and it is passed
     * with every result.
     */
    public boolean departureMode;
    public boolean departureVisible = true;
    public boolean arrivalVisible = true;
    public final ViewPagerHeightSyncer pagerHelper = new ViewPagerHeightSyncer();
    /**
     * Date range limits handed to the date adapter and to the nested date dialog. Both default to
     * -1, and any minOffset of 0 or less keeps the forward buttons visible.
     */
    public int minOffset = -1;
    public int maxOffset = -1;

    public DateTimePicker(Context context, LineSelectionListener callback, DateTimeValue dateTime, boolean departureMode) {
        this.context = context;
        this.callback = callback;
        // Null falls back to a new default value. Either way the input is wrapped in a new
        // DateTimeValue, so the field never holds the caller's reference.
        this.dateTime = new DateTimeValue(dateTime == null ? new DateTimeValue() : dateTime);
        this.departureMode = departureMode;
        tagClickListener = new TagClickListener();
        radioClickListener = new RadioClickListener();
    }

    private void onAccept(DialogInterface dialog, int which) {
        Webbug.trackEvent("datetimepicker-changed", new Webbug.Param("type", "accepted"));
        // Clearing focus makes the time picker apply any value still being typed before hour and
        // minute are read.
        timePicker.clearFocus();
        // The date comes from the page currently shown, not from dateTime, and the picker's hour
        // and minute are set on it.
        DateTimeValue time = pagerAdapter.dateAt(datePager.getCurrentItem());
        time.setField(Calendar.HOUR_OF_DAY, timePicker.getHour()).setField(Calendar.MINUTE, timePicker.getMinute());
        callback.onLineSelected(time, departureMode);
    }

    public static void onCancel(DialogInterface dialog, int which) {
        Webbug.trackEvent("datetimepicker-changed", new Webbug.Param("type", "cancelled"));
    }

    /**
     * Sets the visibility of the quick selection layout.
     *
     * @param showPresets whether to show the quick selection layout
     */
    public void setPresetsVisible(boolean showPresets) {
        ViewUtils.setVisible(presetsLayout, showPresets);
    }

    @SuppressLint("InflateParams")
    public final ViewGroup createView(Context context) {
        // No parent is passed because the view goes into a dialog through setView. The lint
        // warning this causes is suppressed above.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_combined_datetimepicker_dialog, null);

        timePicker = view.findViewById(R.id.picker_time);
        timePicker.setIs24HourView(MainConfig.getInstance().is24HourTime());

        departureButton = view.findViewById(R.id.radio_departure);
        departureButton.setChecked(departureMode);

        arrivalButton = view.findViewById(R.id.radio_arrival);
        arrivalButton.setChecked(!departureMode);

        departureButton.setOnClickListener(radioClickListener);
        arrivalButton.setOnClickListener(radioClickListener);

        // Each of the three forward buttons is optional in the layout. Button N takes entry N-1 of
        // the names array for its label and of the values array for its offset, and all three are
        // shown only while isNowEnabled holds.
        Button forward_button = view.findViewById(R.id.button_datetime_forward_1);

        if (forward_button != null) {
            ViewUtils.setVisible(forward_button, isNowEnabled());
            forward_button.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[0]);
            forward_button.setOnClickListener(new ForwardButtonListener(context.getResources().getIntArray(R.array.haf_values_datetime_forward)[0]));
        }

        forward_button = view.findViewById(R.id.button_datetime_forward_2);

        if (forward_button != null) {
            ViewUtils.setVisible(forward_button, isNowEnabled());
            forward_button.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[1]);
            forward_button.setOnClickListener(new ForwardButtonListener(context.getResources().getIntArray(R.array.haf_values_datetime_forward)[1]));
        }

        forward_button = view.findViewById(R.id.button_datetime_forward_3);

        if (forward_button != null) {
            ViewUtils.setVisible(forward_button, isNowEnabled());
            forward_button.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[2]);
            forward_button.setOnClickListener(new ForwardButtonListener(context.getResources().getIntArray(R.array.haf_values_datetime_forward)[2]));
        }

        datePager = view.findViewById(R.id.pager_date);
        datePager.registerOnPageChangeCallback(new PagerChangeListener());
        // The adapter reads minOffset and maxOffset only here, so later calls to setMinOffset or
        // setMaxOffset do not change a pager that is already built.
        pagerAdapter = new DateAdapter(context, dateTime, new DateTimeValue(), tagClickListener, minOffset, maxOffset);
        datePager.setAdapter(pagerAdapter);

        pagerHelper.setViewPager(datePager);

        earlierButton = view.findViewById(R.id.button_earlier);
        earlierButton.setOnClickListener(new EarlierClickListener());

        laterButton = view.findViewById(R.id.button_later);
        laterButton.setOnClickListener(new LaterClickListener());

        presetsLayout = view.findViewById(R.id.layout_datetime_presets);

        refreshAll();

        return view;
    }

    /**
     * Shows the date/time picker dialog to the user.
     */
    public void show2() {
        Webbug.trackEvent("datetimepicker-opened");
        // The dialog is kept in a field so a forward button can dismiss it. If a view is built
        // through createView alone, dialog stays null and the forward buttons do nothing.
        Dialog dialog = createDialog();
        this.dialog = dialog;
        dialog.show();
    }

    public final void updateRadioVisibility() {
        ViewUtils.setVisible(departureButton, departureVisible);
        ViewUtils.setVisible(arrivalButton, arrivalVisible);
    }

    public final void updateTimePicker() {
        // Does nothing until createView has found the time picker.
        if (timePicker != null) {
            timePicker.setMinute(dateTime.getField(Calendar.MINUTE));
            timePicker.setHour(dateTime.getField(Calendar.HOUR_OF_DAY));
        }
    }

    public final void refreshAll() {
        updateTimePicker();
        selectPagerItem();
        updateRadioVisibility();
    }

    /**
     * Creates the date/time picker dialog.
     *
     * @return dialog instance
     */
    public final Dialog createDialog() {
        Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context).
                setView(createView(context))
                .setPositiveButton(R.string.haf_ok, this::onAccept)
                .setNegativeButton(R.string.haf_cancel, DateTimePicker::onCancel)
                .create();
        refreshAll();
        return dialog;
    }

    public final boolean isNowEnabled() {
        // With the default minOffset of -1 this is true. A minOffset of 1 makes it false and hides
        // the forward buttons.
        return minOffset <= 0;
    }

    /**
     * Moves the date pager to the page of the currently set {@link DateTimePicker#dateTime}
     */
    public final void selectPagerItem() {
        // Nothing to move before createView has run.
        if (datePager == null) {
            return;
        }
        // Returns early when the pager already shows the right day. This also stops the refreshAll
        // inside PagerChangeListener from moving the pager a second time.
        if (pagerAdapter.dateAt(datePager.getCurrentItem()).daysSinceBase() == dateTime.daysSinceBase()) {
            return;
        }
        int targetIndex = pagerAdapter.dateToIndex(dateTime);
        // If the date falls outside the pages the adapter holds, the adapter is re-anchored on
        // dateTime and the index is looked up again.
        if (targetIndex < 0 || targetIndex >= pagerAdapter.getItemCount()) {
            pagerAdapter.setReferenceDate(dateTime);
            targetIndex = pagerAdapter.dateToIndex(dateTime);
        }
        datePager.setCurrentItem(targetIndex, false);
    }

    /**
     * Only stores the value. Callers call refreshAll to bring the views in line.
     */
    public final void setDateTime(DateTimeValue time) {
        dateTime = time;
    }

    /**
     * Sets the visibility of the radio buttons to select departure or
     * arrival.
     *
     * @param departureVisible whether to display the "Departure" option
     * @param arrivalVisible   whether to display the "Arrival" option
     */
    public void setRadioVisibility(boolean departureVisible, boolean arrivalVisible) {
        // Stores the flags and applies them at once through refreshAll.
        this.departureVisible = departureVisible;
        this.arrivalVisible = arrivalVisible;
        refreshAll();
    }

    /**
     * Sets the maximum date to show in the dialog.
     *
     * @param offset offset
     */
    public void setMaxOffset(int offset) {
        maxOffset = offset;
    }

    /**
     * Sets the minimum date to show in the dialog.
     *
     * @param offset offset
     */
    public void setMinOffset(int offset) {
        minOffset = offset;
    }

    /**
     * Takes the result of the nested date dialog. A null date is ignored; otherwise it becomes
     * dateTime and the views follow.
     */
    public class ResultCallback implements LineSelectionListener {
        @Override
        public void onLineSelected(DateTimeValue dateTime, boolean departure) {
            if (dateTime != null) {
                setDateTime(dateTime);
                refreshAll();
            }
        }
    }

    public class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Date pages carry their date as a view tag, and a view without one is ignored.
            DateTimeValue time = (DateTimeValue) v.getTag(R.id.tag_date);

            if (time == null) {
                return;
            }

            // Keep the time currently set in the time picker on the tagged date
            time = new DateTimeValue(time).setField(Calendar.HOUR_OF_DAY, timePicker.getHour()).setField(Calendar.MINUTE, timePicker.getMinute());

            // The nested dialog gets the same offsets, so it offers the same date range as the
            // pager.
            DatePickerDialog dialog = new DatePickerDialog(context, new ResultCallback(), time, true);
            dialog.setMinOffset(minOffset);
            dialog.setMaxOffset(maxOffset);
            dialog.show();
        }

    }

    public class RadioClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only the departure button is read, and arrival mode is its negation.
            departureMode = departureButton.isChecked();
        }

    }

    public class PagerChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The newly shown day is combined with the hour and minute currently in the time
            // picker.
            DateTimeValue time = pagerAdapter.dateAt(position).setField(Calendar.HOUR_OF_DAY, timePicker.getHour()).setField(Calendar.MINUTE, timePicker.getMinute());

            setDateTime(time);

            // The arrows are disabled at the ends. With 5 pages, page 0 disables earlier and page
            // 4 disables later.
            earlierButton.setEnabled(position > 0);
            laterButton.setEnabled(position < pagerAdapter.getItemCount() - 1);

            refreshAll();
        }
    }

    public class ForwardButtonListener implements View.OnClickListener {
        public final int offset;

        public ForwardButtonListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onClick(View view) {
            // Forward buttons act only inside a dialog opened by show2.
            if (dialog == null) {
                return;
            }
            dialog.dismiss();
            DateTimeValue time = new DateTimeValue();
            // Starts from a new default DateTimeValue and adds this button's offset, taken from
            // the values array, to its minute field.
            time.setField(Calendar.MINUTE, time.getField(Calendar.MINUTE) + offset);

            setDateTime(time);

            // A zero offset reports null instead of a time when REQUEST_NOW_SETS_NOW_MODE is on;
            // the flag defaults to true here.
            if (offset == 0 && MainConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                // Pass null to signal "NOW"
                callback.onLineSelected(null, departureMode);
            } else {
                callback.onLineSelected(time, departureMode);
            }
        }
    }

    public class EarlierClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = datePager.getCurrentItem();
            // Moves back one page with a scroll animation unless already on the first page.
            // PagerChangeListener then updates dateTime and the arrows.
            if (position > 0) {
                datePager.setCurrentItem(position - 1, true);
            }
        }
    }

    public class LaterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = datePager.getCurrentItem();
            // Moves forward one page with a scroll animation unless already on the last page. The
            // page change listener does the rest.
            if (position < pagerAdapter.getItemCount() - 1) {
                datePager.setCurrentItem(position + 1, true);
            }
        }
    }
}
