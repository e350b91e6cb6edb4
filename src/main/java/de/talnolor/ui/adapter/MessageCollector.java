package de.talnolor.ui.adapter;

import de.talnolor.app.config.messages.MessageContainer;
import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MessageList;
import de.talnolor.data.generic.CombinedMessage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Creates a List of Messages from message sources (providers).
 *
 * Messages are sorted and combined into groups based on their configured tags.
 */
public class MessageCollector implements ConnectionListAdapter.MessageProvider {

    public final MessageComparator comparator;
    public MessageContainer messages;

    public MessageCollector(MessageContainer messages) {
        this.messages = messages;
        // The comparator keeps the container passed here; reassigning the messages field later
        // does not change how messages are ordered.
        this.comparator = new MessageComparator(messages);
    }

    /**
     * Breadth-first search of the message tree starting at holder.
     *
     * Every encountered message is collected once; it is added to the result if it has a configured tag.
     *
     * @param holder The message container to visit.
     * @return A sorted list of messages with combined message nodes.
     */
    @Override
    public synchronized List<Message2> getMessages(MessageHolder holder) {
        // The result is never null. It is empty when there is no container or no holder.
        List<Message2> messages = new ArrayList<>();
        if (this.messages == null || holder == null) {
            return messages;
        }

        // Holds messages in the order they were first found. The contains check relies on Message2
        // equality and scans the whole list, so the cost grows quadratically with the number of
        // messages.
        List<Message2> collected = new ArrayList<>();

        ArrayDeque<MessageHolder> toVisit = new ArrayDeque<>(128);
        toVisit.add(holder);

        while (!toVisit.isEmpty()) {
            MessageHolder current = toVisit.poll();
            // shouldn't happen, but better be safe.
            if (current == null) {
                continue;
            }

            // collect all messages of the current holder, each only once
            for (int i = 0; i < current.getMessageCount(); ++i) {
                if (current.getMessage(i) == null) {
                    continue;
                }

                // Messages are converted before the duplicate check, so duplicates are judged on
                // the converted Message2 and not on the raw message.
                Message2 message = Message2.Companion.copy(current.getMessage(i));
                if (!collected.contains(message)) {
                    collected.add(message);
                }
            }

            // Add children of current container to deque to keep walking (if it has any).
            if (current instanceof MessageList) {
                // Children go to the tail, so a holder's own messages are collected before those
                // of deeper holders. Collections.sort is stable, so messages that compare equal
                // keep this discovery order.
                toVisit.addAll(((MessageList) current).getMessageList());
            }
        }

        // special messages that have types configured as combined
        CombinedMessage postTypeBaseCombined = new CombinedMessage();
        CombinedMessage attributeTypeBaseCombined = new CombinedMessage();
        // Only the attribute group gets an icon; the other combined node keeps whatever
        // CombinedMessage sets by default.
        attributeTypeBaseCombined.setIconName("attr_info");
        int postTypeCombinedCount = 0;
        int attributeTypeCombinedCount = 0;

        // identify recognized message types
        for (int i = 0; i < collected.size(); ++i) {
            Message2 message = collected.get(i);
            // Messages without a configured tag are dropped from the result entirely.
            MessageTag tag = this.messages.findTag(message);
            if (tag != null) {
                if (MessageTag.TagFormat.COMBINED.equals(tag.getFormat())) {
                    // Pre-increment means each group node enters the result only once, on its
                    // first member. A group with no members never appears.
                    if (++postTypeCombinedCount == 1) {
                        // combined type encountered for the first time, add this aggregation-node to result list
                        // the combined node is populated with message when discover later
                        messages.add(postTypeBaseCombined);
                    }
                    postTypeBaseCombined.addMessage(message);
                }
                else if (MessageTag.TagFormat.ATTRIBUTE_COMBINED.equals(tag.getFormat())) {
                    if (++attributeTypeCombinedCount == 1) {
                        // combined type encountered for the first time, add this aggregation-node to result list
                        // the combined node is populated with message when discover later
                        messages.add(attributeTypeBaseCombined);
                    }
                    attributeTypeBaseCombined.addMessage(message);
                } else {
                    // no special treatment, but we recognize it, simply add this specific type to results
                    messages.add(message);
                }
            }
        }

        // sort all message types
        sortGroup(postTypeBaseCombined);
        // Members are ordered inside each group first. The result list is then sorted with each
        // group node counted as a single entry.
        sortGroup(attributeTypeBaseCombined);
        sortMessages(messages);

        return messages;
    }

    /**
     * @param group A combined message to sort.
     *              Its children are sorted independently.
     */
    public final void sortGroup(CombinedMessage group) {
        if (group != null) {
            sortMessages(group.getMessages());
        }
    }

    /**
     * Sorts messages in a list. Does nothing if null is passed.
     *
     * @param list The list to sort.
     */
    public final void sortMessages(List<Message2> list) {
        if (list != null) {
            Collections.sort(list, comparator);
        }
    }

    /**
     * This compares messages by their sort value and then by the index of their tag in a container's "tags" list.
     */
    public static class MessageComparator implements Comparator<Message2> {
        public final MessageContainer messages;

        public MessageComparator(MessageContainer messages) {
            this.messages = messages;
        }

        @Override
        public int compare(Message2 o1, Message2 o2) {
            // Messages are ordered by ascending sort value first, and ties fall back to the
            // position of their tag in getTags(). A message whose tag is missing from that list
            // gets index -1 and comes before all listed tags. For example, with tags [A, B], an
            // unlisted tag against A gives -1 - 0 = -1.
            int sort = o1.getSort() - o2.getSort();
            if (sort != 0) {
                return sort;
            }
            else {
                List<MessageTag> tags = messages.getTags();
                MessageTag tag1 = this.messages.findTag(o1);
                MessageTag tag2 = this.messages.findTag(o2);
                return tags.indexOf(tag1) - tags.indexOf(tag2);
            }
        }
    }
}
