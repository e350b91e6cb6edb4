/*
 * Holds typed references to the ten child views of the second voucher list item layout, whose root
 * is a CardView. Callers either inflate the layout, optionally attaching it to a parent, or hand
 * an already inflated view to bind. bind looks each child up by id in a fixed order and builds the
 * binding only when all of them are found; the first absent one aborts with an exception naming
 * that id. Fields are final, so a binding keeps the views found at bind time.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class LoyaltyVoucherListItem2Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView loyVoucherCampaignName;

  @NonNull
  public final TextView loyVoucherCode;

  @NonNull
  public final TextView loyVoucherDescription;

  @NonNull
  public final TextView loyVoucherDetails;

  @NonNull
  public final TextView loyVoucherDistance;

  @NonNull
  public final ImageView loyVoucherLabelIv;

  @NonNull
  public final LinearLayout loyVoucherLl;

  @NonNull
  public final RelativeLayout loyVoucherRl;

  @NonNull
  public final TextView loyVoucherStatus;

  @NonNull
  public final TextView loyVoucherValue;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private LoyaltyVoucherListItem2Binding(@NonNull CardView rootView,
      @NonNull TextView loyVoucherCampaignName, @NonNull TextView loyVoucherCode,
      @NonNull TextView loyVoucherDescription, @NonNull TextView loyVoucherDetails,
      @NonNull TextView loyVoucherDistance, @NonNull ImageView loyVoucherLabelIv,
      @NonNull LinearLayout loyVoucherLl, @NonNull RelativeLayout loyVoucherRl,
      @NonNull TextView loyVoucherStatus, @NonNull TextView loyVoucherValue) {
    this.rootView = rootView;
    this.loyVoucherCampaignName = loyVoucherCampaignName;
    this.loyVoucherCode = loyVoucherCode;
    this.loyVoucherDescription = loyVoucherDescription;
    this.loyVoucherDetails = loyVoucherDetails;
    this.loyVoucherDistance = loyVoucherDistance;
    this.loyVoucherLabelIv = loyVoucherLabelIv;
    this.loyVoucherLl = loyVoucherLl;
    this.loyVoucherRl = loyVoucherRl;
    this.loyVoucherStatus = loyVoucherStatus;
    this.loyVoucherValue = loyVoucherValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyVoucherListItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyaltyVoucherListItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.loyalty_voucher_list_item2, parent, false);
    // When this is true the parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyVoucherListItem2Binding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is reported below.
    int id;
    // Every found view is a local of this block, so leaving it by break skips the return and falls
    // through to the throw with id still set to the failing lookup.
    missingId: {
      // The order of lookups decides which id is reported: if both the code and status views are
      // absent, the code id is reported because it is tried second.
      id = R.id.loy_voucher_campaign_name;
      TextView loyVoucherCampaignName = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherCampaignName == null) {
        break missingId;
      }

      id = R.id.loy_voucher_code;
      TextView loyVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherCode == null) {
        break missingId;
      }

      id = R.id.loy_voucher_description;
      TextView loyVoucherDescription = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherDescription == null) {
        break missingId;
      }

      id = R.id.loy_voucher_details;
      TextView loyVoucherDetails = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherDetails == null) {
        break missingId;
      }

      id = R.id.loy_voucher_distance;
      TextView loyVoucherDistance = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherDistance == null) {
        break missingId;
      }

      id = R.id.loy_voucher_label_iv;
      ImageView loyVoucherLabelIv = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherLabelIv == null) {
        break missingId;
      }

      id = R.id.loy_voucher_ll;
      LinearLayout loyVoucherLl = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherLl == null) {
        break missingId;
      }

      id = R.id.loy_voucher_rl;
      RelativeLayout loyVoucherRl = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherRl == null) {
        break missingId;
      }

      id = R.id.loy_voucher_status;
      TextView loyVoucherStatus = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherStatus == null) {
        break missingId;
      }

      id = R.id.loy_voucher_value;
      TextView loyVoucherValue = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherValue == null) {
        break missingId;
      }

      // The root itself is not looked up but cast, so a root that is not a CardView throws
      // ClassCastException here, after all children were found.
      return new LoyaltyVoucherListItem2Binding((CardView) rootView, loyVoucherCampaignName,
          loyVoucherCode, loyVoucherDescription, loyVoucherDetails, loyVoucherDistance,
          loyVoucherLabelIv, loyVoucherLl, loyVoucherRl, loyVoucherStatus, loyVoucherValue);
    }
    // getResourceName turns the numeric id into its full name, in the form package:id/entry, so
    // the message names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
