/*
 * Holds the coupon-details layout's root and its six required child views. bind looks the children
 * up one after another in nested checks. Only when all six are found does it build the binding,
 * with the root cast to LinearLayout; otherwise it throws a NullPointerException naming the first
 * missing view.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for fragment_coupon_details: the coupon's text under a coloured header, the
 * "used" note, the information text and the share and cash-in buttons.
 */
public final class FragmentCouponDetailsBinding implements ViewBinding {

    public final LinearLayout rootView;
    /**
     * Kept as a plain View, so any view type with this id satisfies bind.
     */
    public final View couponInfoHeader;
    public final TextView couponInfoText;
    public final TextView couponUsedText;
    public final TextView informationText;
    public final Button shareCodeButton;
    public final Button cashInButton;

    public FragmentCouponDetailsBinding(LinearLayout rootView, View couponInfoHeader, TextView couponInfoText,
            TextView couponUsedText, TextView informationText, Button shareCodeButton, Button cashInButton) {
        this.rootView = rootView;
        this.couponInfoHeader = couponInfoHeader;
        this.couponInfoText = couponInfoText;
        this.couponUsedText = couponUsedText;
        this.informationText = informationText;
        this.shareCodeButton = shareCodeButton;
        this.cashInButton = cashInButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup first stores its id in id. When a check fails, control falls out of the nesting
     * with id naming the missing view. For example, if the header and the info text exist but the
     * used note does not, the message names coupon_used_text, and the later ids are never looked
     * up.
     */
    public static FragmentCouponDetailsBinding bind(View rootView) {
        int id = R.id.coupon_info_header;
        View couponInfoHeader = ViewBindings.findChildViewById(rootView, id);
        if (couponInfoHeader != null) {
            id = R.id.coupon_info_text;
            TextView couponInfoText = ViewBindings.findChildViewById(rootView, id);
            if (couponInfoText != null) {
                id = R.id.coupon_used_text;
                TextView couponUsedText = ViewBindings.findChildViewById(rootView, id);
                if (couponUsedText != null) {
                    id = R.id.information_text;
                    TextView informationText = ViewBindings.findChildViewById(rootView, id);
                    if (informationText != null) {
                        id = R.id.share_code_button;
                        Button shareCodeButton = ViewBindings.findChildViewById(rootView, id);
                        if (shareCodeButton != null) {
                            id = R.id.cash_in_button;
                            Button cashInButton = ViewBindings.findChildViewById(rootView, id);
                            if (cashInButton != null) {
                                // The cast needs the layout's root element to be a LinearLayout.
                                return new FragmentCouponDetailsBinding((LinearLayout) rootView, couponInfoHeader,
                                        couponInfoText, couponUsedText, informationText, shareCodeButton, cashInButton);
                            }
                        }
                    }
                }
            }
        }
        // Reached for whichever view is missing first. getResourceName turns the numeric id into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
