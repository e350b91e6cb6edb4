/*
 * View binding for the coupon list item layout. inflate creates the row, and bind finds the
 * payment icon and the two text views by ID and keeps them in final fields. rootView and root both
 * hold the same LinearLayout, and getRoot returns it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class CouponItemBinding implements ViewBinding {
    public final LinearLayout root;

    public final LinearLayout rootView;
    public final AppCompatImageView paymentIcon;
    public final TextView couponValueText;
    public final TextView validInText;

    public CouponItemBinding(LinearLayout rootView, LinearLayout root, AppCompatImageView paymentIcon, TextView couponValueText, TextView validInText) {
        this.rootView = rootView;
        this.root = root;
        this.paymentIcon = paymentIcon;
        this.couponValueText = couponValueText;
        this.validInText = validInText;
    }

    public static CouponItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the item itself rather than the parent, which
        // bind can then cast. The view is added to the parent by hand when requested.
        View view = inflater.inflate(R.layout.item_coupon, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    public static CouponItemBinding bind(View view) {
        LinearLayout layout = (LinearLayout)view;
        // The views are checked in order: icon, value text, valid-in text. id is updated before
        // each lookup, so the exception names the first missing view; for example, a layout that
        // lacks text_valid_in reports that ID.
        int id = R.id.payment_icon;
        AppCompatImageView paymentIcon = (AppCompatImageView)ViewBindings.findChildViewById(view, id);
        if (paymentIcon != null) {
            id = R.id.text_coupon_value;
            TextView couponValueText = (TextView)ViewBindings.findChildViewById(view, id);
            if (couponValueText != null) {
                id = R.id.text_valid_in;
                TextView validInText = (TextView)ViewBindings.findChildViewById(view, id);
                if (validInText != null) {
                    // The same LinearLayout is passed twice, filling both rootView and root.
                    return new CouponItemBinding((LinearLayout)view, layout, paymentIcon, couponValueText, validInText);
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
