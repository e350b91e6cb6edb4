/*
 * Holds the message list for one item. setItem stores the item through the base adapter, then
 * reload asks the injected provider for that item's messages, passes them to showMessages and then
 * calls onMessagesUpdated, in that order. getCount reports the size of the last loaded list, so it
 * is zero until the first reload runs.
 */
package de.talnolor.ui.adapter;

import android.content.Context;

import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ConnectionListAdapter<T extends MessageHolder> extends AbstractItemAdapter<T> {

    public List<Message2> messages = new ArrayList<>();

    public MessageProvider messageProvider;

    public interface MessageProvider {
        List<Message2> getMessages(MessageHolder item);
    }

    public ConnectionListAdapter(Context context, T item, MessageProvider messageProvider) {
        super(context, item);
        this.messageProvider = messageProvider;
    }

    @Override
    public synchronized int getCount() {
        return messages.size();
    }

    @Override
    public synchronized void setItem(T con) {
        super.setItem(con);
        reload();
    }

    public synchronized void reload() {
        messages = messageProvider.getMessages(item);
        showMessages(messages);
        onMessagesUpdated();
    }

    public abstract void onMessagesUpdated();

    public abstract void showMessages(List<Message2> messages);
}
