/*
 * Feeds a list of Message items into a CustomListAdapter-based list, building a new MessageView
 * for each row and inflating a placeholder layout for the empty view. setEntries installs the
 * caller's list by reference, and insertAll and markAllMessagesRead then change that same list and
 * its items in place.
 */
package de.talnolor.ui.notification.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.notification.view.MessageView;
import de.talnolor.ui.notification.viewmodel.Message;

import java.util.List;

public class MessageAdapter extends CustomListAdapter {

    private final Context context;

    /**
     * Null until setEntries is called; meanwhile getCount reports 0 and getView falls back to the
     * empty view.
     */
    private List<Message> messages;

    public MessageAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void setEntries(@NonNull List<Message> entries) {
        this.messages = entries;
    }

    public void insertAll(@NonNull List<Message> messages) {
        // Index 0 puts the new batch ahead of existing entries while keeping the batch's own
        // order; e.g. [c] plus [a, b] gives [a, b, c].
        this.messages.addAll(0, messages);
    }

    public void markAllMessagesRead() {
        for(Message message: messages) {
            message.setUnread(false);
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    @Nullable
    public View getEmptyView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.haf_view_push_no_messages, parent, false);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        if(messages == null) {
            return getEmptyView(parent);
        }

        MessageView view = new MessageView(context);
        view.setMessage(messages.get(position));

        return view;
    }
}
