/*
 * Binds the loyalty_balance_banner layout: an icon, a label and a value text under a
 * RelativeLayout root. Inflation always goes through bind, which checks the three children by ID
 * in that order and throws, naming the first one not found, before any binding exists.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class LoyaltyBalanceBannerBinding implements ViewBinding {
    /**
     * Root of the banner; bind casts the view it gets to RelativeLayout only after all three
     * lookups succeed.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView conMainLoyaltyPlaceholderBalanceIcon;

    @NonNull
    public final TextView conMainLoyaltyPlaceholderBalanceLabel;

    @NonNull
    public final TextView conMainLoyaltyPlaceholderBalanceLabelValue;

    private LoyaltyBalanceBannerBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView conMainLoyaltyPlaceholderBalanceIcon,
            @NonNull TextView conMainLoyaltyPlaceholderBalanceLabel,
            @NonNull TextView conMainLoyaltyPlaceholderBalanceLabelValue) {
        this.rootView = rootView;
        this.conMainLoyaltyPlaceholderBalanceIcon = conMainLoyaltyPlaceholderBalanceIcon;
        this.conMainLoyaltyPlaceholderBalanceLabel = conMainLoyaltyPlaceholderBalanceLabel;
        this.conMainLoyaltyPlaceholderBalanceLabelValue = conMainLoyaltyPlaceholderBalanceLabelValue;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoyaltyBalanceBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the inflated root rather than parent because false is always passed to the inflater;
     * a true attachToParent then adds it with addView, so it requires a non-null parent.
     */
    @NonNull
    public static LoyaltyBalanceBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loyalty_balance_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * For example, if the icon and label are found but the value text is not, id is left at
     * R.id.con_main_loyalty_placeholder_balance_label_value, the block is exited, and the message
     * names that ID.
     */
    @NonNull
    public static LoyaltyBalanceBannerBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.con_main_loyalty_placeholder_balance_icon;
            ImageView conMainLoyaltyPlaceholderBalanceIcon = ViewBindings.findChildViewById(rootView, id);
            if (conMainLoyaltyPlaceholderBalanceIcon == null) {
                break missingId;
            }
            id = R.id.con_main_loyalty_placeholder_balance_label;
            TextView conMainLoyaltyPlaceholderBalanceLabel = ViewBindings.findChildViewById(rootView, id);
            if (conMainLoyaltyPlaceholderBalanceLabel == null) {
                break missingId;
            }
            id = R.id.con_main_loyalty_placeholder_balance_label_value;
            TextView conMainLoyaltyPlaceholderBalanceLabelValue = ViewBindings.findChildViewById(rootView, id);
            if (conMainLoyaltyPlaceholderBalanceLabelValue == null) {
                break missingId;
            }
            // Reached only when none of the three lookups returned null.
            return new LoyaltyBalanceBannerBinding((RelativeLayout) rootView, conMainLoyaltyPlaceholderBalanceIcon, conMainLoyaltyPlaceholderBalanceLabel, conMainLoyaltyPlaceholderBalanceLabelValue);
        }
        // Converts the failing numeric ID into its resource name for the message; a thrown
        // exception keeps bind from returning null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
