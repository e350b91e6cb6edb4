package de.talnolor.ui.news.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.rss.AbstractRssProvider;

/**
 * Receives the end of a feed sync (AbstractNewsFeed.load). The providers report from their sync
 * thread, so the outcome is handed to the main thread: a result becomes the adapter's data, loading
 * ends in every case, and the caller's callback, if any, hears of completion or of the error.
 */
class FeedLoadCallback<T> implements AbstractRssProvider.UpdateCallback<T> {

    private final AbstractNewsFeed<T> feed;
    @Nullable
    private final LoadDataCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FeedLoadCallback(AbstractNewsFeed<T> feed, @Nullable LoadDataCallback callback) {
        this.feed = feed;
        this.callback = callback;
    }

    @Override
    public void onFinish(T result) {
        mainHandler.post(() -> {
            feed.adapter.setData(result);
            feed.setLoading(false);
            if (callback != null) {
                callback.onLoadingComplete();
            }
        });
    }

    @Override
    public void onError(String message) {
        mainHandler.post(() -> {
            feed.setLoading(false);
            if (callback != null) {
                callback.onLoadingError(new ErrorInfo(message));
            }
        });
    }

    @Override
    public void onCancel() {
        mainHandler.post(() -> feed.setLoading(false));
    }
}
