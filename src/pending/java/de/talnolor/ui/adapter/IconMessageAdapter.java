/*
 * Base for adapters that present a message holder's messages as icon text plus a content
 * description. The constructor filters the data once and stores the result in usedMessages, which
 * subclasses use to build both strings. The filter first applies TagFilter's own filtering, then
 * keeps only messages whose configured tag has the ICON layout.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.config.messages.ContainerConfiguration;
import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;

import java.util.Iterator;
import java.util.List;

public abstract class IconMessageAdapter<T extends MessageHolder> {

    protected final Context context;
    protected final List<Message> usedMessages;

    protected IconMessageAdapter(@NonNull Context context, @Nullable ContainerConfiguration config, @Nullable T data) {
        this.context = context;

        IconTagFilter iconTagFilter = new IconTagFilter(context, config);
        // Filtering happens once at construction, so usedMessages does not follow later changes to
        // the data.
        this.usedMessages = iconTagFilter.filter(data);
    }

    @NonNull
    public abstract CharSequence getContentDescription();

    @NonNull
    public abstract CharSequence getMessages();

    static class IconTagFilter extends TagFilter {

        public IconTagFilter(Context context, ContainerConfiguration config) {
            super(context, config);
        }

        /**
         * This method filters the given data and returns its messages accepted by the tag filter.
         *
         * @return messages accepted by the tag filter
         */
        @Override
        public synchronized List<Message> filter(MessageHolder dataObject) {
            List<Message> filteredMessages = super.filter(dataObject);

            // With no configuration there are no tag layouts to check, so the base filter's result
            // is returned unchanged.
            if (config == null || dataObject == null) {
                return filteredMessages;
            }

            Iterator<Message> it = filteredMessages.iterator();
            // Removal goes through the iterator, which lets elements be dropped from the list
            // while walking it and edits the list returned by super.filter in place.
            while (it.hasNext()) {
                Message msg = it.next();
                if (config.getTagForMessage(msg).getLayout() != MessageTag.Layout.ICON) {
                    it.remove();
                }
            }

            return filteredMessages;
        }
    }
}
