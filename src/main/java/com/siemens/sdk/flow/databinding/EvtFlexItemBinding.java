/*
 * Binds the evt_flex_item layout: a RelativeLayout root holding five TextViews and one
 * LinearLayout, with the TextViews for an item's description, discount margin, discount, name and
 * price. Both inflate overloads inflate the layout and pass it to bind, which looks up all six
 * children before building the binding. A binding therefore only exists when every child is
 * present. Child fields are final and public; only the root is private and is reached through
 * getRoot.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class EvtFlexItemBinding implements ViewBinding {
    public final TextView capProductItemDescriptionTv;
    public final TextView capProductItemDiscountMarginV;
    public final TextView capProductItemDiscountTv;
    public final TextView capProductItemNameTv;
    public final TextView capProductItemPriceTv;
    public final LinearLayout capProductItemTextLl;
    private final RelativeLayout rootView;

    /**
     * All five TextView parameters share one type, so the compiler cannot catch an argument-order
     * mistake. The order here must match the call in bind.
     */
    private EvtFlexItemBinding(RelativeLayout relativeLayout, TextView descriptionView, TextView discountMarginView, TextView discountView, TextView nameView, TextView priceView, LinearLayout linearLayout) {
        this.rootView = relativeLayout;
        this.capProductItemDescriptionTv = descriptionView;
        this.capProductItemDiscountMarginV = discountMarginView;
        this.capProductItemDiscountTv = discountView;
        this.capProductItemNameTv = nameView;
        this.capProductItemPriceTv = priceView;
        this.capProductItemTextLl = linearLayout;
    }

    /**
     * Six lookups run in declaration order, each nested inside the previous success, so at most
     * one failure is reported: the first missing id, still held in id when control reaches the
     * throw. For example, if description, margin and discount are found but the name is not, the
     * message names cap_product_item_name_tv. In that case the price and the LinearLayout are
     * never searched.
     */
    public static EvtFlexItemBinding bind(View view) {
        int id = R.id.cap_product_item_description_tv;
        TextView descriptionView = (TextView) ViewBindings.findChildViewById(view, id);
        if (descriptionView != null) {
            id = R.id.cap_product_item_discount_margin_v;
            TextView discountMarginView = (TextView) ViewBindings.findChildViewById(view, id);
            if (discountMarginView != null) {
                id = R.id.cap_product_item_discount_tv;
                TextView discountView = (TextView) ViewBindings.findChildViewById(view, id);
                if (discountView != null) {
                    id = R.id.cap_product_item_name_tv;
                    TextView nameView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (nameView != null) {
                        id = R.id.cap_product_item_price_tv;
                        TextView priceView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (priceView != null) {
                            id = R.id.cap_product_item_text_ll;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (linearLayout != null) {
                                return new EvtFlexItemBinding((RelativeLayout) view, descriptionView, discountMarginView, discountView, nameView, priceView, linearLayout);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static EvtFlexItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static EvtFlexItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.evt_flex_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
