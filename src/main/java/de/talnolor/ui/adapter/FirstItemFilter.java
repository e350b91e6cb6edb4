/*
 * Cuts the messages the parent MessageCollector gathers for a holder down to just the first one.
 */
package de.talnolor.ui.adapter;

import de.talnolor.app.config.messages.MessageContainer;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The FirstItemFilter filters all elements of a MessageCollector except for the first
 */
public class FirstItemFilter extends MessageCollector {

	public FirstItemFilter(MessageContainer container) {
		super(container);
	}

	@Override
	public synchronized List<Message2> getMessages(MessageHolder p) {
		List<Message2> initialMessages = super.getMessages(p);
		List<Message2> filteredMessages = new ArrayList<>();
		// An empty result gives an empty list; otherwise a new one-element list is returned.
		if (!initialMessages.isEmpty()) {
			filteredMessages.add(initialMessages.get(0));
		}
		return filteredMessages;
	}
}
