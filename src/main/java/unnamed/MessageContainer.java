package unnamed;

import de.talnolor.data.Message;

import java.util.Collections;
import java.util.List;

/**
 * Something that carries messages of the older message model, read by index below
 * getMessageCount().
 */
public interface MessageContainer extends ChildItem {

    Message getMessage(int index);

    int getMessageCount();

    /**
     * The items below this one; a container without any gives an empty list.
     */
    default List<? extends ChildItem> getChildren() {
        return Collections.emptyList();
    }
}
