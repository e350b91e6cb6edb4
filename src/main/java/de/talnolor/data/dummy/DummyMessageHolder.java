/*
 * MessageHolder with no messages: count is 0 and any position yields null; the dummy connection
 * and station table extend it.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;

public class DummyMessageHolder implements MessageHolder {

	@Override
	public Message2 getMessage(int position) {
		return null;
	}


	@Override
	public int getMessageCount() {
		return 0;
	}

}
