/*
 * Turns the evt_row_layout layout into an object with nine typed child references under a
 * FrameLayout root: five TextViews, two ImageViews, one plain View and one LinearLayout. Both
 * inflate overloads end in bind, which must find all nine children before a binding is created.
 * Callers then read the fields directly, and getRoot returns the FrameLayout.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class EvtRowLayoutBinding implements ViewBinding {
    public final TextView capActiveTv;
    public final TextView capActiveTvTop;
    public final TextView capActiveTvTopDistance;
    public final ImageView capImageList;
    /**
     * Declared as a plain View, so bind accepts any view type under cap_line without a cast.
     */
    public final View capLine;
    public final LinearLayout capRowLl;
    public final TextView capTextList;
    public final TextView capTitleList;
    public final ImageView conTypeIv;
    private final FrameLayout rootView;

    /**
     * Arguments arrive in the same order bind looks them up. Several share a type, so mixing up
     * two TextViews or the two ImageViews here would compile yet bind the wrong views.
     */
    private EvtRowLayoutBinding(FrameLayout frameLayout, TextView activeView, TextView activeTopView, TextView activeTopDistanceView, ImageView imageView, View lineView, LinearLayout linearLayout, TextView textView, TextView titleView, ImageView typeView) {
        this.rootView = frameLayout;
        this.capActiveTv = activeView;
        this.capActiveTvTop = activeTopView;
        this.capActiveTvTopDistance = activeTopDistanceView;
        this.capImageList = imageView;
        this.capLine = lineView;
        this.capRowLl = linearLayout;
        this.capTextList = textView;
        this.capTitleList = titleView;
        this.conTypeIv = typeView;
    }

    /**
     * Nine nested lookups run top to bottom, and the first null stops the chain. id always holds
     * the id last searched, so the exception names that one. For example, if cap_active_tv,
     * cap_active_tv_top and cap_active_tv_top_distance are found but cap_image_list is not, the
     * message names cap_image_list and the five later ids are never checked. A found view of the
     * wrong class fails its cast instead.
     */
    public static EvtRowLayoutBinding bind(View view) {
        int id = R.id.cap_active_tv;
        TextView activeView = (TextView) ViewBindings.findChildViewById(view, id);
        if (activeView != null) {
            id = R.id.cap_active_tv_top;
            TextView activeTopView = (TextView) ViewBindings.findChildViewById(view, id);
            if (activeTopView != null) {
                id = R.id.cap_active_tv_top_distance;
                TextView activeTopDistanceView = (TextView) ViewBindings.findChildViewById(view, id);
                if (activeTopDistanceView != null) {
                    id = R.id.cap_image_list;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = R.id.cap_line;
                        View lineView = ViewBindings.findChildViewById(view, id);
                        if (lineView != null) {
                            id = R.id.cap_row_ll;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (linearLayout != null) {
                                id = R.id.cap_text_list;
                                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView != null) {
                                    id = R.id.cap_title_list;
                                    TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (titleView != null) {
                                        id = R.id.con_type_iv;
                                        ImageView typeView = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (typeView != null) {
                                            return new EvtRowLayoutBinding((FrameLayout) view, activeView, activeTopView, activeTopDistanceView, imageView, lineView, linearLayout, textView, titleView, typeView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static EvtRowLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is inflated with attachToRoot false even when attaching, so the returned view is
     * the layout's root rather than the parent, and bind receives the FrameLayout it expects.
     * addView then attaches it, which needs a non-null viewGroup.
     */
    public static EvtRowLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.evt_row_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
