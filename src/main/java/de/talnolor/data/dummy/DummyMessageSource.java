/*
 * Message holder without messages: the count is always zero and every index lookup returns null.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;

public class DummyMessageSource implements MessageHolder {

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public Message2 getMessage(int idx) {
        return null;
    }
}
