/*
 * Holds typed references to the five required children of the campaign_banner_layout_only_image
 * layout: two images, a nested RelativeLayout and two TextViews. The inflate overloads create the
 * tree and pass its root to bind, which looks each child up by ID in a fixed order and builds the
 * holder only when all are found. bind may also be called on a tree that already exists.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class CampaignBannerLayoutOnlyImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView campaignImageBanner;

  @NonNull
  public final RelativeLayout campaignRlBanner;

  @NonNull
  public final TextView campaignTextBanner;

  @NonNull
  public final TextView campaignTitleBanner;

  @NonNull
  public final ImageView conCancelIv;

  private CampaignBannerLayoutOnlyImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView campaignImageBanner, @NonNull RelativeLayout campaignRlBanner,
      @NonNull TextView campaignTextBanner, @NonNull TextView campaignTitleBanner,
      @NonNull ImageView conCancelIv) {
    this.rootView = rootView;
    this.campaignImageBanner = campaignImageBanner;
    this.campaignRlBanner = campaignRlBanner;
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
  public static CampaignBannerLayoutOnlyImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CampaignBannerLayoutOnlyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the inflated root instead of parent, which is used
    // only for layout params; the attach below requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.campaign_banner_layout_only_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CampaignBannerLayoutOnlyImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    // Each step stores its ID in id before searching, so a break reports the view that failed: if
    // campaign_image_banner is present but campaign_rl_banner is not, the message ends in
    // id/campaign_rl_banner.
    missingId: {
      id = R.id.campaign_image_banner;
      ImageView campaignImageBanner = ViewBindings.findChildViewById(rootView, id);
      if (campaignImageBanner == null) {
        break missingId;
      }

      id = R.id.campaign_rl_banner;
      RelativeLayout campaignRlBanner = ViewBindings.findChildViewById(rootView, id);
      if (campaignRlBanner == null) {
        break missingId;
      }

      id = R.id.campaign_text_banner;
      TextView campaignTextBanner = ViewBindings.findChildViewById(rootView, id);
      if (campaignTextBanner == null) {
        break missingId;
      }

      id = R.id.campaign_title_banner;
      TextView campaignTitleBanner = ViewBindings.findChildViewById(rootView, id);
      if (campaignTitleBanner == null) {
        break missingId;
      }

      id = R.id.con_cancel_iv;
      ImageView conCancelIv = ViewBindings.findChildViewById(rootView, id);
      if (conCancelIv == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout root must be a RelativeLayout or a
      // ClassCastException is thrown here.
      return new CampaignBannerLayoutOnlyImageBinding((RelativeLayout) rootView, campaignImageBanner,
          campaignRlBanner, campaignTextBanner, campaignTitleBanner, conCancelIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
