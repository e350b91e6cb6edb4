/*
 * Gathers the child views of a card layout into typed fields, so callers reach the done button,
 * the collapse toggle, the two containers and the title without looking them up again. bind finds
 * each child by resource ID in a fixed order. Once all five are found, it wraps the passed view,
 * cast to CardView, as the root, and getRoot hands that root to the view-binding framework.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class CollapsibleCardBinding implements ViewBinding {
    public final CardView root;
    public final Button doneButton;
    public final ImageView collapseButton;
    public final LinearLayout collapseContainer;
    public final LinearLayout container;
    public final TextView titleView;

    public CollapsibleCardBinding(
            CardView root,
            Button doneButton,
            ImageView collapseButton,
            LinearLayout collapseContainer,
            LinearLayout container,
            TextView titleView) {
        this.root = root;
        this.doneButton = doneButton;
        this.collapseButton = collapseButton;
        this.collapseContainer = collapseContainer;
        this.container = container;
        this.titleView = titleView;
    }

    @Override
    public CardView getRoot() {
        return root;
    }

    /**
     * The lookups are nested, so the first missing child ends the search and the code falls
     * through to the shared throw. The passed view must itself be a CardView, or the cast at
     * construction throws ClassCastException.
     */
    public static CollapsibleCardBinding bind(View view) {
        // i is reassigned before every lookup so that, at the throw, it still holds the ID that
        // failed. For example, if collapse_btn is absent, i equals R.id.collapse_btn and the
        // message names that resource.
        int i = R.id.btn_done;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.collapse_btn;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = R.id.collapse_container;
                LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout1 != null) {
                    i = R.id.container;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout2 != null) {
                        i = R.id.title_view;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView != null) {
                            return new CollapsibleCardBinding((CardView) view, button, imageView, linearLayout1, linearLayout2, textView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the failing ID into its
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
