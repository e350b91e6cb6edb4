/*
 * Menu row that holds a date. Preset, Earliest and Latest arrive as ISO 8601 strings parsed
 * through MyCalendar, and Earliest and Latest are reduced to getDaysInt numbers. A click opens a
 * DatePickerDialog through talnolorContext's navigation, with a DatePickedListener bound to this
 * item. setDate stores a date constrained to the bounds and refreshes the sublabel with a
 * formatted date, and getView adds a date icon on the left and shows the current date text.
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
import de.talnolor.ui.screen.DatePickerDialog;
import de.talnolor.utils.StringUtils;

public class DateInputDialogScreenItem extends MenuItemDialogScreenItem {

    private final TalnolorView talnolorView;
    private final TalnolorContext talnolorContext;
    MyCalendar date;
    /**
     * 0 means no bound; empty attribute strings leave the bound at 0.
     */
    private int earliest;
    private int latest;

    public DateInputDialogScreenItem(Context context, TalnolorView talnolorView, TalnolorContext talnolorContext) {
        super(context);
        this.talnolorContext = talnolorContext;
        this.talnolorView = talnolorView;
    }

    @Override
    public View getView() {
        View v= super.getView();
        ImageView image = (ImageView) v.findViewById(R.id.fasttrack_dialogscreenitem_iconleft);
        if (image != null) {
            // Set after super.getView, which hides the left icon when no IconLeft drawable was
            // given; making it visible here overrides that.
            image.setImageResource(de.talnolor.android.R.drawable.haf_ic_date);
            image.setVisibility(View.VISIBLE);
        }
        showDateSublabel();
        return v;
    }

    @Override
    public void setStringValue(Attribute attribute, String value) {
        if (attribute == Attribute.Preset) {
            // Empty presets are skipped, so any earlier preset, or null, is kept.
            if (!TextUtils.isEmpty(value)) {
                date = parseDate(value);
            }
        } else
        if (attribute == Attribute.Earliest) {
            if (!TextUtils.isEmpty(value)) {
                earliest = parseDate(value).getDaysInt();
            }
        } else
        if (attribute == Attribute.Latest) {
            if (!TextUtils.isEmpty(value)) {
                latest = parseDate(value).getDaysInt();
            }
        }
        else {
            super.setStringValue(attribute, value);
        }
    }

    @Override
    public boolean handleClick() {
        DatePickedListener listener = new DatePickedListener(this);
        // With no date set, the picker starts at a fresh MyCalendar.
        DatePickerDialog dialog = new DatePickerDialog(talnolorContext, talnolorView, listener, date != null ? date : new MyCalendar(), false);
        talnolorContext.getTalnolorViewNavigation().showDialog(dialog);
        return true;
    }

    final void showDateSublabel() {
        MyCalendar date = getDate();
        if (date != null) {
            String text = StringUtils.getNiceDate(context, new DateTimeValue(date.getTimeInMillis()));
            setStringValue(Attribute.SubLabel, text);
            updateSublabel();
        }
    }

    /**
     * Returns a copy of the given calendar if it lies within the earliest/latest bounds (0 means unbounded),
     * otherwise the current date.
     */
    private MyCalendar constrainDate(MyCalendar calendar) {

        boolean valid = false;
        if (calendar != null) {
            int date = calendar.getDaysInt();
            if (earliest == 0 && latest == 0) {
                valid = true;
            }
            else
            if (earliest != 0 && latest == 0) {
                valid = date >= earliest;
            }
            else
            if (earliest == 0) {
                // Reached only when latest is set and earliest is not, so only the upper bound
                // applies.
                valid = date <= latest;
            }
            else {
                valid = date >= earliest && date <= latest;
            }
        }

        // Example: earliest 20, latest 0 and a calendar whose day number is 15 fail the check. The
        // previously stored date is then returned, or a new MyCalendar if none is stored, and the
        // requested date is dropped.
        if (!valid) {
            return date != null ? date : new MyCalendar();
        }
        return new MyCalendar(calendar);
    }

    private MyCalendar parseDate(String value) {
        return MyCalendar.convISO8601DateTimeStringToMyCalendar(value);
    }

    public MyCalendar getDate() {
        // The fallback calendar is not stored, so date stays null until a preset or setDate
        // assigns one.
        return date != null ? date : new MyCalendar();
    }

    public void setDate(MyCalendar calendar) {
        // Constrain first and then redraw, so the sublabel shows the value just stored.
        date = constrainDate(calendar);
        showDateSublabel();
    }
}
