/*
 * Binds the evt_row_layout_card layout with the same nine child ids, types and field names as the
 * evt_row_layout binding, under a FrameLayout root. Code that fills one class can therefore mirror
 * the other field for field. Both inflate overloads inflate evt_row_layout_card and pass the
 * result to bind, which resolves every child before the binding exists.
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

public final class EvtRowLayoutCardBinding implements ViewBinding {
    public final TextView capActiveTv;
    public final TextView capActiveTvTop;
    public final TextView capActiveTvTopDistance;
    public final ImageView capImageList;
    /**
     * Typed as View, so cap_line may be any view class in the layout.
     */
    public final View capLine;
    public final LinearLayout capRowLl;
    public final TextView capTextList;
    public final TextView capTitleList;
    public final ImageView conTypeIv;
    private final FrameLayout rootView;

    /**
     * Order must match the call in bind. With five TextView and two ImageView parameters, a
     * swapped pair compiles and silently binds the wrong views.
     */
    private EvtRowLayoutCardBinding(FrameLayout frameLayout, TextView activeView, TextView activeTopView, TextView activeTopDistanceView, ImageView imageView, View lineView, LinearLayout linearLayout, TextView textView, TextView titleView, ImageView typeView) {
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
     * Each lookup is nested inside the success of the one before, so only the first missing child
     * is reported, named through the last value of id. If everything through cap_text_list is
     * found but cap_title_list is absent, the message names cap_title_list and con_type_iv is
     * never searched. The root is cast to FrameLayout.
     */
    public static EvtRowLayoutCardBinding bind(View view) {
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
                                            return new EvtRowLayoutCardBinding((FrameLayout) view, activeView, activeTopView, activeTopDistanceView, imageView, lineView, linearLayout, textView, titleView, typeView);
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

    /**
     * No parent is given, so the root's layout attributes from the XML have no container to turn
     * them into layout params.
     */
    public static EvtRowLayoutCardBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static EvtRowLayoutCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout's own root, which bind casts to
        // FrameLayout. Returning the parent instead would break that cast.
        View inflate = layoutInflater.inflate(R.layout.evt_row_layout_card, viewGroup, false);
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
