/*
 * A menu dialog item that lets the user pick a time of day and shows it as its sub label. Preset,
 * Earliest and Latest arrive as strings through setStringValue and are parsed by parseTime. A
 * click opens a TimePickerDialog seeded with the preset. setTime clamps a picked value against the
 * earliest and latest bounds before storing it and refreshing the sub label. presetTime is the one
 * stored selection, read by getTime, by the picker and by the clamp fallback.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.screen.TimePickerDialog;
import de.talnolor.utils.StringUtils;

/**
 * View item for choosing time
 */
public class TimeInputDialogScreenItem extends MenuItemDialogScreenItem {

    private final TalnolorContext appContext;
    private final TalnolorView talnolorView;

    private MyCalendar presetTime;
    /**
     * Bounds as returned by getTimeInt; a value of 0 means no bound, which clampToRange relies on.
     */
    private int earliestTime;
    private int latestTime;

    public TimeInputDialogScreenItem(Context ctx, TalnolorView talnolorView, TalnolorContext appContext) {
        super(ctx);
        this.appContext = appContext;
        this.talnolorView = talnolorView;
    }

    @Override
    public View getView() {
        View view = super.getView();

        ImageView iconView = (ImageView) view.findViewById(R.id.fasttrack_dialogscreenitem_iconleft);
        if (iconView != null) {
            iconView.setImageResource(de.talnolor.android.R.drawable.haf_ic_time);
            iconView.setVisibility(View.VISIBLE);
        }

        // Refreshing here puts the current time into the sub label whenever the view is built, not
        // only after setTime.
        refreshSubLabel();

        return view;
    }

    @Override
    public void setStringValue(Attribute attribute, String value) {
        if (attribute == Attribute.Preset) {
            // Null or empty values leave the previous setting untouched; other attributes,
            // including SubLabel written by refreshSubLabel, go to the superclass.
            if (!TextUtils.isEmpty(value))
                this.presetTime = parseTime(value);

        } else if (attribute == Attribute.Earliest) {
            if (!TextUtils.isEmpty(value))
                this.earliestTime = parseTime(value).getTimeInt();

        } else if (attribute == Attribute.Latest) {
            if (!TextUtils.isEmpty(value))
                this.latestTime = parseTime(value).getTimeInt();

        } else {
            super.setStringValue(attribute, value);
        }
    }

    @Override
    public boolean handleClick() {
        showTimeSelectionDialog();
        return true;
    }

    private void showTimeSelectionDialog() {
        TimePickerDialog dialog = new TimePickerDialog(
                appContext,
                talnolorView,
                new TimeSelectionListener(this),
                presetTime != null ? presetTime : new MyCalendar(),
                false
        );
        appContext.getTalnolorViewNavigation().showDialog(dialog);
    }

    private void refreshSubLabel() {
        MyCalendar time = getTime();
        if (time != null) {
            setStringValue(Attribute.SubLabel, StringUtils.getNiceTime(context, new DateTimeValue(time.getTimeInMillis())));
            updateSublabel();
        }
    }

    /**
     * Returns a new calendar built from c when c lies within the configured bounds, else falls
     * back to the preset or a new MyCalendar. A bound equal to 0 is ignored, so with earliestTime
     * 500 and latestTime 0 a value whose getTimeInt is 400 is rejected while 600 is kept; a null c
     * is always rejected.
     */
    private MyCalendar clampToRange(MyCalendar c) {
        boolean inRange = false;
        if (c != null) {
            int timeInt = c.getTimeInt();
            if (earliestTime == 0 && latestTime == 0) {
                inRange = true;

            } else if (earliestTime != 0 && latestTime == 0 && timeInt >= earliestTime) {
                inRange = true;

            } else if (earliestTime == 0 && latestTime != 0 && timeInt <= latestTime) {
                inRange = true;

            } else if (earliestTime != 0 && latestTime != 0 && timeInt >= earliestTime && timeInt <= latestTime) {
                inRange = true;
            }
        }

        if (!inRange) {
            return presetTime != null ? presetTime : new MyCalendar();
        } else {
            return new MyCalendar(c);
        }
    }

    /**
     * Tries a full ISO 8601 date time first; on any failure it treats the value as a bare time,
     * prefixes a fixed date and appends seconds. An exception from that second parse is not caught
     * and reaches the caller of setStringValue.
     */
    private MyCalendar parseTime(String value) {
        MyCalendar preset;
        try {
            preset = MyCalendar.convISO8601DateTimeStringToMyCalendar(value);
        } catch (Exception e) {
            // The value may be a bare time; complete it to a full date time before parsing
            value = "2017-08-11T" + value + ":00";
            preset = MyCalendar.convISO8601DateTimeStringToMyCalendar(value);
        }

        return preset;
    }

    public MyCalendar getTime() {
        return presetTime != null ? presetTime : new MyCalendar();
    }

    public void setTime(MyCalendar time) {
        // Because the clamped value is stored, an out-of-range pick keeps the previous preset.
        this.presetTime = clampToRange(time);
        refreshSubLabel();
    }

}
