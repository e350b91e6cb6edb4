/*
 * Binds the five child views of the tooltip layout, a title, a text, an image and two buttons,
 * under a LinearLayout root. inflate creates the layout and passes it to bind, which looks each
 * child up by id and constructs the binding only when all five are present; otherwise it throws
 * with the resource name of the first absent one.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class MapboxTooltipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button mapboxTooltipButton;

  @NonNull
  public final ImageView mapboxTooltipImage;

  @NonNull
  public final Button mapboxTooltipInfoButton;

  @NonNull
  public final TextView mapboxTooltipText;

  @NonNull
  public final TextView mapboxTooltipTitle;

  /**
   * Private, reached only from bind once all five children are found.
   */
  private MapboxTooltipBinding(@NonNull LinearLayout rootView, @NonNull Button mapboxTooltipButton,
      @NonNull ImageView mapboxTooltipImage, @NonNull Button mapboxTooltipInfoButton,
      @NonNull TextView mapboxTooltipText, @NonNull TextView mapboxTooltipTitle) {
    this.rootView = rootView;
    this.mapboxTooltipButton = mapboxTooltipButton;
    this.mapboxTooltipImage = mapboxTooltipImage;
    this.mapboxTooltipInfoButton = mapboxTooltipInfoButton;
    this.mapboxTooltipText = mapboxTooltipText;
    this.mapboxTooltipTitle = mapboxTooltipTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapboxTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapboxTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even though attaching waits for the check below; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.mapbox_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapboxTooltipBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is reported below.
    int id;
    // A break jumps past the return to the throw after the block, carrying the id of the lookup
    // that came back null.
    missingId: {
      // Lookups run in declaration order, so with both buttons absent the main button's id is
      // reported, not the info button's.
      id = R.id.mapbox_tooltip_button;
      Button mapboxTooltipButton = ViewBindings.findChildViewById(rootView, id);
      if (mapboxTooltipButton == null) {
        break missingId;
      }

      id = R.id.mapbox_tooltip_image;
      ImageView mapboxTooltipImage = ViewBindings.findChildViewById(rootView, id);
      if (mapboxTooltipImage == null) {
        break missingId;
      }

      id = R.id.mapbox_tooltip_info_button;
      Button mapboxTooltipInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (mapboxTooltipInfoButton == null) {
        break missingId;
      }

      id = R.id.mapbox_tooltip_text;
      TextView mapboxTooltipText = ViewBindings.findChildViewById(rootView, id);
      if (mapboxTooltipText == null) {
        break missingId;
      }

      id = R.id.mapbox_tooltip_title;
      TextView mapboxTooltipTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapboxTooltipTitle == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout only fails after every child
      // has been found.
      return new MapboxTooltipBinding((LinearLayout) rootView, mapboxTooltipButton,
          mapboxTooltipImage, mapboxTooltipInfoButton, mapboxTooltipText, mapboxTooltipTitle);
    }
    // getResourceName gives a readable name in the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
