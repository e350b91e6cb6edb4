/*
 * Holds a group title, its info boxes and its messages; the messages are reached only through
 * MessageContainer's index and count.
 */
package unnamed;

import de.talnolor.data.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of the info boxes of a tariff.
 */
public class TariffInfoBoxGroup implements MessageContainer {

    private String title;
    private List<TariffInfoBox> infoBoxes = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<TariffInfoBox> getInfoBoxes() {
        return infoBoxes;
    }

    @Override
    public Message getMessage(int index) {
        // An index outside 0 to getMessageCount() - 1 makes List.get throw.
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
