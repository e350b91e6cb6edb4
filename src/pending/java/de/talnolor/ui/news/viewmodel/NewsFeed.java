package de.talnolor.ui.news.viewmodel;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssChannelProvider;
import de.talnolor.ui.news.adapter.NewsFeedAdapter;

/**
 * NewsFeed is the ViewModel of the content of NewsFeedScreen.
 * <p>
 * It wraps a single {@link RssChannel} and shows the list of its items.
 */
public class NewsFeed extends AbstractNewsFeed<RssChannel> {

    public NewsFeed(NewsFeedAdapter adapter, RssChannelProvider provider, RssChannel channel) {
        super(adapter, provider);
        // Fills the adapter at construction, so its view cache is ready before any view asks for
        // items.
        adapter.setData(channel);
    }

}
