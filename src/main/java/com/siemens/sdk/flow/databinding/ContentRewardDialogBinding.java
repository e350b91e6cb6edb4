/*
 * Gives typed access to the Button, ImageView and TextView inside the content_reward_dialog
 * layout, whose root is a RelativeLayout. Callers either use the two inflate overloads, which both
 * end in bind, or call bind on an existing view. The resulting binding keeps final references and
 * does no lookups afterward.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ContentRewardDialogBinding implements ViewBinding {
    public final Button conRewDiaButton;
    public final ImageView conRewDiaIv;
    public final TextView conRewDiaTv;
    private final RelativeLayout rootView;

    private ContentRewardDialogBinding(RelativeLayout relativeLayout, Button button, ImageView imageView, TextView textView) {
        this.rootView = relativeLayout;
        this.conRewDiaButton = button;
        this.conRewDiaIv = imageView;
        this.conRewDiaTv = textView;
    }

    /**
     * Checks button, image and text in that order and stops at the first one that is absent.
     * Because id is reassigned before each lookup, the NullPointerException names exactly that
     * view. For example, it names con_rew_dia_iv when only the button was found.
     */
    public static ContentRewardDialogBinding bind(View view) {
        int id = R.id.con_rew_dia_button;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.con_rew_dia_iv;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = R.id.con_rew_dia_tv;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    return new ContentRewardDialogBinding((RelativeLayout) view, button, imageView, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * With no parent, the inflater has no container to build layout params for, so the root's own
     * layout width and height attributes are not applied.
     */
    public static ContentRewardDialogBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ContentRewardDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.content_reward_dialog, viewGroup, false);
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
