/*
 * Gives typed access to the views of the loyalty_campaign_item layout: a campaign image, title and
 * validity texts, account and counter label and value views, a subscribe button with its
 * container, and a search group button. Both inflate overloads build the tree and pass its root to
 * bind, which looks up fourteen required children by ID under a ConstraintLayout root and throws
 * if one is absent. The private constructor stores the found views in final fields, so a binding
 * always matches the one tree it came from.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class LoyaltyCampaignItemBinding implements ViewBinding {
    /**
     * The item's root and the value of getRoot; bind casts the given view to ConstraintLayout only
     * after every lookup has succeeded.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView loyaltyAccountLabelTv;

    @NonNull
    public final LinearLayout loyaltyAccountLl;

    /**
     * Both this container and loyaltyAccountValueTv are looked up from the root, since
     * findChildViewById searches every descendant, so where the text sits in the tree does not
     * change how it is found.
     */
    @NonNull
    public final RelativeLayout loyaltyAccountValueRl;

    @NonNull
    public final TextView loyaltyAccountValueTv;

    /**
     * Found below the root, so it is never rootView itself even though both are ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout loyaltyCampaignContent;

    @NonNull
    public final ImageView loyaltyCampaignImage;

    @NonNull
    public final TextView loyaltyCampaignTitleTv;

    @NonNull
    public final TextView loyaltyCampaignValidityTv;

    @NonNull
    public final TextView loyaltyCounterLabelTv;

    @NonNull
    public final RelativeLayout loyaltyCounterValueRl;

    @NonNull
    public final TextView loyaltyCounterValueTv;

    @NonNull
    public final Button loyaltySubscribeButton;

    @NonNull
    public final LinearLayout loyaltySubscribeLl;

    /**
     * Its ID is R.id.searchGroupButton, written in the same form as the field name, unlike the
     * underscored IDs of the other views.
     */
    @NonNull
    public final Button searchGroupButton;

    /**
     * Called only from bind, after each argument has been found, so no field here can hold null.
     */
    private LoyaltyCampaignItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView loyaltyAccountLabelTv, @NonNull LinearLayout loyaltyAccountLl,
            @NonNull RelativeLayout loyaltyAccountValueRl, @NonNull TextView loyaltyAccountValueTv,
            @NonNull ConstraintLayout loyaltyCampaignContent,
            @NonNull ImageView loyaltyCampaignImage, @NonNull TextView loyaltyCampaignTitleTv,
            @NonNull TextView loyaltyCampaignValidityTv, @NonNull TextView loyaltyCounterLabelTv,
            @NonNull RelativeLayout loyaltyCounterValueRl, @NonNull TextView loyaltyCounterValueTv,
            @NonNull Button loyaltySubscribeButton, @NonNull LinearLayout loyaltySubscribeLl,
            @NonNull Button searchGroupButton) {
        this.rootView = rootView;
        this.loyaltyAccountLabelTv = loyaltyAccountLabelTv;
        this.loyaltyAccountLl = loyaltyAccountLl;
        this.loyaltyAccountValueRl = loyaltyAccountValueRl;
        this.loyaltyAccountValueTv = loyaltyAccountValueTv;
        this.loyaltyCampaignContent = loyaltyCampaignContent;
        this.loyaltyCampaignImage = loyaltyCampaignImage;
        this.loyaltyCampaignTitleTv = loyaltyCampaignTitleTv;
        this.loyaltyCampaignValidityTv = loyaltyCampaignValidityTv;
        this.loyaltyCounterLabelTv = loyaltyCounterLabelTv;
        this.loyaltyCounterValueRl = loyaltyCounterValueRl;
        this.loyaltyCounterValueTv = loyaltyCounterValueTv;
        this.loyaltySubscribeButton = loyaltySubscribeButton;
        this.loyaltySubscribeLl = loyaltySubscribeLl;
        this.searchGroupButton = searchGroupButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoyaltyCampaignItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater so it returns the inflated root, not parent; with
     * attachToParent true the root is then added via addView, which needs a non-null parent.
     * Giving parent still lets the root's layout parameters be generated for that parent's type.
     */
    @NonNull
    public static LoyaltyCampaignItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loyalty_campaign_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the fourteen children in a fixed order and stops at the first that is missing. For
     * example, if the first four are found but loyalty_campaign_content is not, id holds
     * R.id.loyalty_campaign_content at the break, the remaining nine views are skipped, and the
     * message ends with that resource name.
     */
    @NonNull
    public static LoyaltyCampaignItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A failed lookup breaks out of this block, carrying the failed ID in id to the throw
        // below; the constructor call inside runs only on full success.
        missingId: {
            id = R.id.loyalty_account_label_tv;
            TextView loyaltyAccountLabelTv = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyAccountLabelTv == null) {
                break missingId;
            }
            id = R.id.loyalty_account_ll;
            LinearLayout loyaltyAccountLl = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyAccountLl == null) {
                break missingId;
            }
            id = R.id.loyalty_account_value_rl;
            RelativeLayout loyaltyAccountValueRl = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyAccountValueRl == null) {
                break missingId;
            }
            id = R.id.loyalty_account_value_tv;
            TextView loyaltyAccountValueTv = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyAccountValueTv == null) {
                break missingId;
            }
            id = R.id.loyalty_campaign_content;
            ConstraintLayout loyaltyCampaignContent = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCampaignContent == null) {
                break missingId;
            }
            id = R.id.loyalty_campaign_image;
            ImageView loyaltyCampaignImage = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCampaignImage == null) {
                break missingId;
            }
            id = R.id.loyalty_campaign_title_tv;
            TextView loyaltyCampaignTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCampaignTitleTv == null) {
                break missingId;
            }
            id = R.id.loyalty_campaign_validity_tv;
            TextView loyaltyCampaignValidityTv = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCampaignValidityTv == null) {
                break missingId;
            }
            id = R.id.loyalty_counter_label_tv;
            TextView loyaltyCounterLabelTv = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCounterLabelTv == null) {
                break missingId;
            }
            id = R.id.loyalty_counter_value_rl;
            RelativeLayout loyaltyCounterValueRl = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCounterValueRl == null) {
                break missingId;
            }
            id = R.id.loyalty_counter_value_tv;
            TextView loyaltyCounterValueTv = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCounterValueTv == null) {
                break missingId;
            }
            id = R.id.loyalty_subscribe_button;
            // The generic result is cast to Button on assignment, so a view with this ID of
            // another type throws ClassCastException here rather than being reported missing.
            Button loyaltySubscribeButton = ViewBindings.findChildViewById(rootView, id);
            if (loyaltySubscribeButton == null) {
                break missingId;
            }
            id = R.id.loyalty_subscribe_ll;
            LinearLayout loyaltySubscribeLl = ViewBindings.findChildViewById(rootView, id);
            if (loyaltySubscribeLl == null) {
                break missingId;
            }
            id = R.id.searchGroupButton;
            Button searchGroupButton = ViewBindings.findChildViewById(rootView, id);
            if (searchGroupButton == null) {
                break missingId;
            }
            return new LoyaltyCampaignItemBinding((ConstraintLayout) rootView, loyaltyAccountLabelTv, loyaltyAccountLl, loyaltyAccountValueRl, loyaltyAccountValueTv, loyaltyCampaignContent, loyaltyCampaignImage, loyaltyCampaignTitleTv, loyaltyCampaignValidityTv, loyaltyCounterLabelTv, loyaltyCounterValueRl, loyaltyCounterValueTv, loyaltySubscribeButton, loyaltySubscribeLl, searchGroupButton);
        }
        // getResourceName turns the stored ID into a name of the form package:id/entry for the
        // message, and the throw means bind never returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
