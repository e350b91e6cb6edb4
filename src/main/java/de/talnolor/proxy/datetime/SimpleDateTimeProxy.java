package de.talnolor.proxy.datetime;

import android.view.View;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.INeedTime;
import de.talnolor.ui.screen.DatePickerDialog;
import de.talnolor.ui.screen.TimePickerDialog;
import de.talnolor.utils.AppUtils;

/**
 * Simple proxy for recycling of standard date/time stuff. uses buttons that
 * open date/time pickers/selectors, does not take care of flipping date or so.
 *
 */
public class SimpleDateTimeProxy implements AbstractDateTimeProxy {
    View rootView;
    TextView dateButton, timeButton;

    TalnolorContext context;
    private TalnolorView talnolorView;

    DateTimeData dateTimeData;

    /**
     * construct a date/time proxy
     *
     * @param context  the context
     * @param talnolorView   the view (the proxy uses general stuff only but want to
     *                associate dialogs with its parent view)
     * @param dateTimeData the data object the proxy works on
     */
    public SimpleDateTimeProxy(TalnolorContext context, TalnolorView talnolorView,
            DateTimeData dateTimeData) {

        // Every get/set of this proxy delegates to dateTimeData, so a null one is rejected here
        // rather than failing on first use.
        if (dateTimeData == null) {
            throw new IllegalArgumentException("no null proxy allowed");
        }

        this.context = context;
        this.talnolorView = talnolorView;
        this.dateTimeData = dateTimeData;

        // The refresh is posted to the UI thread via AppUtils.runOnUiThread, not done inline.
        updateViews();
    }

    /**
     * Buttons stay unset if the view is not created yet or lacks the ids, so every later use
     * checks for null. Listeners go only on buttons that were found.
     */
    final void bindViews() {
        rootView = talnolorView.getView();
        if (rootView != null) {
            dateButton = (TextView) rootView.findViewById(R.id.button_date);
            timeButton = (TextView) rootView.findViewById(R.id.button_time);
        }

        if (dateButton != null)
            dateButton.setOnClickListener(new DateClickListener());

        if (timeButton != null)
            timeButton.setOnClickListener(new TimeClickListener());
    }

    public void setDate(MyCalendar date) {
        // A null date is replaced by a new MyCalendar, so the data object never gets null from
        // this method.
        if (date == null)
            date = new MyCalendar();
        dateTimeData.setDate(date);
        updateViews();
    }

    public void updateViews() {
        AppUtils.runOnUiThread(new UiUpdateTask(this));
    }

    /**
     * Buttons not bound yet are skipped.
     */
    public void setEnabled(boolean enabled) {
        if (dateButton != null)
            dateButton.setEnabled(enabled);
        if (timeButton != null)
            timeButton.setEnabled(enabled);
    }

    public MyCalendar getDate() {
        return dateTimeData.getDate();
    }

    /**
     * On click, show date dialog to select new date. Note that we are working
     * by a dialog callback that has to handle stuff.
     */
    class DateClickListener implements View.OnClickListener {
        private DateClickListener() {}

        public void onClick(View v) {
            // The dialog starts from the stored date; the picked value is written back by
            // DateSetCallback, not here.
            DatePickerDialog datePicker = new DatePickerDialog(context,
                    talnolorView, new DateSetCallback(this),
                    dateTimeData.getDate(), true);

            context.getTalnolorViewNavigation().showDialog(datePicker);
        }
    }

    /**
     * On click, show time dialog to select new time. Note that we are working
     * by a dialog callback that has to handle stuff.
     */
    class TimeClickListener implements View.OnClickListener {
        private TimeClickListener() {}

        public void onClick(View v) {
            TimePickerDialog timePicker = new TimePickerDialog(context,
                    talnolorView, new TimeSetCallback(this),
                    dateTimeData.getDate(), true);
            context.getTalnolorViewNavigation().showDialog(timePicker);
        }
    }

    /**
     * Takes the date picked in the date dialog opened by the given listener.
     */
    class DateSetCallback implements INeedTime {
        private final DateClickListener source;

        DateSetCallback(DateClickListener source) {
            this.source = source;
        }

        @Override
        public void setTime(MyCalendar cal, boolean canChangeDate) {
            setDate(cal);
        }
    }

    /**
     * Takes the time picked in the time dialog opened by the given listener.
     */
    class TimeSetCallback implements INeedTime {
        private final TimeClickListener source;

        TimeSetCallback(TimeClickListener source) {
            this.source = source;
        }

        @Override
        public void setTime(MyCalendar cal, boolean canChangeDate) {
            setDate(cal);
        }
    }
}
