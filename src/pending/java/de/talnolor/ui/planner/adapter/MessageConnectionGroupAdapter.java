package de.talnolor.ui.planner.adapter;

import android.content.Context;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.ui.adapter.MessageDetailAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * A dataAdapter which allows filtering messages by message group,
 * configured with a GroupMask object.
 */
public class MessageConnectionGroupAdapter<T extends MessageHolder> extends MessageDetailAdapter<T> {


    private GroupMask groupMask;

    /**
     * Shortcut that shows only the messages of the given group
     *
     * @param hafGroup which messages to show
     */
    public MessageConnectionGroupAdapter(Context ctx, T messageHolder, TalnolorDataTypes.MessageGroup hafGroup) {
        this(ctx, messageHolder, new GroupMask(true, hafGroup));
    }

    /**
     * Configure the GroupMask object separately and pass it to the adapter
     * This allows using the object multiple times.
     */
    public MessageConnectionGroupAdapter(Context ctx, T messageHolder, GroupMask groupMask) {
        super(ctx, messageHolder);
        this.groupMask = groupMask;
        // Called only once groupMask is set, so any useMessage call made while building the list
        // sees the mask.
        createMessageList();
    }

    /**
     * Example: a mask (true, A) keeps only group A messages, while a mask (false, A) keeps every
     * message except group A.
     */
    @Override
    public boolean useMessage(Message m) {
        /* If the groupMask is not defined, no message is used. Otherwise, the message is used
           if its group's inclusion in the mask matches the mask's include mode */
        return groupMask != null && groupMask.contains(m.getGroup()) == groupMask.isIncludeMask();
    }

    /**
     * A class representing a filter for adapters hiding/showing messages
     */
    public static class GroupMask {

        /**
         * In include mode only the listed groups are kept; otherwise they are hidden. An empty
         * list in include mode keeps nothing.
         */
        protected final List<TalnolorDataTypes.MessageGroup> groups;
        protected final boolean include;

        public GroupMask(boolean include, List<TalnolorDataTypes.MessageGroup> groups) {
            // The given list is kept as is, so later changes to it change the mask.
            this.groups = groups;
            this.include = include;
        }

        public GroupMask(boolean include, TalnolorDataTypes.MessageGroup... groups) {
            // Arrays.asList gives a fixed-size list backed by the varargs array.
            this.groups = Arrays.asList(groups);
            this.include = include;
        }

        public boolean contains(TalnolorDataTypes.MessageGroup group) {
            return this.groups.contains(group);
        }

        public boolean isIncludeMask() {
            return this.include;
        }
    }

}
