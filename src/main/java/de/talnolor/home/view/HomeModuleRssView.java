/*
 * Shows one RSS feed as a pager of items, with a caption, progress display and error text, all
 * driven by repository events. attachFragmentManager must run before the feed can be observed: it
 * stores a weak lifecycle owner and subscribes onFeedResult to the repository's event stream.
 * setFeed supplies the feed id, caption and item click handler. A Finished event that contains
 * this feed id starts observing that channel's LiveData, whose values reach onFeedLoaded to fill
 * the adapter and caption; errors, or a result without this feed, clear it. onPause requests a
 * refresh when auto-refresh is on, and onReset does so only after the configured interval has
 * passed. The current page is saved on detach and restored on attach.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import de.talnolor.framework.TalnolorViewFragment;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.rss.RssChannelWithItems;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.rss.RssRepository;
import de.talnolor.data.rss.RssUpdateResult;
import de.talnolor.ui.news.screen.NewsFeedItemScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeModuleRssView extends HomeModulePagerView implements ModulePauseListener, ModuleResetListener, FragmentAttachListener {
    @StringRes
    public int captionResId;

    /**
     * Page to restore when the view is attached again; -1 means there is none.
     */
    public int savedPage = -1;

    public RssItemAdapter adapter;
    public String feedId;
    public String feedTitle;

    /**
     * Wall-clock milliseconds of the last onPause, which onReset compares against; it starts at 0,
     * so the first reset always counts as due.
     */
    public long lastRefreshTime;
    /**
     * A value of 0 turns off the interval check in onReset.
     */
    public int refreshIntervalMinutes;
    public boolean autoRefresh;

    // Feed currently observed; cleared when loading fails.
    public LiveData<RssChannelWithItems> feedLiveData;
    public String errorMessage;
    public boolean visible = true;
    public WeakReference<LifecycleOwner> lifecycleOwner;


    /**
     * One observer instance is kept so it can be removed from the old LiveData before a new one is
     * observed.
     */
    public final Observer<RssChannelWithItems> feedObserver = (this::onFeedLoaded);

    public HomeModuleRssView(Context context) {
        super(context);
        init();
    }

    private void openItem(ViewNavigation navigation, RssItem item) {
        trackPress();
        final TalnolorViewFragment screen = NewsFeedItemScreen.newInstance(
                feedTitle,
                item);
        navigation.pushScreen(screen, 7);
    }

    private void onFeedLoaded(RssChannelWithItems channel) {
        // Values that arrive while hidden, or null values, are dropped.
        if(!visible || channel == null) return;
        feedTitle = channel.getChannel().getName();
        adapter.updateItems(channel);
        resetPage(false);
        updateCaption(channel);
        if (AppUtils.isRtl(getContext())) {
            // In RTL the last page position is shown first, matching the pager's reversed order.
            pager.setCurrentItem(adapter.getItemCount() - 1);
        }
    }

    public HomeModuleRssView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeModuleRssView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        refreshIntervalMinutes = MainConfig.getInstance().getInt("HOME_MODULE_RSS_REFRESH_INTERVAL", 0);

        setupPager();
    }

    public final void observeFeed() {
        // Drops the previous subscription first, so switching LiveData never delivers to the
        // observer twice.
        if (feedLiveData != null) {
            feedLiveData.removeObserver(feedObserver);
        }

        // distinctUntilChanged suppresses emissions equal to the previous one, so unchanged data
        // does not reset the page.
        feedLiveData = androidx.lifecycle.Transformations.distinctUntilChanged(RssRepository.getInstance().observeChannel(feedId));

        LifecycleOwner owner = this.lifecycleOwner.get();
        if (owner != null) {
            feedLiveData.observe(owner, feedObserver);
        }
    }

    public void onFeedResult(RssUpdateResult result) {
        // Progress is shown only while visible; when hidden, an InProgress event falls through,
        // hides progress and matches neither branch below.
        if (result instanceof RssUpdateResult.InProgress && visible) {
            showProgress();
            return;
        }
        hideProgress();
        if (result instanceof RssUpdateResult.Finished) {
            // If this feed is already being observed, the new data arrives through the LiveData,
            // so nothing more is needed.
            if (feedLiveData != null && feedLiveData.hasObservers()) {
                RssChannelWithItems feed = feedLiveData.getValue();
                if (feed != null && feed.getChannel().getId().equals(feedId)) // already observed
                    return;
            }
            List<RssChannelWithItems> data = ((RssUpdateResult.Finished) result).getData();
            // Observation starts only if the finished refresh includes this feed id; otherwise the
            // partial-failure message is shown and the feed is cleared.
            for (RssChannelWithItems feed : data) {
                if (feedId.equals(feed.getChannel().getId())) {
                    setErrorMessage(null);
                    observeFeed();
                    return;
                }
            }
            setErrorMessage(getContext().getString(R.string.haf_error_rss_load_failed_partial));
            clearFeed();
        } else if (result instanceof RssUpdateResult.Error) {
            RssUpdateResult.Error data = (RssUpdateResult.Error) result;
            // An error applies when it names this feed or names no channel at all, which affects
            // every feed view.
            if ((feedId != null && feedId.equals(data.getChannelId())) || data.getChannelId() == null) {
                setErrorMessage(data.getMessage().toString());
                clearFeed();
            }
        }
    }

    /**
     * Initialize the pager, but do not fill it with content
     */
    public final void setupPager() {
        initPagerViews(R.layout.haf_view_home_module_rss, R.id.home_module_rss_pager,
                R.id.home_module_rss_pager_indicator);

        adapter = new RssItemAdapter(getContext());
        setPagerAdapter(adapter);
    }

    /**
     * Change the caption to the RSS channel name if it's available.
     */
    public final void updateCaption(final RssChannelWithItems channel) {
        if (channel == null || TextUtils.isEmpty(channel.getChannel().getName())) {
            // Falls back to the configured caption resource, or to no caption when that is not
            // positive.
            setCaption(captionResId > 0 ? getContext().getText(captionResId) : null);
        } else {
            setCaption(channel.getChannel().getName());
        }
    }

    @Override
    public void onReset() {
        if (refreshIntervalMinutes == 0) {
            return;
        }
        final long currentTime = System.currentTimeMillis();
        // Integer division truncates to whole minutes: a refresh 10 min 30 s ago gives diff 10,
        // which meets an interval of 10.
        final long diff = (currentTime - lastRefreshTime) / (60 * 1000);

        if (diff >= refreshIntervalMinutes) {
            // onPause doubles as the refresh path, and it also restamps lastRefreshTime for the
            // next check.
            onPause();
        }
    }

    @Override
    public void attachFragmentManager(@NonNull FragmentManager fm, @NonNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = new WeakReference<>(lifecycleOwner);
        // The event subscription is bound to the owner's lifecycle, so events stop when that
        // lifecycle ends.
        EventKt.observeContent(RssRepository.getInstance().getEvents(), lifecycleOwner, this::onFeedResult);
    }

    @Override
    public void onPause() {
        lastRefreshTime = System.currentTimeMillis();
        // Without auto-refresh, pausing only records the time and clears the error text.
        if (autoRefresh) {
            LifecycleOwner owner = this.lifecycleOwner.get();
            if (owner != null) {
                RssRepository.getInstance().refreshRssInScope(owner, getContext());
            }
        }
        setErrorMessage(null);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = !visible;
        if (this.visible) {
            observeFeed();
            setErrorMessage(errorMessage);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checks the range because the adapter may hold fewer pages than when the page was saved.
        if (savedPage >= 0 && pager != null && adapter != null && savedPage < adapter.getItemCount()) {
            pager.setCurrentItem(savedPage);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pager != null) {
            this.savedPage = pager.getCurrentItem();
        } else {
            this.savedPage = -1;
        }
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
        // The message is stored even when hidden, so onVisibilityChanged can show it again later.
        if (visible) {
            TextView error = findViewById(R.id.home_module_error_text);
            ViewUtils.setTextAndVisibility(error, message);
        }
    }

    public final void clearFeed() {
        // The observer is always detached, but the shown items are cleared only while visible.
        if (feedLiveData != null) {
            feedLiveData.removeObserver(feedObserver);
        }
        feedLiveData = null;
        if(!visible) return;
        feedTitle = null;
        adapter.updateItems(null);
        resetPage(false);
        updateCaption(null);
    }

    public void setFeed(ViewNavigation navigation, String feedId, @StringRes int captionResId,
                        boolean autoRefresh) {
        // Item taps open the item through the navigation passed here, so setFeed must run before
        // items are tapped.
        adapter.setClickListener((item) -> openItem(navigation, item));
        this.feedId = feedId;
        this.captionResId = captionResId;
        this.autoRefresh = autoRefresh;
        setCaption(captionResId > 0 ? getContext().getText(captionResId) : null);
        final HomeModuleCaptionView homeModuleCaptionView = findViewById(R.id.home_module_caption_view);
        // Without auto-refresh the caption view is hidden after the caption text has been set.
        if (!autoRefresh && homeModuleCaptionView != null) {
            homeModuleCaptionView.setVisibility(GONE);
        }
    }
}
