package de.talnolor.data.history;

/**
 * A history item whose favorite flag and last use can be changed; the setters return the item, so
 * that they chain.
 *
 * @param <T> the type of the data
 */
public class MutableHistoryItem<T> implements HistoryItem<T> {

    private final String key;
    private final T data;
    private boolean favorite;
    private long mruTimestamp;

    public MutableHistoryItem(String key, T data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    public MutableHistoryItem<T> setFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    @Override
    public long getMruTimestamp() {
        return mruTimestamp;
    }

    public MutableHistoryItem<T> setMruTimestamp(long mruTimestamp) {
        this.mruTimestamp = mruTimestamp;
        return this;
    }
}
