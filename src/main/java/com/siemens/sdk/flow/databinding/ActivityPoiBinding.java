/*
 * Holds typed references into the activity_poi layout. Both inflate overloads build the view tree
 * and pass its root to bind, which looks up each required child by ID and builds the holder. bind
 * can also be called on a tree that already exists. Any missing child ends in an exception, so a
 * returned binding has every field set.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityPoiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activityCl;

  @NonNull
  public final FragmentContainerView titleFragment;

  private ActivityPoiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityCl, @NonNull FragmentContainerView titleFragment) {
    this.rootView = rootView;
    this.activityCl = activityCl;
    this.titleFragment = titleFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the new root, not parent; parent only lends
    // layout params, and attachToParent true needs it non-null for addView.
    View root = inflater.inflate(R.layout.activity_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoiBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      ConstraintLayout activityCl = (ConstraintLayout) rootView;

      id = R.id.title_fragment;
      FragmentContainerView titleFragment = ViewBindings.findChildViewById(rootView, id);
      if (titleFragment == null) {
        break missingId;
      }

      return new ActivityPoiBinding((ConstraintLayout) rootView, activityCl, titleFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
