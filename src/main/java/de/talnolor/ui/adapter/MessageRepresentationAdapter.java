/*
 * Base list adapter that keeps a context and a MessageHolder of type T. getMessage reads index i
 * straight from the current holder. MessageHeadAdapter overrides it because its rows also contain
 * generated messages.
 */
package de.talnolor.ui.adapter;

import android.content.Context;

import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;

public abstract class MessageRepresentationAdapter<T extends MessageHolder> extends CustomListAdapter {

	protected T messages;

	protected Context context;

	public MessageRepresentationAdapter(Context context, T messages) {
		this.context = context;
		this.messages = messages;
	}

	public T getMessages() {
		return messages;
	}

	public void setMessages(T messages) {
		this.messages = messages;
	}

	public Message2 getMessage(int i) {
		return getMessages().getMessage(i);
	}

	public CharSequence getMessageContentDescription() {
		return "";
	}
}
