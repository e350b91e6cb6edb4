/*
 * Station-table header model that builds its message adapters from a separately supplied message
 * holder, not from the location's own messages. Both message getters return null until
 * setShowMessages(true) is called. Rows are always clickable.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.data.Location;
import de.talnolor.data.MessageHolder;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.MessageDetailAdapter;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;

public class LocationStationTableResultViewModel extends LocationStationInfoViewModel {

    /**
     * Defaults to false, so both message getters return null until the caller enables messages.
     */
    private boolean showMessages;
    private MessageRepresentationAdapter<MessageHolder> tableMessageAdapter;
    private MessageRepresentationAdapter<MessageHolder> tableMessageIconAdapter;
    private MessageHolder messageHolder;

    public LocationStationTableResultViewModel(@NonNull Context context, @NonNull Location location, @NonNull MessageHolder messageHolder) {
        super(context, location);
        this.messageHolder = messageHolder;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public CustomListAdapter getRtLocationHeaderMessageIconAdapter() {
        // A new icon adapter is created on each call only while tagging is enabled. If tagging is
        // off, whichever adapter the field last held is refilled and returned, or null if none was
        // ever built.
        if (showMessages) {
            if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
                MessageConfiguration messageConfig = MessageConfiguration.getInstance(context);
                tableMessageIconAdapter = new TagAwareMessageRepresentationAdapter<MessageHolder>(context, messageConfig.getConfiguration("StationBoardHeaderInfo"), null);
            }
            if (tableMessageIconAdapter != null) {
                tableMessageIconAdapter.setMessages(messageHolder);
                tableMessageIconAdapter.notifyDataSetChanged();
            }
            return tableMessageIconAdapter;
        }
        return null;
    }

    @Override
    public CustomListAdapter getRtLocationHeaderMessageAdapter() {
        if (showMessages) {
            // Requires at least one message in the holder; a null or empty holder yields null even
            // when messages are switched on.
            if (messageHolder != null && messageHolder.getMessageCount() > 0) {
                if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
                    MessageConfiguration messageConfig = MessageConfiguration.getInstance(context);
                    tableMessageAdapter = new TagAwareMessageRepresentationAdapter<MessageHolder>(context, messageConfig.getConfiguration("StationBoardHeader"), null);
                } else {
                    tableMessageAdapter = new MessageDetailAdapter<MessageHolder>(context, null);
                }
                tableMessageAdapter.setMessages(messageHolder);
                tableMessageAdapter.notifyDataSetChanged();
                return tableMessageAdapter;
            }
        }
        return null;
    }

    public void setShowMessages(boolean showMessages) {
        this.showMessages = showMessages;
    }
}
