/*
 * Binds the select_stop layout to typed fields. inflate builds the layout and passes its root to
 * bind, which looks up each required child by id and returns a binding only when all five are
 * found. Callers then reach the container, header, back button, flipper and list through the final
 * fields, and getRoot gives the inflated root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for select_stop: a bottom sheet (listContainer) with a header, a back button and
 * a flipper that shows loading, the stop list or the empty note.
 */
public final class SelectStopBinding implements ViewBinding {

    public final View rootView;
    public final ConstraintLayout listContainer;
    public final TextView headerText;
    public final ImageView backButton;
    public final ViewFlipper contentFlipper;
    public final RecyclerView listStops;

    public SelectStopBinding(View rootView, ConstraintLayout listContainer, TextView headerText,
            ImageView backButton, ViewFlipper contentFlipper, RecyclerView listStops) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.headerText = headerText;
        this.backButton = backButton;
        this.contentFlipper = contentFlipper;
        this.listStops = listStops;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout is always inflated with attachToParent false and then added by hand, so the root
     * passed to bind is the layout's own root and not the parent; with attachToParent true the
     * parent must not be null.
     */
    public static SelectStopBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_stop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup runs only after the previous one found its view, and id keeps the id of the last
     * lookup, so the exception names the first missing view in the order list_container,
     * header_text, back_button, content_flipper, list_stops.
     */
    public static SelectStopBinding bind(View rootView) {
        int id = R.id.list_container;
        ConstraintLayout listContainer = ViewBindings.findChildViewById(rootView, id);
        if (listContainer != null) {
            id = R.id.header_text;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText != null) {
                id = R.id.back_button;
                ImageView backButton = ViewBindings.findChildViewById(rootView, id);
                if (backButton != null) {
                    id = R.id.content_flipper;
                    ViewFlipper contentFlipper = ViewBindings.findChildViewById(rootView, id);
                    if (contentFlipper != null) {
                        id = R.id.list_stops;
                        RecyclerView listStops = ViewBindings.findChildViewById(rootView, id);
                        if (listStops != null) {
                            return new SelectStopBinding(rootView, listContainer, headerText, backButton,
                                    contentFlipper, listStops);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup gives null; the resource name of that id points to the layout
        // entry to check.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
