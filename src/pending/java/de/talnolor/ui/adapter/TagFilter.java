/*
 * Gathers messages from a holder and all its nested holders, and groups and orders them by the
 * tags set in a ContainerConfiguration. Holders are visited breadth-first, and each message is
 * wrapped in a MetaMessage and kept once according to equals. Messages without a tag are dropped.
 * All COMBINED messages are merged into one CombinedMessage, and all ATTRIBUTE_COMBINED messages
 * into another of type "attr_info"; other tagged messages are kept as they are. The result is
 * sorted by each message's sort value, then by where its tag sits in the configuration's list of
 * valid tags.
 */
package de.talnolor.ui.adapter;

import android.content.Context;

import de.talnolor.app.config.messages.ContainerConfiguration;
import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.RecursiveMessageHolder;
import de.talnolor.data.generic.CombinedMessage;
import de.talnolor.data.generic.MetaMessage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

public class TagFilter implements FilterableMessageAdapter.MessageFilter {
    private MessageComparator comparator = new MessageComparator();
    public ContainerConfiguration config;
    private Context context;

    public TagFilter(Context context, ContainerConfiguration config) {
        this.config = config;
        this.context = context;
    }

    @Override
    public synchronized List<Message> filter(MessageHolder holder) {
        List<Message> validMessages = new ArrayList<>();

        // A new empty list is returned with no config or no holder.
        if (config == null || holder == null) {
            return validMessages;
        }


        //Collect messages from all children ...
        ArrayList<Message> messages = new ArrayList<>();
        // Breadth-first: a holder's own messages are collected before those of its child holders,
        // and the deque grows past 128 if needed.
        Queue<MessageHolder> holders = new ArrayDeque<>(128);
        holders.add(holder);

        while (!holders.isEmpty()) {
            MessageHolder mh = holders.poll();
            if (mh != null) {
                // collect holder's messages
                for (int e = 0; e < mh.getMessageCount(); e++) {
                    if (mh.getMessage(e) != null) {
                        Message message = new MetaMessage(mh.getMessage(e));
                        // contains relies on MetaMessage equality, so a message reached through
                        // several holders is kept once.
                        if (!messages.contains(message)) {
                            messages.add(message);
                        }
                    }
                }

                if (mh instanceof RecursiveMessageHolder) {
                    holders.addAll(((RecursiveMessageHolder) mh).getChildMessageHolders());
                }
            }
        }

        // These counters only detect the first member, so each combined message is added to the
        // result at most once.
        int attrActive = 0;
        int comActive = 0;
        CombinedMessage combinedCom = new CombinedMessage();
        CombinedMessage combinedTagCom = new CombinedMessage();
        combinedTagCom.setType("attr_info");

        for (int j = 0; j < messages.size(); j++) {
            Message m = messages.get(j);

            MessageTag tag = config.getTagForMessage(m);
            if (tag != null) {
                if (MessageTag.Layout.COMBINED.equals(tag.getLayout())) {
                    comActive += 1;

                    if (comActive == 1) {
                        /*
                          the combined message is added once, with its first member,
                          and collects all further combined messages.
                         */
                        validMessages.add(combinedCom);
                    }
                    combinedCom.addMessage(m);
                } else if (MessageTag.Layout.ATTRIBUTE_COMBINED.equals(tag.getLayout())) {
                    attrActive += 1;

                    if (attrActive == 1) {
                        // Added only when its first member appears; later members join the same
                        // object.
                        validMessages.add(combinedTagCom);
                    }
                    combinedTagCom.addMessage(m);
                } else {
                    // Tagged messages with any other layout are kept individually.
                    validMessages.add(m);
                }
            }

        }

        // Collections.sort is stable, so entries that compare equal keep their collection order.
        Collections.sort(validMessages, comparator);
        return validMessages;
    }

    class MessageComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            // The casts assume every element is a Message.
            return compareMessages((Message) lhs, (Message) rhs);
        }

        public int compareMessages(Message lhs, Message rhs) {
            // A lower sort value comes first: sort 1 against sort 3 gives -2, so lhs comes first.
            int compare = lhs.getSort() - rhs.getSort();
            if (compare != 0) {
                return compare;
            }

            List<MessageTag> priorityList = config.getValidTags();
            MessageTag lhsTag = config.getTagForMessage(lhs);
            MessageTag rhsTag = config.getTagForMessage(rhs);

            // indexOf gives -1 for a tag that is missing from the valid list, so such messages
            // sort ahead of the listed tags.
            compare = priorityList.indexOf(lhsTag) - priorityList.indexOf(rhsTag);

            return compare;
        }
    }
}
