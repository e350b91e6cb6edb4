/*
 * Holds typed references to the RatingBar and TextView of the content_rating_grid_element layout
 * under its LinearLayout root. Both inflate overloads load the layout and hand it to bind, which
 * resolves each child once. bind can also wrap a view that was inflated elsewhere.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ContentRatingGridElementBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RatingBar campaignRatingGridRatingBar;
    public final TextView campaignRatingGridText;

    private ContentRatingGridElementBinding(LinearLayout linearLayout, RatingBar ratingBar, TextView textView) {
        this.rootView = linearLayout;
        this.campaignRatingGridRatingBar = ratingBar;
        this.campaignRatingGridText = textView;
    }

    /**
     * Children are looked up in order, and id always holds the last id tried. If the rating bar
     * exists but the text does not, the thrown message names campaign_rating_grid_text. The root
     * view must itself be a LinearLayout, or the cast fails.
     */
    public static ContentRatingGridElementBinding bind(View view) {
        int id = R.id.campaign_rating_grid_ratingBar;
        RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(view, id);
        if (ratingBar != null) {
            id = R.id.campaign_rating_grid_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                return new ContentRatingGridElementBinding((LinearLayout) view, ratingBar, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ContentRatingGridElementBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ContentRatingGridElementBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing false lets the parent supply layout params without attaching the view. Attaching
        // happens below and then needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.content_rating_grid_element, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
