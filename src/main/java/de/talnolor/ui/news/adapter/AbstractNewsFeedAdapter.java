package de.talnolor.ui.news.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.adapter.CustomListAdapter;

/**
 * Base adapter that caches one view per position. The cache is sized from getCount() and rebuilt
 * on every refresh(), so setData() or refresh() must run before the first getView2().
 */
public abstract class AbstractNewsFeedAdapter<T> extends CustomListAdapter {

    protected T data;

    /**
     * this list is used to hold views, so we don't have to create new views on each scroll or refresh
     */
    protected View[] views;

    @Override
    @Nullable
    public View createView(ViewGroup parent) {
        return null;
    }

    @Override
    public View getView2(int position, ViewGroup parent) {
        // The position must be below the count at the last refresh(), otherwise the array index
        // throws.
        if (views[position] != null) {
            return views[position];
        }

        views[position] = createView(position);
        return views[position];
    }

    /**
     * override this to create your views
     */
    @NonNull
    protected abstract View createView(int position);

    public void setData(T channel) {
        this.data = channel;
        refresh();
    }

    public T getData() {
        return data;
    }

    public void refresh() {
        // Resize and clear the cache before notifying, so views built for the old data are never
        // reused.
        views = new View[getCount()];
        notifyDataChanged();
    }
}
