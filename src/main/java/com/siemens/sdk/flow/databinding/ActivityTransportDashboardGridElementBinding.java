/*
 * Holds typed references into the activity_transport_dashboard_grid_element layout; its
 * RelativeLayout root doubles as the button field. Both inflate overloads create the tree and hand
 * its root to bind. bind finds the image and then the text by ID and throws on the first one
 * absent, so a returned binding never has a null field.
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

public final class ActivityTransportDashboardGridElementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled by casting the root in bind, so it and rootView are one object and the root must be a
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout tdbButton;

  @NonNull
  public final ImageView tdbButtonImage;

  @NonNull
  public final TextView tdbButtonText;

  private ActivityTransportDashboardGridElementBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityTransportDashboardGridElementBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransportDashboardGridElementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot false makes the call return the
    // new root, and the manual attach below requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_transport_dashboard_grid_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransportDashboardGridElementBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      RelativeLayout tdbButton = (RelativeLayout) rootView;

      id = R.id.tdb_button_image;
      ImageView tdbButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (tdbButtonImage == null) {
        break missingId;
      }

      // Reached only once the image was found, so a break here leaves id at R.id.tdb_button_text
      // and the message names that view.
      id = R.id.tdb_button_text;
      TextView tdbButtonText = ViewBindings.findChildViewById(rootView, id);
      if (tdbButtonText == null) {
        break missingId;
      }

      return new ActivityTransportDashboardGridElementBinding((RelativeLayout) rootView, tdbButton,
          tdbButtonImage, tdbButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
