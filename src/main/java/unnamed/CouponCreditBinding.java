/*
 * Binds the coupon credit layout's title and value TextViews to typed fields. bind looks up both
 * children and fails with a NullPointerException naming the first ID it could not find.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for the coupon credit layout.
 */
public final class CouponCreditBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final TextView couponTitle;

    public final TextView couponValue;

    public CouponCreditBinding(ConstraintLayout rootView, TextView couponTitle,
                               TextView couponValue) {
        this.root = rootView;
        this.couponTitle = couponTitle;
        this.couponValue = couponValue;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static CouponCreditBinding bind(View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so after a break the id still names
        // the view that was missing.
        missingId: {
            id = R.id.coupon_credit_title;
            TextView couponTitle = ViewBindings.findChildViewById(rootView, id);
            if (couponTitle == null) {
                break missingId;
            }

            id = R.id.coupon_credit_value;
            TextView couponValue = ViewBindings.findChildViewById(rootView, id);
            if (couponValue == null) {
                break missingId;
            }

            // The cast requires the root view to be a ConstraintLayout; any other view type throws
            // ClassCastException.
            return new CouponCreditBinding((ConstraintLayout) rootView, couponTitle, couponValue);
        }
        // getResourceName turns the numeric ID into its resource name, so the message shows a
        // readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
