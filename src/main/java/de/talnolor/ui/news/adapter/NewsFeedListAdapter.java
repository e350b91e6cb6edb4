/*
 * Supplies one NewsFeedView per RSS channel in the list. Each view is built the first time its
 * position is requested and is then reused from the base class cache until the next refresh.
 */
package de.talnolor.ui.news.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.ui.news.view.NewsFeedView;

import java.util.List;

public class NewsFeedListAdapter extends AbstractNewsFeedAdapter<List<RssChannel>> {

    private final Context context;

    public NewsFeedListAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the base class builds a view cache with zero slots.
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    protected View createView(int position) {
        RssChannel channel = data.get(position);
        NewsFeedView feedView = new NewsFeedView(context);
        feedView.setChannel(channel, channel.getUnreadMessageCount());
        return feedView;
    }
}
