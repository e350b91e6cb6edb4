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
    public abstract View createView(ViewGroup parent);

    /**
     * Populates the view in the list at a given position with data.
     *
     * @param position The position to obtain data from.
     * @param parent   The parent view of the view (see above)
     * @return The view with data set.
     */
    public abstract View getView2(int position, ViewGroup parent);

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
    public final void setListener(CustomListView.DataObserver listener) {
        this.listener = listener;
    }

}
