package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * View class for the most top/forward connection list hint, which displays a date
 * or a hint text.
 */
public class ConnectionHintView extends RelativeLayout {

    private TextView dateView;
    private TextView hintView;

    public ConnectionHintView(Context context) {
        super(context);
        initViews();
    }

    public ConnectionHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConnectionHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor.
     */
    protected void initViews() {
        setFocusable(true);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_hint_connection, this, true);

        dateView = (TextView) findViewById(de.talnolor.common.R.id.text_connection_date);
        hintView = (TextView) findViewById(de.talnolor.common.R.id.text_connection_hint);
    }

    /**
     * Sets the date to the header view, using default date format
     */
    public void setDateText(MyCalendar date) {
        // Each setter does nothing when the inflated layout has no view with the matching id.
        if(dateView != null) {
            // The boolean and format type select the output of StringUtils.getNiceDate.
            dateView.setText(StringUtils.getNiceDate(getContext(), new DateTimeValue(date.getTimeInMillis()), true, DateFormatType.NORMAL));
        }
    }

    /**
     * Set a hint text to the view
     * @param hintTextRes Reference to the hint text
     */
    public void setHintText(int hintTextRes) {
        if(hintView != null) {
            hintView.setText(hintTextRes);
        }
    }

}
