/*
 * Supplies one NewsItemSummaryView per message of a single RSS channel. Each view is created on
 * first request and cached by the base class until refresh() rebuilds the cache.
 */
package de.talnolor.ui.news.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;
import de.talnolor.ui.news.view.NewsItemSummaryView;

public class NewsFeedAdapter extends AbstractNewsFeedAdapter<RssChannel> {

    private final Context context;

    public NewsFeedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null channel counts as empty, which gives a zero-length view cache.
        return data == null ? 0 : data.getMessageCount();
    }

    @NonNull
    @Override
    protected View createView(int position) {
        RssItem item = data.getMessage(position);
        NewsItemSummaryView itemView = new NewsItemSummaryView(context);
        itemView.setItem(item);
        return itemView;
    }
}
