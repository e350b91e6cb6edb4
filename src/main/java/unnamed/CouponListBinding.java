/*
 * Binds the coupon-list layout's root and its three required children into final fields, so
 * callers reach them without further lookups. bind checks the children one by one, and the first
 * one missing stops it with a NullPointerException naming that view's resource. If all three are
 * found, the root, cast to FrameLayout, and the children go to the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for fragment_coupon_list: the coupon list, or a message when there is none.
 */
public final class CouponListBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final ViewFlipper flipper;
    public final TextView messageText;
    public final RecyclerView recyclerView;

    public CouponListBinding(FrameLayout rootView, ViewFlipper flipper, TextView messageText, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.flipper = flipper;
        this.messageText = messageText;
        this.recyclerView = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static CouponListBinding bind(View rootView) {
        int id;
        // The labeled block gives every failed lookup one shared error path. id is set before each
        // lookup, so after a break it names the missing view; with no flipper, the message names
        // flipper even if the others are absent too.
        missingId: {
            id = R.id.flipper;
            ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
            if (flipper == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Reached only when all three lookups succeeded. The cast needs the layout's root
            // element to be a FrameLayout.
            return new CouponListBinding((FrameLayout) rootView, flipper, messageText, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
