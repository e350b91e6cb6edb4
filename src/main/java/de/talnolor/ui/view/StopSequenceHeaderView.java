/*
 * Fills the connection header from a stop sequence: the first stop's location name is the start
 * title, the last stop's is the target title, and the departure date is formatted for display.
 * setData stores the sequence and then asks the header to refresh its texts.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.StopSequence;
import de.talnolor.utils.StringUtils;

/**
 * A Header view to show information of a stop sequence like a trip.
 */
public class StopSequenceHeaderView extends ConnectionHeaderView {

    public StopSequence stopSequence;

    public StopSequenceHeaderView(Context context) {
        this(context, null);
    }

    public StopSequenceHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopSequenceHeaderView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

    }

    @Override
    public String getTargetTitle() {
        // A null or empty sequence gives null for both titles, and a sequence with one stop gives
        // the same name for start and target.
        return stopSequence == null || stopSequence.size() < 1 ? null : stopSequence.get(stopSequence.size() - 1).getLocation().getName();
    }

    @Override
    public String getDateDescription() {
        // Null when no sequence is set or when it has no departure date.
        if (stopSequence == null) {
            return null;
        }

        DateTimeValue date = stopSequence.getDepDate();
        return date == null ? null : StringUtils.getNiceDate(getContext(), date);
    }

    @Override
    public String getStartTitle() {
        return stopSequence == null || stopSequence.size() < 1 ? null : stopSequence.get(0).getLocation().getName();
    }

    public void setData(StopSequence stopSequence) {
        this.stopSequence = stopSequence;
        updateHeaderTexts();
    }

}
