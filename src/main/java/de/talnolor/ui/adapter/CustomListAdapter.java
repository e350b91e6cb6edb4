package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.view.CustomListView;

/**
 * Adapter used with CustomListView.
 */
public abstract class CustomListAdapter {

    /**
     * There is only one observer at a time; setListener replaces the previous one and null
     * detaches it.
     */
    public CustomListView.DataObserver listener;

    /**
     * Implementations must return the number of objects to be displayed in the list.
     */
    public abstract int getCount();

    /**
     * Creates a view that is used to display the entries in the list.
     *
     * @param parent The parent the view gets added to.
     * @return The view to use to display data on.
     */
    public View createView(ViewGroup parent) {
        return getEmptyView(parent);
    }

    /**
     * The older name of {@link #createView}: the view shown while the list is empty. Without an
     * override there is none, and the list stays blank.
     */
    public View getEmptyView(ViewGroup parent) {
        return null;
    }

    /**
     * Populates the view in the list at a given position with data.
     *
     * @param position The position to obtain data from.
     * @param parent   The parent view of the view (see above)
     * @return The view with data set.
     */
    public View getView2(int position, ViewGroup parent) {
        return getView(position, parent);
    }

    /**
     * The older name of {@link #getView2}; an adapter overrides one of the two.
     */
    public View getView(int position, ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " overrides neither getView nor getView2");
    }

    /**
     * Implementations must call this method if the data changes (e.g. if more entries are inserted or deleted)
     * in order to update the list's content.
     */
    public final void notifyDataChanged() {
        // Before a listener is set this does nothing, and those changes are not replayed later.
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * The older name of {@link #notifyDataChanged}.
     */
    public final void notifyDataSetChanged() {
        notifyDataChanged();
    }

    public final void setListener(CustomListView.DataObserver listener) {
        this.listener = listener;
    }

}
