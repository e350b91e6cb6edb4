/*
 * Turns a fragment_loyalty_sponsor view tree into a binding with five typed children. Inflate
 * creates the tree without attaching it, adds it to the parent on request, then calls bind. Bind
 * fetches each child by id under the root and stops at the first absence with a
 * NullPointerException naming that id. A returned binding therefore never holds a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.siemens.sdk.flow.R;

/**
 * Binds fragment_loyalty_sponsor: the sponsor name, logo, text, web link and shop list.
 */
public final class FragmentLoyaltySponsorBinding implements ViewBinding {
  /**
   * The view bind was called with; getRoot hands it back as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView loyDetailDescriptionTv;

  @NonNull
  public final TextView loyDetailWebUrlTv;

  @NonNull
  public final RecyclerView loySponsorShopsList;

  @NonNull
  public final ImageView loyaltySponsorImage;

  @NonNull
  public final TextView loyaltySponsorTitleTv;

  private FragmentLoyaltySponsorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView loyDetailDescriptionTv, @NonNull TextView loyDetailWebUrlTv, @NonNull RecyclerView loySponsorShopsList, @NonNull ImageView loyaltySponsorImage, @NonNull TextView loyaltySponsorTitleTv) {
    this.rootView = rootView;
    this.loyDetailDescriptionTv = loyDetailDescriptionTv;
    this.loyDetailWebUrlTv = loyDetailWebUrlTv;
    this.loySponsorShopsList = loySponsorShopsList;
    this.loyaltySponsorImage = loyaltySponsorImage;
    this.loyaltySponsorTitleTv = loyaltySponsorTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoyaltySponsorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltySponsorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params here; it is never attached at this step,
    // which avoids adding the view twice when the flag is true.
    View root = inflater.inflate(R.layout.fragment_loyalty_sponsor, parent, false);
    // Requesting attachment without a parent throws a NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltySponsorBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so the code after the block knows which one was
    // missing.
    int id;
    // Each null lookup breaks straight to the error path; the return inside is reached only once
    // all five children exist.
    missingId: {
      id = R.id.loy_detail_description_tv;
      TextView loyDetailDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (loyDetailDescriptionTv == null) {
        break missingId;
      }

      id = R.id.loy_detail_web_url_tv;
      TextView loyDetailWebUrlTv = ViewBindings.findChildViewById(rootView, id);
      if (loyDetailWebUrlTv == null) {
        break missingId;
      }

      id = R.id.loy_sponsor_shops_list;
      RecyclerView loySponsorShopsList = ViewBindings.findChildViewById(rootView, id);
      if (loySponsorShopsList == null) {
        break missingId;
      }

      // The feedback binding looks up the same R.id.loyalty_sponsor_image constant; each binding
      // searches only under its own root, so the two do not clash.
      id = R.id.loyalty_sponsor_image;
      ImageView loyaltySponsorImage = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySponsorImage == null) {
        break missingId;
      }

      id = R.id.loyalty_sponsor_title_tv;
      TextView loyaltySponsorTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySponsorTitleTv == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a root of another type throws ClassCastException here.
      return new FragmentLoyaltySponsorBinding((ConstraintLayout) rootView, loyDetailDescriptionTv, loyDetailWebUrlTv, loySponsorShopsList, loyaltySponsorImage, loyaltySponsorTitleTv);
    }
    // Example: with the description, web URL text and shop list present but no
    // loyalty_sponsor_image, the message names a resource of the form
    // package:id/loyalty_sponsor_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
