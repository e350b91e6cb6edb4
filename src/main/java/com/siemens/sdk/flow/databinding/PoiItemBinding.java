/*
 * Binds the poi item card: a CardView root holding two ConstraintLayout containers, an image, a
 * favourite button and six text views. inflate creates the view and hands it to bind, which looks
 * up all ten children by id in a fixed order and builds the binding only when each one is found.
 * The first absent child stops the lookups and is reported by resource name in a
 * NullPointerException.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class PoiItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView poiCategory;

  @NonNull
  public final ConstraintLayout poiCl;

  @NonNull
  public final TextView poiDate;

  @NonNull
  public final TextView poiDescription;

  @NonNull
  public final TextView poiDistance;

  @NonNull
  public final Button poiFavoriteBtn;

  @NonNull
  public final ImageView poiImage;

  @NonNull
  public final ConstraintLayout poiInformation;

  @NonNull
  public final TextView poiName;

  @NonNull
  public final TextView poiType;

  /**
   * Private; bind is its only caller, after all ten lookups succeed.
   */
  private PoiItemBinding(@NonNull CardView rootView, @NonNull TextView poiCategory,
      @NonNull ConstraintLayout poiCl, @NonNull TextView poiDate, @NonNull TextView poiDescription,
      @NonNull TextView poiDistance, @NonNull Button poiFavoriteBtn, @NonNull ImageView poiImage,
      @NonNull ConstraintLayout poiInformation, @NonNull TextView poiName,
      @NonNull TextView poiType) {
    this.rootView = rootView;
    this.poiCategory = poiCategory;
    this.poiCl = poiCl;
    this.poiDate = poiDate;
    this.poiDescription = poiDescription;
    this.poiDistance = poiDistance;
    this.poiFavoriteBtn = poiFavoriteBtn;
    this.poiImage = poiImage;
    this.poiInformation = poiInformation;
    this.poiName = poiName;
    this.poiType = poiType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is false here; when attachToParent is true the view is added to the parent, which
    // then must not be null.
    View root = inflater.inflate(R.layout.poi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which is reported below.
    int id;
    // Breaking out skips the return and falls to the throw below, with id still naming the failed
    // lookup.
    missingId: {
      // Lookup order fixes the report: if the category and name views are both absent, only the
      // category id appears because it is tried first.
      id = R.id.poi_category;
      TextView poiCategory = ViewBindings.findChildViewById(rootView, id);
      if (poiCategory == null) {
        break missingId;
      }

      id = R.id.poi_cl;
      ConstraintLayout poiCl = ViewBindings.findChildViewById(rootView, id);
      if (poiCl == null) {
        break missingId;
      }

      id = R.id.poi_date;
      TextView poiDate = ViewBindings.findChildViewById(rootView, id);
      if (poiDate == null) {
        break missingId;
      }

      id = R.id.poi_description;
      TextView poiDescription = ViewBindings.findChildViewById(rootView, id);
      if (poiDescription == null) {
        break missingId;
      }

      id = R.id.poi_distance;
      TextView poiDistance = ViewBindings.findChildViewById(rootView, id);
      if (poiDistance == null) {
        break missingId;
      }

      id = R.id.poi_favorite_btn;
      // If the view with this id is not a Button, the assignment throws ClassCastException.
      Button poiFavoriteBtn = ViewBindings.findChildViewById(rootView, id);
      if (poiFavoriteBtn == null) {
        break missingId;
      }

      id = R.id.poi_image;
      ImageView poiImage = ViewBindings.findChildViewById(rootView, id);
      if (poiImage == null) {
        break missingId;
      }

      id = R.id.poi_information;
      ConstraintLayout poiInformation = ViewBindings.findChildViewById(rootView, id);
      if (poiInformation == null) {
        break missingId;
      }

      id = R.id.poi_name;
      TextView poiName = ViewBindings.findChildViewById(rootView, id);
      if (poiName == null) {
        break missingId;
      }

      id = R.id.poi_type;
      TextView poiType = ViewBindings.findChildViewById(rootView, id);
      if (poiType == null) {
        break missingId;
      }

      // The CardView cast on the root happens only after all children are found.
      return new PoiItemBinding((CardView) rootView, poiCategory, poiCl, poiDate, poiDescription,
          poiDistance, poiFavoriteBtn, poiImage, poiInformation, poiName, poiType);
    }
    // The id is turned into its full name, for example package:id/poi_favorite_btn, so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
