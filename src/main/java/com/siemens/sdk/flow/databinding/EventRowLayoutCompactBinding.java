/*
 * Wraps the event_row_layout_compact layout, a FrameLayout root with one image and two text views,
 * one for a title and one for body text. Every inflation goes through bind, which resolves the
 * three children by id and stores them in final public fields.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class EventRowLayoutCompactBinding implements ViewBinding {
    public final ImageView eventImageList;
    public final TextView eventTextList;
    public final TextView eventTitleList;
    private final FrameLayout rootView;

    /**
     * Parameter order matches the lookup order in bind, with textView before titleView. Swapping
     * them would compile and silently put title and body in each other's views.
     */
    private EventRowLayoutCompactBinding(FrameLayout frameLayout, ImageView imageView, TextView textView, TextView titleView) {
        this.rootView = frameLayout;
        this.eventImageList = imageView;
        this.eventTextList = textView;
        this.eventTitleList = titleView;
    }

    /**
     * Searches image, then text, then title, and the first null result ends the chain. Since id
     * tracks the last search, the message names the missing view, for example event_title_list if
     * only the title is absent. The root is cast to FrameLayout.
     */
    public static EventRowLayoutCompactBinding bind(View view) {
        int id = R.id.event_image_list;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.event_text_list;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.event_title_list;
                TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
                if (titleView != null) {
                    return new EventRowLayoutCompactBinding((FrameLayout) view, imageView, textView, titleView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static EventRowLayoutCompactBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static EventRowLayoutCompactBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.event_row_layout_compact, viewGroup, false);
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
