/*
 * Holds the views of the coupon value layout. bind finds the text input and then the submit button
 * under the given root by resource id. If both exist, it wraps them with the root, which getRoot
 * returns. Otherwise it throws a NullPointerException that names the first missing id.
 */
package de.norlalin.htd.android.lib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for frag_add_coupon_value: the coupon value input and its submit button.
 */
public final class FragAddCouponValueBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final EditText input;
    public final Button submitButton;

    public FragAddCouponValueBinding(LinearLayout rootView, EditText input, Button submitButton) {
        this.rootView = rootView;
        this.input = input;
        this.submitButton = submitButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragAddCouponValueBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this block while id still holds the id it was looking
        // for. The code after the block therefore reports exactly that view; if both views are
        // missing, the input is reported.
        missingId: {
            id = R.id.input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root fails here with a
            // ClassCastException.
            return new FragAddCouponValueBinding((LinearLayout) rootView, input, submitButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
