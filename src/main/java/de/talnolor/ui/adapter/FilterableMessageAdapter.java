/*
 * Shows only a filtered subset of a message holder: each new holder is run through the
 * MessageFilter into usedMessages, and count and index lookups read that subset instead of the
 * full holder.
 */
package de.talnolor.ui.adapter;

import android.content.Context;

import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableMessageAdapter<T extends MessageHolder> extends MessageRepresentationAdapter<T> {

	protected List<Message2> usedMessages = new ArrayList<>();
	protected MessageFilter filter;

	public FilterableMessageAdapter(Context context, T messages, MessageFilter filter) {
		super(context, messages);
		this.filter = filter;
	}

	@Override
	public synchronized void setMessages(T messages) {
		// Filter Messages
		super.setMessages(messages);
		// Runs after super so the filter sees the new holder.
		filter();
	}

	@Override
	public Message2 getMessage(int index) {
		return usedMessages.get(index);
	}

	@Override
	public synchronized int getCount() {
		return usedMessages.size();
	}

	protected synchronized void filter() {
		usedMessages = filter.filter(messages);
		// Subclasses rebuild their list here only after usedMessages has been replaced.
		createMessageList();
	}

	protected abstract void createMessageList();

	interface MessageFilter {
		List<Message2> filter(MessageHolder messages);
	}
}
