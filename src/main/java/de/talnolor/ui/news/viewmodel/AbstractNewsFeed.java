package de.talnolor.ui.news.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.annotation.Nullable;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.rss.AbstractRssProvider;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.news.adapter.AbstractNewsFeedAdapter;

/**
 * Abstract class to be inherited by NewsFeed and NewsFeedList
 */

public abstract class AbstractNewsFeed<T> extends BaseObservable {

    /**
     * Adapter and provider share the type T, so data synced by the provider fits the adapter.
     */
    final AbstractNewsFeedAdapter<T> adapter;
    private final AbstractRssProvider<T> provider;
    private boolean loading;

    protected AbstractNewsFeed(AbstractNewsFeedAdapter<T> adapter, AbstractRssProvider<T> provider) {
        this.adapter = adapter;
        this.provider = provider;
    }

    @Bindable
    public boolean isEmptyResult() {
        // Never report an empty result while loading, so the empty state does not show during a
        // sync.
        return !loading && getNewsFeedAdapter().getCount() == 0;
    }

    @Bindable
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        // isEmptyResult derives from loading, so a change here has to refresh more than the
        // isLoading binding.
        this.loading = loading;
        notifyPropertyChanged(20);
        notifyPropertyChanged(24);
    }

    public CustomListAdapter getNewsFeedAdapter() {
        return adapter;
    }

    /**
     * equivalent to load(null)
     */
    public void load() {
        load(null);
    }

    /**
     * Syncs the data of the adapter with the provider.
     *
     * @param callback optional callback for the result of the sync
     */
    public void load(@Nullable LoadDataCallback callback) {
        setLoading(true);
        // The adapter's current data is passed to the provider to sync against. The callback may
        // be null.
        provider.sync(adapter.getData(), new FeedLoadCallback(this, callback));
    }
}
