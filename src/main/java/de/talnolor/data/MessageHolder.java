package de.talnolor.data;

/**
 * Implemented by objects that may hold {@link Message2}s.
 */
public interface MessageHolder {

    /**
     * Pairs with getMessageCount to walk the held messages.
     */
    Message2 getMessage(int index);

    int getMessageCount();
}
