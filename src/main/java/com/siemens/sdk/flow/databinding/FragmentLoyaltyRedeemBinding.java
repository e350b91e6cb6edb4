/*
 * Ties fragment_loyalty_redeem to four typed child views plus its root. Both inflate overloads
 * inflate the layout detached, optionally add it to the parent, and pass it to bind. Bind resolves
 * the children one by one and throws a NullPointerException that names the first id it cannot
 * find.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.siemens.sdk.flow.R;

/**
 * Binds fragment_loyalty_redeem: the voucher image, code, description and the close button.
 */
public final class FragmentLoyaltyRedeemBinding implements ViewBinding {
  /**
   * The root view given to bind, returned by getRoot and typed as ConstraintLayout by the cast in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button loyCloseButton;

  @NonNull
  public final TextView loyVredeemCodeTv;

  @NonNull
  public final TextView loyVredeemDescriptionTv;

  @NonNull
  public final ImageView loyVredeemImageIv;

  private FragmentLoyaltyRedeemBinding(@NonNull ConstraintLayout rootView, @NonNull Button loyCloseButton, @NonNull TextView loyVredeemCodeTv, @NonNull TextView loyVredeemDescriptionTv, @NonNull ImageView loyVredeemImageIv) {
    this.rootView = rootView;
    this.loyCloseButton = loyCloseButton;
    this.loyVredeemCodeTv = loyVredeemCodeTv;
    this.loyVredeemDescriptionTv = loyVredeemDescriptionTv;
    this.loyVredeemImageIv = loyVredeemImageIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoyaltyRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container: the root is neither attached nor given a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltyRedeemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here while still handing over parent keeps the parent's layout params but
    // defers adding, so attaching happens at most once, just below.
    View root = inflater.inflate(R.layout.fragment_loyalty_redeem, parent, false);
    // A true flag with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltyRedeemBinding bind(@NonNull View rootView) {
    // Last id tried; after a break it identifies the missing view for the error message.
    int id;
    // A null from any lookup jumps past the return to the throw; the four lookups run in field
    // order.
    missingId: {
      id = R.id.loy_close_button;
      Button loyCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (loyCloseButton == null) {
        break missingId;
      }

      id = R.id.loy_vredeem_code_tv;
      TextView loyVredeemCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemCodeTv == null) {
        break missingId;
      }

      id = R.id.loy_vredeem_description_tv;
      TextView loyVredeemDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemDescriptionTv == null) {
        break missingId;
      }

      id = R.id.loy_vredeem_image_iv;
      ImageView loyVredeemImageIv = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemImageIv == null) {
        break missingId;
      }

      // Assumes the root is a ConstraintLayout; another root type raises ClassCastException here.
      return new FragmentLoyaltyRedeemBinding((ConstraintLayout) rootView, loyCloseButton, loyVredeemCodeTv, loyVredeemDescriptionTv, loyVredeemImageIv);
    }
    // Example: if loy_close_button is absent, the first lookup breaks, and the message names the
    // button's resource, of the form package:id/loy_close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
