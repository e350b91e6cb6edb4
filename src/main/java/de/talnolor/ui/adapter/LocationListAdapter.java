/*
 * Builds one view per message of an item, for the messages attached to a stop, connection or
 * location. Constructors store the tag container, the short-only flag and an optional connection
 * or location, then call reload(). onMessagesUpdated turns the inherited message list into views
 * by looking up each message's tag in the container. getView2 and getTitle then read from that
 * prebuilt list. showMessages prunes a passed message list in place.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.config.messages.MessageContainer;
import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.generic.CombinedMessage;
import de.talnolor.ui.view.TaggedMessageViewFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationListAdapter<T extends MessageHolder> extends ConnectionListAdapter<T> {

    private Connection connection;

    private Location location;
    private List<View> views;
    private MessageContainer messages2;
    private boolean shortOnly;

    /**
     * Delegates with shortOnly true and a collector built from the same container; connection and
     * location both stay null.
     */
    public LocationListAdapter(Context context, MessageContainer messages, T item) {
        this(context, messages, new MessageCollector(messages), item, true);
    }

    public LocationListAdapter(Context context, MessageContainer messages, T item, boolean shortOnly) {
        this(context, messages, new MessageCollector(messages), item, shortOnly);
    }

    public LocationListAdapter(Context context, Connection connection, MessageContainer messages, T item, boolean shortOnly) {
        this(context, connection, messages, new MessageCollector(messages), item, shortOnly);
    }

    public LocationListAdapter(Context context, MessageContainer messages, MessageCollector collector, T item, boolean shortOnly) {
        this(context, null, messages, collector, item, shortOnly);
    }

    /**
     * Central constructor that the others chain into, except the location one; connection may be
     * null here.
     */
    public LocationListAdapter(Context context, Connection connection, MessageContainer messages, MessageCollector collector, T item, boolean shortOnly) {
        super(context, item, collector);
        this.messages2 = messages;
        this.shortOnly = shortOnly;
        this.connection = connection;

        // reload() runs last, after messages2, shortOnly and connection have been assigned.
        reload();
    }

    /**
     * Sets location instead of connection, so connection stays null until setItem receives a
     * Connection.
     */
    public LocationListAdapter(Context context, Location location, MessageContainer messages, T item, boolean shortOnly) {
        super(context, item, new MessageCollector(messages));
        this.messages2 = messages;
        this.shortOnly = shortOnly;
        this.location = location;

        reload();
    }

    @Override
    public View createView(ViewGroup parent) {
        return null;
    }

    @Override
    public View getView2(int i, ViewGroup parent) {
        return views.get(i);
    }

    @Override
    public CharSequence getTitle() {
        // Joins the content description of every message view, each followed by a newline; yields
        // an empty builder when no views were built.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (views != null) {
            for (View v : views) {
                if (v.getContentDescription() != null) {
                    builder.append(v.getContentDescription()).append('\n');
                }
            }
        }
        return builder;
    }

    @Override
    public synchronized void setItem(T data) {
        // Stores the item as the connection before the superclass receives it, so message views
        // created afterwards are given that connection.
        if (data instanceof Connection) {
            connection = (Connection) data;
        }

        super.setItem(data);
    }

    @Override
    public void onMessagesUpdated() {
        if (views != null) {
            views.clear();
        }
        // A fresh list replaces the old one; with no container or no item the adapter ends up with
        // zero views.
        views = new ArrayList<>();
        if (messages2 != null && item != null) {
            TaggedMessageViewFactory viewFactory = new TaggedMessageViewFactory(context, shortOnly);

            for (int i = 0; i < messages.size(); i++) {
                final Message2 message = messages.get(i);
                MessageTag tag = messages2.findTag(message);
                // Both connection and location are passed along; the constructor used sets at most
                // one of them, and setItem may add a connection later.
                View messageView = viewFactory.createViewForTag(message, tag, connection, location);
                // if both are false then item should not be selectable
                messageView.setClickable(shortOnly && (tag.getFormat() == MessageTag.TagFormat.SHORT || message instanceof CombinedMessage));
                views.add(messageView);
            }
        }
    }

    @Override
    public void showMessages(List<Message2> messages) {
        // Mutates the given list: redundant messages are dropped first, then the
        // external-content-only ones.
        new MessageFilter(messages2).removeRedundantMessages(messages);
        removeFilteredItems(messages);
    }

    private void removeFilteredItems(List<Message2> list) {
        Iterator<Message2> it = list.iterator();
        while (it.hasNext()) {
            Message2 s = it.next();
            // An external-content-only message is kept only when its tag format is LONG.
            if (s.isExternalContentOnly() && messages2.findTag(s).getFormat() != MessageTag.TagFormat.LONG) {
                it.remove();
            }
        }
    }
}
