/*
 * Binds the history list item layout: it keeps typed references to the root LinearLayout and its
 * five named child views. inflate creates the view and delegates to bind. bind looks up each child
 * by ID and either builds the binding or throws an exception that names the first ID it could not
 * find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * This class is auto-generated.
 */
public final class CiboHistoryItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final android.widget.FrameLayout collapseContainer;

    @NonNull
    public final android.widget.ImageView collapseIcon;

    @NonNull
    public final androidx.cardview.widget.CardView tripsContainer;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView tripsList;

    @NonNull
    public final android.widget.TextView titleText;

    /**
     * Only stores the given views and does no lookup. Instances normally come from bind.
     */
    public CiboHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull android.widget.FrameLayout collapseContainer, @NonNull android.widget.ImageView collapseIcon, @NonNull androidx.cardview.widget.CardView tripsContainer, @NonNull androidx.recyclerview.widget.RecyclerView tripsList, @NonNull android.widget.TextView titleText) {
        this.root = rootView;
        this.collapseContainer = collapseContainer;
        this.collapseIcon = collapseIcon;
        this.tripsContainer = tripsContainer;
        this.tripsList = tripsList;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CiboHistoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached and added to the parent afterwards when requested.
        // parent must be non-null if attachToParent is true.
        View view = inflater.inflate(R.layout.item_cibo_history_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CiboHistoryItemBinding bind(@NonNull View rootView) {

        int id;

        // Each step writes its ID into id before searching, so a break leaves id on the failing
        // view. For example, if trips_list is absent, id holds R.id.trips_list and the exception
        // names that resource.
        missingId: {
            id = R.id.collapse_container;
            android.widget.FrameLayout collapseContainer = ViewBindings.findChildViewById(rootView, id);
            if (collapseContainer == null) {
                break missingId;
            }

            id = R.id.collapse_icon;
            android.widget.ImageView collapseIcon = ViewBindings.findChildViewById(rootView, id);
            if (collapseIcon == null) {
                break missingId;
            }

            id = R.id.trips_container;
            androidx.cardview.widget.CardView tripsContainer = ViewBindings.findChildViewById(rootView, id);
            if (tripsContainer == null) {
                break missingId;
            }

            id = R.id.trips_list;
            androidx.recyclerview.widget.RecyclerView tripsList = ViewBindings.findChildViewById(rootView, id);
            if (tripsList == null) {
                break missingId;
            }

            id = R.id.txt_title;
            android.widget.TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a layout with a different root type throws
            // ClassCastException here.
            return new CiboHistoryItemBinding((LinearLayout) rootView, collapseContainer, collapseIcon, tripsContainer, tripsList, titleText);
        }
        // Reached only through a break, with id holding the missing view's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
