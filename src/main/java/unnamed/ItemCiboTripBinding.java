/*
 * View binding for the item_cibo_trip layout that holds its LinearLayout root and the title and
 * subtitle TextViews. inflate always inflates unattached, adds the view to the parent only when
 * asked, and then calls bind. bind looks up both child views and throws if either one is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class ItemCiboTripBinding implements ViewBinding {

    public final LinearLayout root;
    public final TextView subtitleView;
    public final TextView titleView;

    public ItemCiboTripBinding(LinearLayout root, TextView subtitleView, TextView titleView) {
        this.root = root;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * parent must be non-null when attachToRoot is true, because addView is called on it.
     */
    public static ItemCiboTripBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.item_cibo_trip, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCiboTripBinding bind(View rootView) {
        // id records the lookup being tried, so the exception names the first missing view; for
        // example, if the subtitle is found but the title is not, the message names txt_title.
        int id;
        missingId:
        {
            id = R.id.txt_subtitle;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView != null) {
                id = R.id.txt_title;
                TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleView != null) {
                    // The cast assumes the root of the layout is a LinearLayout.
                    return new ItemCiboTripBinding((LinearLayout) rootView, subtitleView, titleView);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
