/*
 * Shows a header with the realtime problems of one connection: a cancellation notice, an
 * alternative-connection notice and a message or missed-change line. setConnection stores the
 * connection and calls updateRtInfos. That method hides all three text fields, shows those that
 * apply, hides the whole view when none applies and sets the view's content description from
 * getRealtimeContentDescription. The description is read from the fields' current visibility and
 * text, so it reflects the last update.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Message;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.ViewUtils;

/**
 * view for header rt info
 */
public class OverviewRealtimeView extends LinearLayout {

    /**
     * Must be non-null whenever updateRtInfos runs, because it is read there without a check.
     */
    protected Connection connection;

    protected TextView cancelField, himField, alternativeField;

    public OverviewRealtimeView(Context context) {
        super(context);
        initViews();
    }

    public OverviewRealtimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OverviewRealtimeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        setOrientation(VERTICAL);

        // The layout is inflated into this view itself before the three fields are looked up in
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ov_realtime, this, true);

        cancelField = findViewById(de.talnolor.common.R.id.text_canceled);
        himField = findViewById(de.talnolor.common.R.id.text_him);
        alternativeField = findViewById(de.talnolor.common.R.id.text_alternative);
    }

    /**
     * Sets the connection to show the problem state for.
     *
     * @param connection the connection
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
        updateRtInfos();
    }

    /**
     * Gets the connection.
     *
     * @return the connection
     */
    public final Connection getConnection() {
        return connection;
    }

    /**
     * normal text for rt message is replaced by general entry about messages for journey when there is more than
     * one message.
     */
    protected void updateRtInfos() {
        // Every field starts hidden, so nothing shown for a previous connection carries over.
        boolean show = false;
        if (cancelField != null) {
            cancelField.setVisibility(View.GONE);
        }
        if (alternativeField != null) {
            alternativeField.setVisibility(View.GONE);
        }
        if (himField != null) {
            himField.setVisibility(View.GONE);
        }
        boolean isCanceled = false;
        // The connection counts as canceled if any section's departure stop is canceled for
        // departure or its arrival stop for arrival, even when the connection's own problem state
        // is not CANCEL.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            if (connection.getSection(i).getDepartureStop().isDepartureCanceled()
                    || connection.getSection(i).getArrivalStop().isArrivalCanceled()) {
                isCanceled = true;
            }
        }

        // Cancellation wins: when it applies, the alternative and message lines stay hidden.
        if (isCanceled || connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL) {
            cancelField.setText(de.talnolor.common.R.string.haf_ov_rt_cancelled);
            cancelField.setVisibility(View.VISIBLE);
            show = true;
        }
        else {
            if ((alternativeField != null) && (connection
                    .getAlternativeState() == TalnolorDataTypes.Alternatives.IS_ALTERNATIVE)) {
                alternativeField.setText(de.talnolor.common.R.string.haf_ov_rt_alternative);
                alternativeField.setVisibility(View.VISIBLE);
                show = true;
            }
            // compareTo relies on the declaration order of ChangeRating, so any rating declared
            // after NO_INFO counts as a change problem. The missed-change text takes himField, so
            // no message is shown alongside it.
            if (connection.getProblemState() == TalnolorDataTypes.ProblemState.TOOLATE
                    || connection.getProblemState() == TalnolorDataTypes.ProblemState.TOOEARLY
                    || connection.getChangeRating().compareTo(TalnolorDataTypes.ChangeRating.NO_INFO) > 0) {
                himField.setText(de.talnolor.common.R.string.haf_ov_rt_missed);
                himField.setVisibility(View.VISIBLE);
                himField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_rt_critical,0,0,0);
                show = true;
            }
            else {
                // The total is the connection's messages plus each section's. Example: connection
                // 0 and sections 1 and 0 give 1, so that single message is shown; a total of 2
                // shows the generic messages text instead.
                int msgcount = connection.getMessageCount();
                for (int i = 0; i < connection.getSectionCount(); i++) {
                    msgcount += connection.getSection(i).getMessageCount();
                }
                if (msgcount == 1) {
                    Message msg = null;
                    if (connection.getMessageCount() == 1) {
                        msg = connection.getMessage(0);
                    }
                    else {
                        // With one message overall and none on the connection, exactly one section
                        // has a count of 1, so this loop finds it.
                        for (int i = 0; i < connection.getSectionCount(); i++) {
                            if (connection.getSection(i).getMessageCount() == 1) {
                                msg = connection.getSection(i).getMessage(0);
                            }
                        }
                    }
                    if (msg != null) {
                        // The head is preferred and the lead is the fallback; with neither,
                        // nothing is shown for that message.
                        String txt = msg.getHead();
                        if (txt == null) {
                            txt = msg.getLead();
                        }
                        if (txt != null) {
                            ViewUtils.setHtmlText(himField, txt);
                            himField.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getMessageIconByType(getContext(), msg), null, null, null);
                            himField.setVisibility(View.VISIBLE);
                            show = true;
                        }
                    }
                }
                else if (msgcount > 0) {
                    himField.setText(R.string.haf_ov_rt_messages);
                    // Clears any icon left from an earlier single-message or missed-change
                    // display.
                    himField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    himField.setVisibility(View.VISIBLE);
                    show = true;
                }
            }
        }
        // The whole header is hidden when no field was shown.
        setVisibility(show ? View.VISIBLE : View.GONE);

        setContentDescription(getRealtimeContentDescription());
    }

    /**
     * Calling this method returns the real time description which can be used for accessibility
     *
     * @return the realtime infos for accessibility
     */
    public CharSequence getRealtimeContentDescription() {
        // Starts with the warning text and appends each visible field in the order cancel,
        // message, alternative, separated by commas, giving for example the warning text followed
        // by the cancelled text.
        String contentDescription = getContext().getResources().getString(de.talnolor.common.R.string.haf_warning);

        if (cancelField != null && cancelField.getVisibility() == View.VISIBLE) {
            contentDescription += ", " + cancelField.getText();
        }
        if (himField != null && himField.getVisibility() == View.VISIBLE) {
            contentDescription += ", " + himField.getText();
        }
        if (alternativeField != null && alternativeField.getVisibility() == View.VISIBLE) {
            contentDescription += ", " + alternativeField.getText();
        }
        return contentDescription;
    }
}
