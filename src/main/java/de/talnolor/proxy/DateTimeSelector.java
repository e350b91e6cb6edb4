/*
 * Keeps a date/time button in sync with a shared date provider and a departure/arrival toggle, and
 * lets the user change both through a picker dialog. A Builder collects the collaborators; the
 * constructor requires a date provider and immediately schedules a text refresh. Every change to
 * date or direction ends in refresh(), which on the UI thread looks the button up again in the
 * fragment's view, rebinds its click listener and rewrites its text and accessibility description.
 * A confirmed picker selection writes both values back and then calls onCancel on the optional
 * request.
 */
package de.talnolor.proxy;

import android.content.Context;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.Cancelable;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.proxy.datetime.DateTimeProvider;
import de.talnolor.proxy.departure.DepartureToggle;
import de.talnolor.ui.DateTimePicker;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public class DateTimeSelector {

    public final Context context;

    public final TalnolorViewFragment framework;

    public final DateTimeProvider dateTimeProxy;

    public final DepartureToggle departureProxy;

    public final boolean shortFormat;

    /**
     * Optional; after each confirmed picker selection its onCancel is called, so it can be null.
     */
    public final Cancelable request;

    /**
     * These two flags only decide which radio buttons the picker shows; they are read when the
     * dialog opens, not when they change.
     */
    public boolean departureEnabled = true;

    public boolean arrivalEnabled = true;

    /**
     * Stays null until initButton finds the button in the fragment's view; all writes to it are
     * guarded by a null check.
     */
    public DateTimeButton dateTimeButton;

    public static class Builder {

        public final Context context;

        public TalnolorViewFragment framework;

        public DateTimeProvider dateTimeProxy;

        public DepartureToggle departureProxy;

        public Cancelable request = null;

        public boolean shortFormat = false;

        public Builder(Context context) {
            this.context = context;
        }

        public DateTimeSelector build() {
            return new DateTimeSelector(this);
        }

        public Builder setDateTimeProxy(DateTimeProvider proxy) {
            this.dateTimeProxy = proxy;
            return this;
        }

        public Builder setDepartureProxy(DepartureToggle proxy) {
            this.departureProxy = proxy;
            return this;
        }

        public Builder setRequest(Cancelable request) {
            this.request = request;
            return this;
        }

        public Builder setFramework(TalnolorViewFragment framework) {
            this.framework = framework;
            return this;
        }

        public Builder setShortFormat(boolean shortFormat) {
            this.shortFormat = shortFormat;
            return this;
        }

    }

    /**
     * Only the date provider is checked here; refresh() runs last so the button shows the initial
     * state once the UI thread gets to it.
     */
    public DateTimeSelector(Builder builder) {
        if (builder.dateTimeProxy == null) {
            throw new IllegalArgumentException("no null proxy allowed");
        }

        context = builder.context;
        framework = builder.framework;
        dateTimeProxy = builder.dateTimeProxy;
        departureProxy = builder.departureProxy;
        shortFormat = builder.shortFormat;
        request = builder.request;

        refresh();
    }

    public DateTimeValue getDate() {
        return dateTimeProxy.getDate();
    }

    public void setDate(DateTimeValue date) {
        // A null date stands for "now"; with REQUEST_NOW_SETS_NOW_MODE false (the default is
        // true), null is replaced by a freshly constructed DateTimeValue, so "now" mode is never
        // stored.
        if (date == null && !ConfigAccessor.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            dateTimeProxy.setDate(new DateTimeValue());
        } else {
            dateTimeProxy.setDate(date);
        }
        refresh();
    }

    public void setDeparture(boolean isDeparture) {
        // Writes and refreshes only when the direction actually changes, so repeated calls with
        // the same value cost nothing.
        if (departureProxy.isDeparture() != isDeparture) {
            departureProxy.setDeparture(isDeparture);
            refresh();
        }
    }

    public void setEnabledModes(boolean departure, boolean arrival) {
        // Rejecting both-false keeps the picker from showing no direction choice at all; the flags
        // are applied the next time the dialog opens.
        if (!departure && !arrival) {
            throw new IllegalArgumentException("At least departure or arrival must be enabled");
        }

        this.departureEnabled = departure;
        this.arrivalEnabled = arrival;
    }

    public void setEnabled(boolean isEnabled) {
        // Before the button has been found this does nothing, and the state is not remembered for
        // later.
        if (dateTimeButton != null) {
            dateTimeButton.setEnabled(isEnabled);
        }
    }

    // Called to update the text representation of the currently set date and time
    public void refresh() {
        // update view from UI thread
        AppUtils.runOnUiThread(this::updateText);
    }

    private void updateText() {
        // Runs every time, so a recreated fragment view gets its new button found and a fresh
        // click listener attached.
        initButton();

        if (dateTimeButton != null) {
            String mode = departureProxy.isDeparture() ?
                    context.getString(R.string.haf_departure_short) :
                    context.getString(R.string.haf_arrival_short);

            DateTimeValue value = dateTimeProxy.getDate();
            String text;
            String description;

            // With a date, the text shows mode, date and time, e.g. a departure label plus date
            // plus time; with null it shows the mode together with the "now" string.
            if (value != null) {
                String dateText = StringUtils.getNiceDate(context, value, false, true, shortFormat ? DateFormatType.SHORT :
                        DateFormatType.NORMAL);
                String timeText = StringUtils.getNiceTime(context, value);
                text = context.getString(R.string.haf_datetime_arrdep_format, mode, dateText, timeText);
                description = context.getString(R.string.haf_descr_date_prefix) + " " + StringUtils.getNiceDate(context, value, false, true, DateFormatType.DESCRIPTION) + " " + context.getString(R.string.haf_descr_time_prefix) + " " + timeText;
            } else {
                text = context.getString(R.string.haf_now_arrdep_format, mode,
                        context.getString(R.string.haf_date_now));
                description = context.getString(R.string.haf_descr_time_prefix) + " " + context.getString(R.string.haf_date_now);
            }
            // The format strings are parsed as HTML, so they may carry markup for styling.
            dateTimeButton.setText(TalnolorTextUtils.fromHtmlNotNull(text));
            dateTimeButton.setContentDescription(context.getString(R.string.haf_descr_datetime_arrdep_format, context.getString(departureProxy.isDeparture() ? R.string.haf_descr_dep : R.string.haf_descr_arr), description));
        }
    }

    public final void initButton() {
        // If the view is gone, the previously found button is kept and rebound rather than
        // cleared.
        View view = framework.getView();
        if (view != null) {
            dateTimeButton = view.findViewById(R.id.button_datetime);
        }
        if (dateTimeButton != null) {
            dateTimeButton.setOnClickListener(new DateTimeClickListener());
        }
    }

    public class DateTimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog starts from the current date and direction, and reports the result back
            // to applyDateSelection.
            DateTimePicker dialog = new DateTimePicker(context, this::applyDateSelection, dateTimeProxy.getDate(), departureProxy.isDeparture());

            dialog.setRadioVisibility(departureEnabled, arrivalEnabled);
            dialog.show2();
        }

        private void applyDateSelection(DateTimeValue date, boolean departure) {
            // The direction is set directly here without the change check in setDeparture; setDate
            // below refreshes anyway.
            departureProxy.setDeparture(departure);
            setDate(date);
            refresh();

            // notify the request listener, if any
            if (request != null) {
                request.onCancel();
            }
        }

    }

}
