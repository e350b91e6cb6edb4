/*
 * Holds the offers-overview layout's root, its recycler view and its view flipper. bind looks up
 * the recycler view first and then the flipper, and leaves the labeled block at the first one that
 * is missing.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for fragment_offers_overview: the offer list, or the empty state.
 */
public final class FragmentOffersOverviewBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final ViewFlipper viewFlipper;

    public FragmentOffersOverviewBinding(FrameLayout rootView, RecyclerView recyclerView, ViewFlipper viewFlipper) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.viewFlipper = viewFlipper;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentOffersOverviewBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so after a break it holds the id that was not found, and
        // the message names it. When both views are absent, only recycler_view is reported.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.view_flipper;
            ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
            if (viewFlipper == null) {
                break missingId;
            }

            return new FragmentOffersOverviewBinding((FrameLayout) rootView, recyclerView, viewFlipper);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
