/*
 * Shows the stored list of RSS channels and lets the user resync it with a menu button or a swipe.
 * The adapter, provider and NewsFeedList view model are created on the first attach and kept
 * afterwards, so later attaches reuse the same list. onCreateView binds the model to the layout
 * and starts a sync. Each onShow reloads the adapter from the provider's stored channels, which
 * also rebuilds the adapter's view cache.
 */
package de.talnolor.ui.news.screen;

import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafScreenNewsFeedListBinding;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.rss.RssChannelListProvider;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.news.adapter.NewsFeedListAdapter;
import de.talnolor.ui.news.viewmodel.Actions;
import de.talnolor.ui.news.viewmodel.NewsFeedList;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

/**
 * Screen containing a list of newsfeeds
 */
public class NewsFeedListScreen extends TalnolorView {

    private View view;
    private NewsFeedListAdapter adapter;
    private RssChannelListProvider provider;
    private NewsFeedList feedList;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These objects are created only when missing because the same screen object can be
        // attached again. The NewsFeedList constructor already fills the adapter with the stored
        // channels.
        if (adapter == null) {
            adapter = new NewsFeedListAdapter(getContext());
        }
        if (provider == null) {
            provider = new RssChannelListProvider(getContext());
        }
        if (feedList == null) {
            feedList = new NewsFeedList(adapter, provider);

        }
        setTitle(context.getString(R.string.haf_nav_title_news));
        // The shared Actions instance is replaced on every attach, so later Actions.getInstance()
        // calls use this screen's context.
        Actions.createInstance(talnolorContext);
        addDefaultMenuActions();
        setBackScreen(null);
        if (TalnolorConfig.getInstance().buttonRefreshEnabled()) {
            addMenuAction(new RefreshMenuAction(0, this::layoutTabletContent));
        }

    }

    /**
     * Reloads the feed list.
     */
    private void layoutTabletContent() {
        feedList.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so binding and the first load
        // happen once per screen object.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_news_feed_list, container, false);
        HafScreenNewsFeedListBinding.bind(view).setModel(feedList);
        feedList.load();
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_news);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new NewsFeedListRefreshListener());
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh);
            swipeRefresh.setEnabled(TalnolorConfig.getInstance().swipeToRefreshEnabled());
        }
        return view;
    }

    @Override
    public void onShow() {
        // Passing the channels through setData() also resizes and empties the adapter's view
        // cache, so every row is rebuilt from fresh data.
        adapter.setData(provider.getStoredChannels());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    class NewsFeedListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private NewsFeedListRefreshListener() {}

        @Override
        public void onRefresh() {
            // The indicator is cleared as soon as load() returns, without waiting for the sync
            // callback.
            feedList.load();
            swipeRefresh.setRefreshing(false);
        }
    }
}
