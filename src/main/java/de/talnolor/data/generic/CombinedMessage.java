/*
 * Groups several Message2 instances into one serializable message. Most display fields return
 * fixed values or null. Tags are the union of the members' tags, and equality compares the members
 * regardless of order. The priority field is exposed through getColor, while getPriority is fixed
 * at 500.
 */
package de.talnolor.data.generic;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.MessageStyleType;
import de.talnolor.data.Message2;
import de.talnolor.data.ExternalContentObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlinx.serialization.Serializable;

@Serializable
public class CombinedMessage extends Message2 {

    public int priority = 0;
    public String styleName = "combined";
    public final List<Message2> messages = new ArrayList<>();

    @Override
    public String getIconName() {
        return styleName;
    }

    /**
     * Icon name and style name are one value, so setting the icon name changes what getIconName
     * returns.
     */
    @Override
    public void setIconName(String iconName) {
        styleName = iconName;
    }

    public void addMessage(Message2 message) {
        messages.add(message);
    }

    public int messageCount() {
        return messages.size();
    }

    public Message2 messageAt(int index) {
        return messages.get(index);
    }

    /**
     * Fixed, no matter what the priority field or the contained messages hold.
     */
    @Override
    public int getPriority() {
        return 500;
    }

    @Override
    public TalnolorDataTypes.MessageStyleType getMessageStyleType() {
        return null;
    }

    /**
     * Returns the priority field, which defaults to 0, rather than a value derived from the
     * messages.
     */
    @Override
    public int getColor() {
        return priority;
    }

    @Override
    public String getReferenceName() {
        return null;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public boolean isVolatile() {
        return true;
    }

    @Override
    public String getHead() {
        return null;
    }

    @Override
    public String getLead() {
        return null;
    }

    /**
     * The largest int value, so this message never has a lower sort value than another message.
     */
    @Override
    public int getSort() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getStartStopIndex() {
        return -1;
    }

    @Override
    public int getEndStopIndex() {
        return -1;
    }

    @Override
    public ExternalContentObject getExternalContent() {
        return null;
    }

    public List<Message2> getMessages() {
        return this.messages;
    }

    @Override
    public boolean isGlobal() {
        return false;
    }

    @Override
    public String getMessageId() {
        return null;
    }

    /**
     * Builds a new set on each call, so a tag shared by several members appears once; members
     * tagged {a,b} and {b,c} give {a,b,c}. With no members the set is empty.
     */
    @Override
    public Set<String> getTags() {
        Set<String> aggregatedTags = new HashSet<>();
        for (Message2 msg : messages) {
            for (String tag : msg.getTags()) {
                aggregatedTags.add(tag);
            }
        }
        return aggregatedTags;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CombinedMessage)) {
            return false;
        }

        // Compare the contained messages regardless of their order.
        List<Message2> copyThis = new ArrayList<>(this.getMessages());
        List<Message2> copyOther = new ArrayList<>(((CombinedMessage) o).getMessages());

        // Size plus mutual containsAll makes [a,a,b] equal [a,b,b]: both have three entries and
        // hold the same distinct messages.
        int size = copyThis.size();
        boolean sameSize = size == copyOther.size();
        boolean containsAtLeastAllFromThis = copyThis.containsAll(copyOther);
        boolean containsAtLeastAllFromOther = copyOther.containsAll(copyThis);
        return sameSize && containsAtLeastAllFromThis && containsAtLeastAllFromOther;
    }

    @Override
    public int hashCode() {
        // Order-independent and ignores duplicates, consistent with equals.
        return new HashSet<>(this.getMessages()).hashCode();
    }

}
