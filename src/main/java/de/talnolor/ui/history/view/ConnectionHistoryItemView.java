/*
 * Shows one saved connection as a row in the history list. Each constructor inflates the
 * connection row layout, and the base class's inflateLayout calls findViews to bind the five text
 * fields. setHistoryItem fills those fields from the Connection and builds an accessibility
 * description from the same texts in display order, then adds the duration and the transfer count.
 * Deleting records a tracking event and then removes the connection from History; a favorite click
 * does nothing here.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import kotlin.jvm.functions.Function1;

public class ConnectionHistoryItemView extends HistoryItemView<Connection> {

    public TextView fromTimeView;
    public TextView fromView;
    public TextView toTimeView;
    public TextView toView;
    public TextView timeView;

    public ConnectionHistoryItemView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_connection_history_item);
    }

    public ConnectionHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.haf_view_connection_history_item);
    }

    public ConnectionHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // inflateLayout runs after the base constructor has returned, so findViews below can
        // assign these fields without a later field initializer overwriting them.
        inflateLayout(R.layout.haf_view_connection_history_item);
    }

    @Override
    public void findViews() {
        // The base call binds favoriteView first, so the favorite wiring in setupListeners sees
        // it.
        super.findViews();
        // A field stays null if the layout lacks the id; setTextAndAppend skips null views.
        fromTimeView = findViewById(R.id.text_history_item_from_time);
        fromView = findViewById(R.id.text_history_item_from);

        toTimeView = findViewById(R.id.text_history_item_to_time);
        toView = findViewById(R.id.text_history_item_to);

        timeView = findViewById(R.id.text_history_item_time);
    }

    @Override
    public void onDelete() {
        // The event is tracked before the delete, so it is recorded even if the delete call fails.
        Webbug.trackEvent("mytrips-deleted");
        History.delete(item.getData(), false);
    }

    /**
     * The base click listener still refreshes the star from item.isFavorite() after this empty
     * handler returns.
     */
    @Override
    public void onFavoriteClick(View favoriteButton) {
    }

    /**
     * getText is invoked only when the view exists, so a missing field adds neither text nor
     * description. For a text of "10:15", the view shows it and "10:15 " is appended.
     */
    public final void setTextAndAppend(TextView textView, StringBuilder a11yDescriptionBuilder, Function1<TextView, String> getText) {
        if (textView != null) {
            String text = getText.invoke(textView);
            ViewUtils.setTextAndVisibility(textView, text);
            a11yDescriptionBuilder.append(text).append(" ");
        }
    }

    @Override
    public void setHistoryItem(HistoryItem<Connection> item) {
        // The base call stores the item and wires listeners and swipe before the fields are
        // filled.
        super.setHistoryItem(item);
        Connection data = item.getData();

        // The order of the calls below fixes the spoken order: date, departure time, origin,
        // arrival time, destination.
        StringBuilder a11yDescriptionBuilder = new StringBuilder();
        setTextAndAppend(timeView, a11yDescriptionBuilder, tv -> formatDate(data, tv));

        setTextAndAppend(fromTimeView, a11yDescriptionBuilder, tv -> formatDepartureTime(data, tv));
        setTextAndAppend(fromView, a11yDescriptionBuilder, tv -> getDepartureName(data, tv));

        setTextAndAppend(toTimeView, a11yDescriptionBuilder, tv -> formatArrivalTime(data, tv));
        setTextAndAppend(toView, a11yDescriptionBuilder, tv -> getArrivalName(data, tv));

        // Appends the duration label, the duration in long format, the transfer label and the
        // transfer count, each separated by one space. With two transfers the text ends with the
        // transfer label followed by " 2".
        a11yDescriptionBuilder.append(getContext().getString(R.string.haf_descr_connection_duration)).append(" ")
                .append(StringUtils.formatDurationPdb(getContext(), data.getDuration(), StringUtils.DurationFormatType.LONG))
                .append(" ").append(getContext().getString(R.string.haf_descr_connection_number_transfer)).append(" ")
                .append(data.getTransferCount());

        // One description for the whole row lets accessibility services read the row as a single
        // item.
        setContentDescription(a11yDescriptionBuilder.toString());
    }

    public static String formatDate(Connection data, TextView view) {
        // Uses the departure date of the whole connection, resolved with the text view's context.
        return StringUtils.getNiceDate(view.getContext(), data.getDepartureDate());
    }

    private String formatDepartureTime(Connection data, TextView view) {
        // Takes the departure time of the origin stop, not of the connection as a whole.
        return StringUtils.getStopTime(getContext(), data.getOrigin().getDepartureTime(), true);
    }

    public static String getDepartureName(Connection data, TextView view) {
        // Wraps the origin location as a SmartLocation and shows its title; formatDepartureTime
        // and getArrivalName follow the same pattern.
        return SmartLocationKt.asSmart(data.getOrigin().getLocation()).getTitle();
    }

    private String formatArrivalTime(Connection data, TextView view) {
        // Takes the arrival time from the destination stop.
        return StringUtils.getStopTime(getContext(), data.getDestination().getArrivalTime(), true);
    }

    public static String getArrivalName(Connection data, TextView view) {
        return SmartLocationKt.asSmart(data.getDestination().getLocation()).getTitle();
    }
}
