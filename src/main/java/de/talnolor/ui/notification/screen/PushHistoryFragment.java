/*
 * Shows the push message history as a list, with an empty-state text and a swipe-to-refresh
 * gesture. An activity-scoped NotificationViewModel drives refreshing and the loading indicator. A
 * fragment-scoped PushHistoryViewModel supplies the items and the empty flag. Tapping an item
 * opens its subscription or news feed, depending on the item's type. Messages are marked read on
 * pause, but only after a resume.
 */
package de.talnolor.ui.notification.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.PushAbo;
import de.talnolor.data.push.PushEventSource;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.news.screen.NewsFeedScreen;
import de.talnolor.ui.notification.adapter.PushHistoryAdapter;
import de.talnolor.ui.notification.viewmodel.NotificationViewModel;
import de.talnolor.ui.notification.viewmodel.PushAboActions;
import de.talnolor.ui.notification.viewmodel.PushHistoryViewModel;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

public class PushHistoryFragment extends LoadingDialogScreen {
    /**
     * Set in onResume and cleared by markHistoryRead, so each resume leads to at most one
     * mark-all-read.
     */
    public boolean resumed = false;

    public NotificationViewModel historyViewModel;
    public PushHistoryViewModel messageViewModel;

    public TextView emptyText;
    public RecyclerView messageList;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * The three scopeFor helpers each return this fragment's view model scope.
     */
    public static ViewNavigation scopeForRss(PushHistoryFragment pushHistoryFragment) {
        return pushHistoryFragment.getViewModelScope();
    }

    public static ViewNavigation scopeForPush(PushHistoryFragment pushHistoryFragment) {
        return pushHistoryFragment.getViewModelScope();
    }

    public static ViewNavigation scopeForJourney(PushHistoryFragment pushHistoryFragment) {
        return pushHistoryFragment.getViewModelScope();
    }

    /**
     * Sends a tap to PushAboActions or to the news feed by the item's runtime type; items of any
     * other type do nothing.
     */
    public class PushItemClickListener implements PushHistoryAdapter.PushItemListener {
        @Override
        public void onItemClick(Object o) {
            if (o instanceof PushAbo) {
                new PushAboActions((PushAbo) o, null).openAbo(requireActivity(), scopeForJourney(PushHistoryFragment.this));
            } else if (o instanceof PushEventSource) {
                PushAbo abo = ((PushEventSource) o).getAbo();
                new PushAboActions(abo, null).openAbo(requireActivity(), scopeForPush(PushHistoryFragment.this));
            } else if (o instanceof RssChannel) {
                scopeForRss(PushHistoryFragment.this).showView(NewsFeedScreen.newInstanceForChannelId(((RssChannel) o).getId()), 7);
            }
        }
    }

    private void refreshHistory() {
        // The true argument is passed on to requestNotifications; completion shows up through
        // getLoading.
        this.historyViewModel.requestNotifications(requireContext(), true);
    }

    private void setRefreshIndicator(boolean refreshing) {
        // setRefreshing(true) is skipped when the indicator is already spinning, while false is
        // always applied.
        if(refreshing && !this.swipeRefresh.isRefreshing()) {
            this.swipeRefresh.setRefreshing(true);
        } else if(!refreshing) {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    private void onLoadingChanged(Boolean isLoading) {
        // A null value counts as not loading, so the indicator stops.
        postRefreshing(isLoading == Boolean.TRUE);
    }

    /**
     * Maps isEmpty for the list, so the list and the empty text are shown in opposite states.
     */
    public static Boolean negate(Boolean value) {
        return !value;
    }

    public final void markHistoryRead() {
        if(this.resumed) {
            this.resumed = false;
            this.messageViewModel.markAllMessagesRead();
        }
    }

    public final void postRefreshing(boolean refreshing) {
        // Posted through uiHandler so the change runs later on that handler's thread instead of
        // inside the observer call.
        this.uiHandler.post(() -> setRefreshIndicator(refreshing));
    }

    /**
     * Needs the views and both view models set first, which onCreateView does before calling it.
     */
    public final void setupContent() {
        this.historyViewModel.getLoading().observe(this.getViewLifecycleOwner(), loading -> onLoadingChanged(loading));
        bindVisibleOrGone(this.emptyText, this.messageViewModel.isEmpty());
        bindVisibleOrGone(this.messageList, Transformations.map(this.messageViewModel.isEmpty(), value -> negate(value)));
        // A new adapter is made for each view, and submitList is called whenever the items change.
        final PushHistoryAdapter adapter = new PushHistoryAdapter(new PushItemClickListener());
        this.messageViewModel.getItems().observe(this.getViewLifecycleOwner(), adapter::submitList);
        this.messageList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-scoped, so refresh and loading state are shared with other users of this view
        // model in the same activity.
        this.historyViewModel = new ViewModelProvider(requireActivity()).get(NotificationViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.setTitle(requireContext().getString(R.string.haf_text_push_messages));
        View view = inflater.inflate(R.layout.haf_screen_push_history, container, false);

        this.emptyText = view.findViewById(R.id.text_push_history_empty);
        this.messageList = view.findViewById(R.id.list_push_history);
        this.swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // The pull gesture is disabled when the config turns it off, but the refresh listener
        // below is still set.
        this.swipeRefresh.setEnabled(AppConfig.getInstance2().isPullToRefreshEnabled());
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(this.swipeRefresh);

        // Obtained through the fragment's ViewModelStore, so each view creation reuses the
        // retained instance.
        this.messageViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())).get(PushHistoryViewModel.class);
        setupContent();

        this.swipeRefresh.setOnRefreshListener(() -> refreshHistory());

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen after a resume marks all messages read.
        markHistoryRead();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked again on every resume, not just once.
        Webbug.trackScreen(this.requireActivity(), "pushcenter-history");
        this.resumed = true;
    }
}
