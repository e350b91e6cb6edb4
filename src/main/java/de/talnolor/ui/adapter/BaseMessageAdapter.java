package de.talnolor.ui.adapter;

import android.content.Context;

import de.talnolor.app.config.messages.MessageContainer;
import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;

import java.util.Iterator;
import java.util.List;

/**
 * Provides the data required to display message icons and descriptions for various views.
 */
public abstract class BaseMessageAdapter<T extends MessageHolder> {

    public final Context context;
    public final List<Message2> messages;

    public BaseMessageAdapter(Context context, MessageContainer messageConfig, T item) {
        this.context = context;

        // The list is filtered to icon-format tags first. Redundant messages are removed in place,
        // and only when a config is given.
        messages = new FilteringMessageProvider(messageConfig).getMessages(item);
        if (messageConfig != null) {
            new MessageFilter(messageConfig).removeRedundantMessages(messages);
        }

    }

    public abstract CharSequence getDescription();

    public abstract List<Integer> getIconIds();

    /**
     * Extension of the normal message provider, adding the option to
     * filter the messages based on their message tag.
     */
    public static class FilteringMessageProvider extends MessageCollector {

        public FilteringMessageProvider(MessageContainer messageConfig) {
            super(messageConfig);
        }

        /**
         * Retrieves the messages in the given element.
         * Messages whose tag has a format other than icon are removed.
         *
         * @return List of the remaining messages
         */
        @Override
        public synchronized List<Message2> getMessages(MessageHolder item) {
            List<Message2> messageList = super.getMessages(item);

            // check tags of individual messages
            if (messages != null && item != null) {
                Iterator<Message2> iter = messageList.iterator();
                while (iter.hasNext()) {
                    Message2 nextElem = iter.next();
                    MessageTag nextTag = messages.findTag(nextElem);
                    // Messages without a tag are kept. The iterator's remove allows deletion
                    // during the loop without a ConcurrentModificationException.
                    if (nextTag != null && nextTag.getFormat() != MessageTag.TagFormat.ICON) {
                        iter.remove();
                    }
                }
            }

            return messageList;
        }
    }
}
