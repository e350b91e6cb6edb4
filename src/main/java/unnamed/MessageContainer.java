package unnamed;

import de.talnolor.data.Message;

/**
 * Something that carries messages of the older message model, read by index below
 * getMessageCount().
 */
public interface MessageContainer {

    Message getMessage(int index);

    int getMessageCount();
}
