/*
 * Wraps the root of the voucher shimmer placeholder layout, which exposes no child views, so
 * binding only checks and casts the root. Both inflate overloads end in bind, and getRoot hands
 * back the same ConstraintLayout that bind received.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.siemens.sdk.flow.R;

public final class LoyaltyVoucherItemShimmerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private LoyaltyVoucherItemShimmerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyVoucherItemShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyaltyVoucherItemShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater build layout params from the parent, while
    // attaching stays under this method's control.
    View root = inflater.inflate(R.layout.loyalty_voucher_item_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyVoucherItemShimmerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout fails here with ClassCastException.
    return new LoyaltyVoucherItemShimmerBinding((ConstraintLayout) rootView);
  }
}
