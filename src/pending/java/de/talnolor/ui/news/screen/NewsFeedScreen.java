/*
 * Shows the items of one RSS channel under a channel header and marks them read when the screen
 * goes away. The constructor builds the header view model, a NewsFeed that fills the adapter, and
 * a store. onShow reloads the channel from the store and rebuilds the adapter's cache, while
 * refresh() syncs through the provider. Actions can set the static markAsRead flag to suppress
 * read marking for one onDestroyView, after which the flag resets to true.
 */
package de.talnolor.ui.news.screen;

import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.android.databinding.HafScreenNewsFeedBinding;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssChannelProvider;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.rss.RssStore;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.news.adapter.NewsFeedAdapter;
import de.talnolor.ui.news.viewmodel.Actions;
import de.talnolor.ui.news.viewmodel.NewsFeed;
import de.talnolor.ui.news.viewmodel.RssChannelViewModel;
import de.talnolor.utils.ViewUtils;

/**
 * Screen containing a list of newsfeed items for a certain channel.
 */
public class NewsFeedScreen extends TalnolorView {

    /**
     * The flag is static, so every instance of this screen shares it.
     */
    private static boolean markAsRead = true;
    /**
     * Field initializers run after the super constructor, so getContext() can already be used
     * here.
     */
    private final NewsFeedAdapter adapter = new NewsFeedAdapter(getContext());
    private final RssChannelViewModel channelModel;
    private final RssStore store;
    private View view;
    private NewsFeed feed;
    private SwipeRefreshLayout swipeRefresh;

    public NewsFeedScreen(TalnolorContext talnolorContext, TalnolorView backScreen, RssChannel channel) {
        super(talnolorContext);
        channelModel = new RssChannelViewModel(getContext(), channel);
        channelModel.setHeader(true);
        feed = new NewsFeed(adapter, new RssChannelProvider(getContext()), channel);
        setTitle(channel.getName());
        store = new RssStore(getContext());
        addDefaultMenuActions();
        setBackScreen(backScreen, this::setupToolbar);
        if (TalnolorConfig.getInstance().buttonRefreshEnabled()) {
            addMenuAction(new RefreshMenuAction(0, this::refresh));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound once, and later calls return the same view.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.haf_screen_news_feed, container, false);
        HafScreenNewsFeedBinding viewBinding = HafScreenNewsFeedBinding.bind(view);
        viewBinding.setModel(feed);
        viewBinding.setChannel(channelModel);
        // Actions.getInstance() throws unless createInstance() has run; NewsFeedListScreen calls
        // createInstance() in onAttach.
        viewBinding.setActions(Actions.getInstance());
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(de.talnolor.common.R.id.swipe_refresh_news_items);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new NewsFeedRefreshListener());
            ViewUtils.setSwipeRefreshColors(swipeRefresh);
            swipeRefresh.setEnabled(TalnolorConfig.getInstance().swipeToRefreshEnabled());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When marking is on, every unvisited message is marked on destroy. When it was switched
        // off, nothing is marked and the flag is reset, so only this one destroy is skipped.
        if (markAsRead) {
            setupToolbar();
        } else {
            // marking was suppressed once, e.g. after an item screen was opened
            markAsRead = true;
        }
    }

    @Override
    public void onShow() {
        // Reloading the channel builds a new NewsFeed, which already passes the channel to the
        // adapter. The refresh that follows covers the cases where the reload returns early.
        layoutTabletContent();
        adapter.refresh();
        channelModel.notifyChange();
    }

    /**
     * Reloads the channel from the store.
     */
    final void layoutTabletContent() {
        // Nothing is reloaded when there is no current channel or when the store has none for its
        // id. Any exception is only printed, and the old data stays.
        if (channelModel.getChannel() == null) {
            return;
        }
        try {
            RssChannel channel = store.load(channelModel.getChannel().getID());
            if (channel == null) {
                return;
            }
            feed = new NewsFeed(adapter, new RssChannelProvider(getContext()), channel);
            channelModel.setChannel(channel);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void refresh() {
        // The sync goes through the current NewsFeed, which the last reload may have replaced.
        feed.load(new FeedRefreshCallback(this));
    }

    public static void shouldMarkAsRead(boolean value) {
        markAsRead = value;
    }

    /**
     * Marks all messages of the channel as visited and notifies the UI.
     */
    private void setupToolbar() {
        if (channelModel == null) {
            return;
        }
        RssChannel channel = channelModel.getChannel();
        RssStore store = new RssStore(getContext());
        // Only unvisited messages are written, so a repeat pass writes nothing. The broadcast
        // afterwards is sent in every case.
        for (int i = 0; i < channel.getMessageCount(); i++) {
            RssItem item = channel.getMessage(i);
            if (!item.isVisited()) {
                item.setVisited();
                store.saveVisitDate(item);
            }
        }

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        // The broadcast goes through LocalBroadcastManager, so only receivers in this app process
        // get it.
        manager.sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    class NewsFeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private NewsFeedRefreshListener() {}

        @Override
        public void onRefresh() {
            refresh();
            // The swipe indicator is cleared as soon as refresh() returns, not when the sync
            // callback runs.
            swipeRefresh.setRefreshing(false);
        }
    }
}
