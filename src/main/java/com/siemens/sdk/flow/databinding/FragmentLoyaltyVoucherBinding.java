/*
 * Binds the fragment_loyalty_voucher layout: the shimmer placeholder, empty-state text, list, its
 * swipe-to-refresh container and filter tabs. Every path goes through bind, which finds the five
 * children by id below the root. Bind fails fast with the resource name of the first one it cannot
 * find. The resulting fields are final and non-null, so callers can use them without checks.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.siemens.sdk.flow.R;

/**
 * Binds fragment_loyalty_voucher: the voucher list with its refresh, loading shimmer, empty text and filter tabs.
 */
public final class FragmentLoyaltyVoucherBinding implements ViewBinding {
  /**
   * The root passed to bind, kept so getRoot can return it as the typed ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView trmLoyVoucherEmptyTv;

  @NonNull
  public final RecyclerView trmLoyVoucherListRv;

  @NonNull
  public final SwipeRefreshLayout trmLoyVoucherListSrl;

  @NonNull
  public final TabLayout vouchersFilterTl;

  private FragmentLoyaltyVoucherBinding(@NonNull ConstraintLayout rootView, @NonNull ShimmerFrameLayout shimmerLayout, @NonNull TextView trmLoyVoucherEmptyTv, @NonNull RecyclerView trmLoyVoucherListRv, @NonNull SwipeRefreshLayout trmLoyVoucherListSrl, @NonNull TabLayout vouchersFilterTl) {
    this.rootView = rootView;
    this.shimmerLayout = shimmerLayout;
    this.trmLoyVoucherEmptyTv = trmLoyVoucherEmptyTv;
    this.trmLoyVoucherListRv = trmLoyVoucherListRv;
    this.trmLoyVoucherListSrl = trmLoyVoucherListSrl;
    this.vouchersFilterTl = vouchersFilterTl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoyaltyVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflation without a parent: the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltyVoucherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. Attachment is forced off here and done
    // explicitly below, so the root is added to the parent at most once.
    View root = inflater.inflate(R.layout.fragment_loyalty_voucher, parent, false);
    // attachToParent true with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltyVoucherBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress; the error path uses it to name the view that was
    // missing.
    int id;
    // Leaving this labelled block by break means a lookup returned null. The single return inside
    // runs only when all five lookups succeeded, in the order written.
    missingId: {
      id = R.id.shimmer_layout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.trm_loy_voucher_empty_tv;
      TextView trmLoyVoucherEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (trmLoyVoucherEmptyTv == null) {
        break missingId;
      }

      // The list is looked up separately from its refresh container; each one is required by its
      // own id, wherever it sits under the root.
      id = R.id.trm_loy_voucher_list_rv;
      RecyclerView trmLoyVoucherListRv = ViewBindings.findChildViewById(rootView, id);
      if (trmLoyVoucherListRv == null) {
        break missingId;
      }

      id = R.id.trm_loy_voucher_list_srl;
      SwipeRefreshLayout trmLoyVoucherListSrl = ViewBindings.findChildViewById(rootView, id);
      if (trmLoyVoucherListSrl == null) {
        break missingId;
      }

      id = R.id.vouchers_filter_tl;
      TabLayout vouchersFilterTl = ViewBindings.findChildViewById(rootView, id);
      if (vouchersFilterTl == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type throws ClassCastException after
      // the lookups.
      return new FragmentLoyaltyVoucherBinding((ConstraintLayout) rootView, shimmerLayout, trmLoyVoucherEmptyTv, trmLoyVoucherListRv, trmLoyVoucherListSrl, vouchersFilterTl);
    }
    // Example: if every view but vouchers_filter_tl is present, id holds that tab layout's id, and
    // the message ends in a name of the form package:id/vouchers_filter_tl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
