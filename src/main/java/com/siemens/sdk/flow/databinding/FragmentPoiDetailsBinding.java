/*
 * Gives typed access to the views of the fragment_poi_details layout: a card with image, name,
 * type and description texts, date texts, a favorite icon and directions, share and site buttons.
 * The inflate overloads create the tree from that layout and hand its root to bind, which finds
 * seventeen required children by ID under a ConstraintLayout root and throws naming the first one
 * absent. All references are final and set once by the private constructor, so the object
 * describes exactly the tree it was bound to.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.siemens.sdk.flow.R;

public final class FragmentPoiDetailsBinding implements ViewBinding {
    /**
     * The layout's root and the value of getRoot; the cast to ConstraintLayout in bind happens
     * only after all seventeen children are found, so a root of another type fails with
     * ClassCastException at that point rather than during a lookup.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView favoriteButton;

    @NonNull
    public final TextView poiAllDates;

    @NonNull
    public final CardView poiCard;

    /**
     * A ConstraintLayout found below the root, so it is never the same view as rootView despite
     * the shared type.
     */
    @NonNull
    public final ConstraintLayout poiContent;

    @NonNull
    public final LinearLayout poiContentLine1;

    @NonNull
    public final TextView poiDatesButton;

    @NonNull
    public final TextView poiDescriptionLabelTv;

    @NonNull
    public final TextView poiDescriptionTv;

    @NonNull
    public final FloatingActionButton poiDirectionsBtn;

    @NonNull
    public final ImageView poiImage;

    @NonNull
    public final LinearLayout poiLl;

    @NonNull
    public final TextView poiName;

    @NonNull
    public final TextView poiNextDate;

    @NonNull
    public final FloatingActionButton poiShareBtn;

    @NonNull
    public final FloatingActionButton poiSiteBtn;

    @NonNull
    public final TextView poiType;

    @NonNull
    public final LinearLayout titleBar;

    private FragmentPoiDetailsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView favoriteButton, @NonNull TextView poiAllDates,
            @NonNull CardView poiCard, @NonNull ConstraintLayout poiContent,
            @NonNull LinearLayout poiContentLine1, @NonNull TextView poiDatesButton,
            @NonNull TextView poiDescriptionLabelTv, @NonNull TextView poiDescriptionTv,
            @NonNull FloatingActionButton poiDirectionsBtn, @NonNull ImageView poiImage,
            @NonNull LinearLayout poiLl, @NonNull TextView poiName, @NonNull TextView poiNextDate,
            @NonNull FloatingActionButton poiShareBtn, @NonNull FloatingActionButton poiSiteBtn,
            @NonNull TextView poiType, @NonNull LinearLayout titleBar) {
        this.rootView = rootView;
        this.favoriteButton = favoriteButton;
        this.poiAllDates = poiAllDates;
        this.poiCard = poiCard;
        this.poiContent = poiContent;
        this.poiContentLine1 = poiContentLine1;
        this.poiDatesButton = poiDatesButton;
        this.poiDescriptionLabelTv = poiDescriptionLabelTv;
        this.poiDescriptionTv = poiDescriptionTv;
        this.poiDirectionsBtn = poiDirectionsBtn;
        this.poiImage = poiImage;
        this.poiLl = poiLl;
        this.poiName = poiName;
        this.poiNextDate = poiNextDate;
        this.poiShareBtn = poiShareBtn;
        this.poiSiteBtn = poiSiteBtn;
        this.poiType = poiType;
        this.titleBar = titleBar;
    }

    /**
     * Returns the ConstraintLayout root, narrowing the View return type of ViewBinding.getRoot so
     * callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPoiDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told never to attach, so it returns the inflated root rather than parent;
     * when attachToParent is true, the root is added to parent afterwards, which needs parent to
     * be non-null.
     */
    @NonNull
    public static FragmentPoiDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving parent here still makes the inflater create layout parameters for the root suited
        // to the parent's type.
        View root = inflater.inflate(R.layout.fragment_poi_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches below the given view in the order shown and gives up at the first gap. If only
     * title_bar is missing, all sixteen earlier lookups succeed, id is left at R.id.title_bar when
     * the block is exited, and the exception message ends with the resource name of title_bar.
     */
    @NonNull
    public static FragmentPoiDetailsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Breaking out of this label skips the return, so control reaches the throw with id still
        // naming the failed lookup.
        missingId: {
            id = R.id.favorite_button;
            ImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
            if (favoriteButton == null) {
                break missingId;
            }
            id = R.id.poi_all_dates;
            TextView poiAllDates = ViewBindings.findChildViewById(rootView, id);
            if (poiAllDates == null) {
                break missingId;
            }
            id = R.id.poi_card;
            // The generic result is cast to CardView on assignment; a view with this ID of another
            // type throws ClassCastException here instead of being reported as missing.
            CardView poiCard = ViewBindings.findChildViewById(rootView, id);
            if (poiCard == null) {
                break missingId;
            }
            id = R.id.poi_content;
            ConstraintLayout poiContent = ViewBindings.findChildViewById(rootView, id);
            if (poiContent == null) {
                break missingId;
            }
            id = R.id.poi_content_line1;
            LinearLayout poiContentLine1 = ViewBindings.findChildViewById(rootView, id);
            if (poiContentLine1 == null) {
                break missingId;
            }
            id = R.id.poi_dates_button;
            TextView poiDatesButton = ViewBindings.findChildViewById(rootView, id);
            if (poiDatesButton == null) {
                break missingId;
            }
            id = R.id.poi_description_label_tv;
            TextView poiDescriptionLabelTv = ViewBindings.findChildViewById(rootView, id);
            if (poiDescriptionLabelTv == null) {
                break missingId;
            }
            id = R.id.poi_description_tv;
            TextView poiDescriptionTv = ViewBindings.findChildViewById(rootView, id);
            if (poiDescriptionTv == null) {
                break missingId;
            }
            id = R.id.poi_directions_btn;
            FloatingActionButton poiDirectionsBtn = ViewBindings.findChildViewById(rootView, id);
            if (poiDirectionsBtn == null) {
                break missingId;
            }
            id = R.id.poi_image;
            ImageView poiImage = ViewBindings.findChildViewById(rootView, id);
            if (poiImage == null) {
                break missingId;
            }
            id = R.id.poi_ll;
            LinearLayout poiLl = ViewBindings.findChildViewById(rootView, id);
            if (poiLl == null) {
                break missingId;
            }
            id = R.id.poi_name;
            TextView poiName = ViewBindings.findChildViewById(rootView, id);
            if (poiName == null) {
                break missingId;
            }
            id = R.id.poi_next_date;
            TextView poiNextDate = ViewBindings.findChildViewById(rootView, id);
            if (poiNextDate == null) {
                break missingId;
            }
            id = R.id.poi_share_btn;
            FloatingActionButton poiShareBtn = ViewBindings.findChildViewById(rootView, id);
            if (poiShareBtn == null) {
                break missingId;
            }
            id = R.id.poi_site_btn;
            FloatingActionButton poiSiteBtn = ViewBindings.findChildViewById(rootView, id);
            if (poiSiteBtn == null) {
                break missingId;
            }
            id = R.id.poi_type;
            TextView poiType = ViewBindings.findChildViewById(rootView, id);
            if (poiType == null) {
                break missingId;
            }
            id = R.id.title_bar;
            LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // Only reached when all seventeen lookups returned non-null views.
            return new FragmentPoiDetailsBinding((ConstraintLayout) rootView, favoriteButton, poiAllDates, poiCard, poiContent, poiContentLine1, poiDatesButton, poiDescriptionLabelTv, poiDescriptionTv, poiDirectionsBtn, poiImage, poiLl, poiName, poiNextDate, poiShareBtn, poiSiteBtn, poiType, titleBar);
        }
        // getResourceName gives the ID in package:type/name form, so the message is readable;
        // throwing means bind never returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
