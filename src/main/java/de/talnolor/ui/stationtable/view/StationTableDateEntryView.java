/*
 * Shows one date string as a vertical, non-clickable row: every constructor inflates the date
 * layout into this LinearLayout and finds its date TextView, and setDate writes text into it.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

public class StationTableDateEntryView extends LinearLayout {

    TextView dateView;

    public StationTableDateEntryView(Context context) {
        super(context);
        initViews();
    }

    public StationTableDateEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StationTableDateEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The layout is attached to this view as a child, so findViewById can find the date view right
     * after inflating. Because every constructor runs this, dateView is set before setDate can be
     * called.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.haf_list_entry_date_layout, this, true);

        dateView = (TextView) findViewById(R.id.date);

        setOrientation(VERTICAL);
        // The row itself does not react to taps.
        setClickable(false);
    }

    public void setDate(String dateText) {
        dateView.setText(dateText);
    }

}
