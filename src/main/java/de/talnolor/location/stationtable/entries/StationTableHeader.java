package de.talnolor.location.stationtable.entries;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.MessageHolder;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;

/**
 * Contains the messages of the StationTable
 * These messages are the top element in StationTableJourneyBuilder
 */

public class StationTableHeader implements StationTableEntry2 {

    public final AbstractItemAdapter<MessageHolder> messageAdapter;

    /**
     * Create a new header for the Station-Table-List-View
     *
     * @param context The context
     */
    public StationTableHeader(Context context) {
        // The adapter starts without an item. Messages appear only after setMessage, and
        // hasMessages decides whether the journey builder shows this header at all.
        messageAdapter = new LocationListAdapter<>(context, MessageMapping.getInstance(context).getContainer("StationBoardHeader"), null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_header_message_view;
    }

    public CustomListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public boolean hasMessages() {
        return getMessageAdapter() != null && getMessageAdapter().getCount() > 0;
    }

    public void setMessage(MessageHolder message) {
        messageAdapter.setItem(message);
    }

}
