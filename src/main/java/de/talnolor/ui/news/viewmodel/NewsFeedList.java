package de.talnolor.ui.news.viewmodel;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssChannelListProvider;
import de.talnolor.ui.news.adapter.NewsFeedListAdapter;

import java.util.List;

/**
 * @see NewsFeed
 * Contains a list of Channels instead of a single channel
 */
public class NewsFeedList extends AbstractNewsFeed<List<RssChannel>> {

    public NewsFeedList(NewsFeedListAdapter adapter, RssChannelListProvider provider) {
        super(adapter, provider);
        // Starts from the stored channels. A later load() syncs them with the provider.
        adapter.setData(provider.getStoredChannels());
    }
}
