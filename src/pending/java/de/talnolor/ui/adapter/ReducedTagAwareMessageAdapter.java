package de.talnolor.ui.adapter;

import android.content.Context;

import de.talnolor.app.config.messages.ContainerConfiguration;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;

import java.util.List;

/**
 * full tag aware message adapter that discards all but the first message
 *
 * @param <T> the type of the - message holding - data
 */
public class ReducedTagAwareMessageAdapter<T extends MessageHolder> extends
        TagAwareMessageRepresentationAdapter<T> {

    /**
     * filter that discards all but the first message among the
     * filtered messages
     */
    public static class ReducedTagFilter extends TagFilter {

        /**
         * full tag filter
         */
        public ReducedTagFilter(Context context, ContainerConfiguration containerConfiguration) {
            super(context, containerConfiguration);
        }

        @Override
        public synchronized List<Message> filter(MessageHolder messageHolder) {
            // The list returned by the parent filter is trimmed in place, so it must be
            // modifiable.
            final List<Message> filtered = super.filter(messageHolder);

            // Keeps only the first filtered message. An empty result is returned unchanged.
            if (filtered.size() > 0) {
                Message first = filtered.get(0);
                filtered.clear();
                filtered.add(first);
            }
            return filtered;
        }
    }

    public ReducedTagAwareMessageAdapter(Context context, ContainerConfiguration containerConfiguration, T data) {
        // The reduced filter replaces the default tag filter, so at most one message is
        // represented.
        super(context, containerConfiguration, new ReducedTagFilter(context, containerConfiguration), data, false);
    }

}
