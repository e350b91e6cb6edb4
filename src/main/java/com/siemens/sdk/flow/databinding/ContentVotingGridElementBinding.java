/*
 * Binds the content_voting_grid_element layout, a LinearLayout root carrying one CheckBox and one
 * RadioButton, to typed final fields. Each inflate overload inflates the layout and passes it to
 * bind, so the lookup and its failure rules apply to every path.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ContentVotingGridElementBinding implements ViewBinding {
    public final CheckBox campaignVotingGridCb;
    public final RadioButton campaignVotingGridRb;
    private final LinearLayout rootView;

    private ContentVotingGridElementBinding(LinearLayout linearLayout, CheckBox checkBox, RadioButton radioButton) {
        this.rootView = linearLayout;
        this.campaignVotingGridCb = checkBox;
        this.campaignVotingGridRb = radioButton;
    }

    /**
     * Requires both the check box and the radio button. A missing check box throws before the
     * radio button is searched. The message names whichever id was being looked up when the search
     * failed.
     */
    public static ContentVotingGridElementBinding bind(View view) {
        int id = R.id.campaign_voting_grid_cb;
        CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, id);
        if (checkBox != null) {
            id = R.id.campaign_voting_grid_rb;
            RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, id);
            if (radioButton != null) {
                return new ContentVotingGridElementBinding((LinearLayout) view, checkBox, radioButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ContentVotingGridElementBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Attaching requires a non-null viewGroup; the one-argument overload never attaches.
     */
    public static ContentVotingGridElementBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.content_voting_grid_element, viewGroup, false);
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
