package de.talnolor.data;

import java.util.List;

/**
 * Allows objects to deliver a way to access their messages.
 */
public interface MessageList extends MessageHolder {

    /**
     * @return a collection of other objects holding {@link Message2}s.
     */
    List<? extends MessageHolder> getMessageList();
}
