/*
 * Binds the history list layout by finding its RecyclerView under the given root and holding both
 * views; a missing RecyclerView makes bind throw instead of returning a binding.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for the history list layout.
 */
public final class HistoryListBinding implements ViewBinding {
    public final NestedScrollView root;

    public final RecyclerView historyList;

    public HistoryListBinding(
            NestedScrollView root,
            RecyclerView historyList) {
        this.root = root;
        this.historyList = historyList;
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * The root is cast to NestedScrollView unchecked, so passing any other view type throws
     * ClassCastException.
     */
    public static HistoryListBinding bind(View rootView) {
        int id;
        // A found child returns from inside this labeled block, so the throw below runs only when
        // the lookup breaks out with null.
        missingId: {
            id = R.id.history_list;
            RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
            if (historyList == null) {
                break missingId;
            }

            return new HistoryListBinding((NestedScrollView) rootView, historyList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
