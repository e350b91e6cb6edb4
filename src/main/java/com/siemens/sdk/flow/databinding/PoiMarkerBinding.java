/*
 * Binds the poi marker layout: a LinearLayout root with a name text view and a details button.
 * inflate creates the view and passes it to bind, which looks up the two children by id and throws
 * naming the first absent one. poiCl is the root itself, so it and getRoot refer to the same view.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class PoiMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout poiCl;

  @NonNull
  public final Button poiDetailsBtn;

  @NonNull
  public final TextView poiName;

  private PoiMarkerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout poiCl,
      @NonNull Button poiDetailsBtn, @NonNull TextView poiName) {
    this.rootView = rootView;
    this.poiCl = poiCl;
    this.poiDetailsBtn = poiDetailsBtn;
    this.poiName = poiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiMarkerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is given for layout params only; the view is attached below only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.poi_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiMarkerBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException ahead of any missing-view error; id is not set here since the root
      // cannot be missing.
      LinearLayout poiCl = (LinearLayout) rootView;

      id = R.id.poi_details_btn;
      Button poiDetailsBtn = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailsBtn == null) {
        break missingId;
      }

      id = R.id.poi_name;
      TextView poiName = ViewBindings.findChildViewById(rootView, id);
      if (poiName == null) {
        break missingId;
      }

      return new PoiMarkerBinding((LinearLayout) rootView, poiCl, poiDetailsBtn, poiName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
