package unnamed;

import de.talnolor.data.Message;

/**
 * An entry of a tree of tariff items that carries messages of the older message model.
 */
public interface ChildItem {

    Message getMessage(int index);

    int getMessageCount();
}
