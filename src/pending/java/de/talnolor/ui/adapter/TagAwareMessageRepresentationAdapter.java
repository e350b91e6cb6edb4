/*
 * Turns the messages chosen by a MessageFilter into one prebuilt View each, in the order the
 * filter gives. Each View comes from TagAwareMessageViewFactory using the tag that the
 * configuration assigns to the message, and is clickable only when views are enabled.
 * createMessageList overrides the base adapter's hook and reads its usedMessages. getView returns
 * these stored views by position, and getMessageContentDescription joins their accessibility
 * descriptions.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.config.messages.ContainerConfiguration;
import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.generic.CombinedMessage;
import de.talnolor.ui.view.TagAwareMessageViewFactory;

import java.util.ArrayList;
import java.util.List;

public class TagAwareMessageRepresentationAdapter<T extends MessageHolder> extends FilterableMessageAdapter<T> {

    protected ContainerConfiguration config;

    protected List<View> messageList;
    protected boolean enableViews = true;

    public TagAwareMessageRepresentationAdapter(Context context, ContainerConfiguration config,
                                                TagFilter tagFilter, T messageHolder,
                                                boolean enableViews) {
        // The base class gets the holder and filter; config and enableViews are set only after
        // that call returns, and then filter() runs with them in place.
        super(context, messageHolder, tagFilter);
        this.config = config;
        this.enableViews = enableViews;
        filter();
    }

    public TagAwareMessageRepresentationAdapter(Context context, ContainerConfiguration config,
                                                TagFilter tagFilter, T messageHolder) {
        this(context, config, tagFilter, messageHolder, true);
        this.config = config;
        filter();
    }

    /**
     * Uses a default TagFilter built from the same context and configuration.
     */
    public TagAwareMessageRepresentationAdapter(Context context, ContainerConfiguration config,
                                                T messageHolder) {
        this(context, config, new TagFilter(context, config), messageHolder, true);
    }

    public TagAwareMessageRepresentationAdapter(Context context, ContainerConfiguration config,
                                                T messageHolder, boolean enableViews) {
        this(context, config, new TagFilter(context, config), messageHolder, enableViews);
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return messageList.get(position);
    }

    @Override
    protected void createMessageList() {
        // The old list is emptied before it is replaced.
        if (this.messageList != null) {
            this.messageList.clear();
        }
        this.messageList = new ArrayList<>();
        // With no config or no messages the list stays empty, so getView has nothing to return.
        if (config == null || messages == null) {
            return;
        }

        TagAwareMessageViewFactory messageViewFactory = new TagAwareMessageViewFactory(context, enableViews);
        for (int i = 0; i < usedMessages.size(); i++) {
            Message message = usedMessages.get(i);
            MessageTag tag = config.getTagForMessage(message);
            View view = messageViewFactory.generateView(message, tag);
            // A view is clickable only if views are enabled and the message either uses the SHORT
            // layout or is a CombinedMessage.
            view.setClickable(enableViews && (tag.getLayout() == MessageTag.Layout.SHORT ||
                    message instanceof CombinedMessage));
            this.messageList.add(view);
        }

    }

    @Override
    public CharSequence getMessageContentDescription() {
        // Each non-null description is followed by a newline, and views without one are skipped;
        // the result is empty when no list exists yet.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (messageList != null) {
            for (View view: messageList) {
                if (view.getContentDescription() != null) {
                    sb.append(view.getContentDescription()).append('\n');
                }
            }
        }
        return sb;
    }

}
