/*
 * Holds typed references into the activity_transport_dashboard_grid_element_2 layout, whose
 * RelativeLayout root is itself exposed as the button. The inflate overloads create the tree and
 * pass its root to bind. bind looks up the image and then the text by ID, and builds the holder
 * only when both exist.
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

public final class ActivityTransportDashboardGridElement2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a child lookup: bind casts the root to fill this field, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout tdbButton;

  @NonNull
  public final ImageView tdbButtonImage;

  @NonNull
  public final TextView tdbButtonText;

  private ActivityTransportDashboardGridElement2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout tdbButton, @NonNull ImageView tdbButtonImage,
      @NonNull TextView tdbButtonText) {
    this.rootView = rootView;
    this.tdbButton = tdbButton;
    this.tdbButtonImage = tdbButtonImage;
    this.tdbButtonText = tdbButtonText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransportDashboardGridElement2Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransportDashboardGridElement2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the new root instead of parent, whose only role
    // here is layout params; attaching follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_transport_dashboard_grid_element_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransportDashboardGridElement2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      RelativeLayout tdbButton = (RelativeLayout) rootView;

      // If the image is missing the break fires with id still set here, so the message names
      // tdb_button_image and the text is never looked up.
      id = R.id.tdb_button_image;
      ImageView tdbButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (tdbButtonImage == null) {
        break missingId;
      }

      id = R.id.tdb_button_text;
      TextView tdbButtonText = ViewBindings.findChildViewById(rootView, id);
      if (tdbButtonText == null) {
        break missingId;
      }

      return new ActivityTransportDashboardGridElement2Binding((RelativeLayout) rootView, tdbButton,
          tdbButtonImage, tdbButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
