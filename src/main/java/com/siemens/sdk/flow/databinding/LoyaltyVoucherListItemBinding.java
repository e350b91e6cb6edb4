/*
 * Holds typed references to the views of the first voucher list item layout, a ConstraintLayout
 * root that contains a TicketView, a ticket content container, a guideline, an image and three
 * text views. inflate produces the view and delegates to bind; bind checks each child by id in a
 * fixed order and throws naming the first absent one. loyVoucherListCl is not looked up: it is the
 * root itself, so it and getRoot return the same object.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;
import com.vipulasri.ticketview.TicketView;

public final class LoyaltyVoucherListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView loyVoucherCampaignName;

  @NonNull
  public final TextView loyVoucherDescription;

  @NonNull
  public final TextView loyVoucherDetails;

  @NonNull
  public final ImageView loyVoucherLabelIv;

  @NonNull
  public final ConstraintLayout loyVoucherListCl;

  @NonNull
  public final ConstraintLayout ticketContent;

  @NonNull
  public final TicketView ticketView;

  /**
   * Private; only bind calls it, after every required child has been found.
   */
  private LoyaltyVoucherListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull TextView loyVoucherCampaignName,
      @NonNull TextView loyVoucherDescription, @NonNull TextView loyVoucherDetails,
      @NonNull ImageView loyVoucherLabelIv, @NonNull ConstraintLayout loyVoucherListCl,
      @NonNull ConstraintLayout ticketContent, @NonNull TicketView ticketView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.loyVoucherCampaignName = loyVoucherCampaignName;
    this.loyVoucherDescription = loyVoucherDescription;
    this.loyVoucherDetails = loyVoucherDetails;
    this.loyVoucherLabelIv = loyVoucherLabelIv;
    this.loyVoucherListCl = loyVoucherListCl;
    this.ticketContent = ticketContent;
    this.ticketView = ticketView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyVoucherListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyaltyVoucherListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attach false so layout params come from it, while attachToParent
    // decides the addView below.
    View root = inflater.inflate(R.layout.loyalty_voucher_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyVoucherListItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is reported below.
    int id;
    // Leaving this block by break skips the return and reaches the throw, with id holding the
    // lookup that failed.
    missingId: {
      // The guideline is checked first, so if it and the ticket view are both absent the
      // guideline's id is the one reported.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.loy_voucher_campaign_name;
      TextView loyVoucherCampaignName = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherCampaignName == null) {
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

      id = R.id.loy_voucher_label_iv;
      ImageView loyVoucherLabelIv = ViewBindings.findChildViewById(rootView, id);
      if (loyVoucherLabelIv == null) {
        break missingId;
      }

      // No lookup and no id change here: the root cast to ConstraintLayout serves as this field,
      // so it can never be the missing view, and a root of another type throws ClassCastException
      // at this point.
      ConstraintLayout loyVoucherListCl = (ConstraintLayout) rootView;

      // This lookup still searches from the root, not from loyVoucherListCl, though both are the
      // same view.
      id = R.id.ticket_content;
      ConstraintLayout ticketContent = ViewBindings.findChildViewById(rootView, id);
      if (ticketContent == null) {
        break missingId;
      }

      id = R.id.ticketView;
      TicketView ticketView = ViewBindings.findChildViewById(rootView, id);
      if (ticketView == null) {
        break missingId;
      }

      return new LoyaltyVoucherListItemBinding((ConstraintLayout) rootView, guideline,
          loyVoucherCampaignName, loyVoucherDescription, loyVoucherDetails, loyVoucherLabelIv,
          loyVoucherListCl, ticketContent, ticketView);
    }
    // The numeric id is resolved to its full resource name, such as package:id/ticket_content, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
