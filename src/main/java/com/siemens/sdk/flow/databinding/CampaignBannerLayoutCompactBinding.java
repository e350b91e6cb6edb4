/*
 * Holds typed references to the five required children of the campaign_banner_layout_compact
 * layout: a LinearLayout, two images and two AppCompatTextViews. Both inflate overloads create the
 * tree and pass its root to bind, which looks the children up in a fixed order and builds the
 * holder only when every one is present. bind also works on a tree built elsewhere, as long as its
 * root is a RelativeLayout.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class CampaignBannerLayoutCompactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout campaignBannerLl;

  @NonNull
  public final ImageView campaignImageBanner;

  @NonNull
  public final AppCompatTextView campaignTextBanner;

  @NonNull
  public final AppCompatTextView campaignTitleBanner;

  @NonNull
  public final ImageView conCancelIv;

  private CampaignBannerLayoutCompactBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout campaignBannerLl, @NonNull ImageView campaignImageBanner,
      @NonNull AppCompatTextView campaignTextBanner,
      @NonNull AppCompatTextView campaignTitleBanner, @NonNull ImageView conCancelIv) {
    this.rootView = rootView;
    this.campaignBannerLl = campaignBannerLl;
    this.campaignImageBanner = campaignImageBanner;
    this.campaignTextBanner = campaignTextBanner;
    this.campaignTitleBanner = campaignTitleBanner;
    this.conCancelIv = conCancelIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CampaignBannerLayoutCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CampaignBannerLayoutCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the new root; parent still lends
    // layout params, and attaching it right after needs parent non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.campaign_banner_layout_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CampaignBannerLayoutCompactBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so the exception names only the first absent view in
    // lookup order. With the LinearLayout and image found but campaign_text_banner missing, the
    // message ends in id/campaign_text_banner and the two later lookups never run.
    missingId: {
      id = R.id.campaign_banner_ll;
      LinearLayout campaignBannerLl = ViewBindings.findChildViewById(rootView, id);
      if (campaignBannerLl == null) {
        break missingId;
      }

      id = R.id.campaign_image_banner;
      ImageView campaignImageBanner = ViewBindings.findChildViewById(rootView, id);
      if (campaignImageBanner == null) {
        break missingId;
      }

      id = R.id.campaign_text_banner;
      AppCompatTextView campaignTextBanner = ViewBindings.findChildViewById(rootView, id);
      if (campaignTextBanner == null) {
        break missingId;
      }

      id = R.id.campaign_title_banner;
      AppCompatTextView campaignTitleBanner = ViewBindings.findChildViewById(rootView, id);
      if (campaignTitleBanner == null) {
        break missingId;
      }

      id = R.id.con_cancel_iv;
      ImageView conCancelIv = ViewBindings.findChildViewById(rootView, id);
      if (conCancelIv == null) {
        break missingId;
      }

      // Casting the root needs the layout root to be a RelativeLayout; another type throws
      // ClassCastException even after all five lookups succeeded.
      return new CampaignBannerLayoutCompactBinding((RelativeLayout) rootView, campaignBannerLl,
          campaignImageBanner, campaignTextBanner, campaignTitleBanner, conCancelIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
