/*
 * Holds direct references to the views of a trip ticket layout, whose root is a FrameLayout. bind
 * looks up each child by id in a fixed order and builds the binding only when all nineteen are
 * found. The first missing id is turned into its resource name and thrown as a
 * NullPointerException, so a layout that lacks any of these views fails when it is bound.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding holding the views of a trip ticket.
 */
public final class TripTicketBinding implements ViewBinding {

  /**
   * Root returned by getRoot; bind casts the given view to FrameLayout, so any other root type
   * fails with a ClassCastException.
   */
  public final android.widget.FrameLayout rootView;

  public final LinearLayout dobContainer;

  public final ImageView etarifLogo;

  public final ImageView imageBarcode;

  public final ImageView regionLogo;

  public final TableRow rowClass;

  public final TableRow rowDate;

  public final TableRow rowPassengers;

  public final TableRow rowStart;

  public final TableRow rowTripId;

  public final TextView testLabel;

  public final TextView textClass;

  public final TextView textCm;

  public final TextView textDate;

  public final TextView textDob;

  public final TextView textPassengers;

  public final TextView textStop;

  public final TextView textTripId;

  public final TextView tvCountDown;

  public final ImageView associationLogo;

  /**
   * Stores the views as given; bind passes only non-null views found under the root.
   */
  public TripTicketBinding(android.widget.FrameLayout rootView,
      LinearLayout dobContainer,
      ImageView etarifLogo,
      ImageView imageBarcode,
      ImageView regionLogo,
      TableRow rowClass,
      TableRow rowDate,
      TableRow rowPassengers,
      TableRow rowStart,
      TableRow rowTripId,
      TextView testLabel,
      TextView textClass,
      TextView textCm,
      TextView textDate,
      TextView textDob,
      TextView textPassengers,
      TextView textStop,
      TextView textTripId,
      TextView tvCountDown,
      ImageView associationLogo
  ) {
    this.rootView = rootView;
    this.dobContainer = dobContainer;
    this.etarifLogo = etarifLogo;
    this.imageBarcode = imageBarcode;
    this.regionLogo = regionLogo;
    this.rowClass = rowClass;
    this.rowDate = rowDate;
    this.rowPassengers = rowPassengers;
    this.rowStart = rowStart;
    this.rowTripId = rowTripId;
    this.testLabel = testLabel;
    this.textClass = textClass;
    this.textCm = textCm;
    this.textDate = textDate;
    this.textDob = textDob;
    this.textPassengers = textPassengers;
    this.textStop = textStop;
    this.textTripId = textTripId;
    this.tvCountDown = tvCountDown;
    this.associationLogo = associationLogo;
  }

  @Override
  public android.widget.FrameLayout getRoot() {
    // Returns the same root the binding was created with.
    return rootView;
  }

  /**
   * Every lookup must succeed; a single missing view aborts the whole binding.
   */
  public static TripTicketBinding bind(android.view.View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    // Labeled block: any break skips the constructor call and falls through to the throw below.
    missingId:
    {
      // Lookups run in field order. For example, if image_barcode is absent, the first two lookups
      // succeed, id holds R.id.image_barcode, and that name ends up in the exception message.
      id = R.id.dob_container;
      LinearLayout dobContainer = ViewBindings.findChildViewById(rootView, id);
      if (dobContainer == null) {
        break missingId;
      }

      id = R.id.etarif_logo;
      ImageView etarifLogo = ViewBindings.findChildViewById(rootView, id);
      if (etarifLogo == null) {
        break missingId;
      }

      id = R.id.image_barcode;
      ImageView imageBarcode = ViewBindings.findChildViewById(rootView, id);
      if (imageBarcode == null) {
        break missingId;
      }

      id = R.id.region_Logo;
      ImageView regionLogo = ViewBindings.findChildViewById(rootView, id);
      if (regionLogo == null) {
        break missingId;
      }

      id = R.id.row_class;
      TableRow rowClass = ViewBindings.findChildViewById(rootView, id);
      if (rowClass == null) {
        break missingId;
      }

      id = R.id.row_date;
      TableRow rowDate = ViewBindings.findChildViewById(rootView, id);
      if (rowDate == null) {
        break missingId;
      }

      id = R.id.row_passengers;
      TableRow rowPassengers = ViewBindings.findChildViewById(rootView, id);
      if (rowPassengers == null) {
        break missingId;
      }

      id = R.id.row_start;
      TableRow rowStart = ViewBindings.findChildViewById(rootView, id);
      if (rowStart == null) {
        break missingId;
      }

      id = R.id.row_trip_id;
      TableRow rowTripId = ViewBindings.findChildViewById(rootView, id);
      if (rowTripId == null) {
        break missingId;
      }

      id = R.id.test_lbl;
      TextView testLabel = ViewBindings.findChildViewById(rootView, id);
      if (testLabel == null) {
        break missingId;
      }

      id = R.id.text_class;
      TextView textClass = ViewBindings.findChildViewById(rootView, id);
      if (textClass == null) {
        break missingId;
      }

      id = R.id.text_cm;
      TextView textCm = ViewBindings.findChildViewById(rootView, id);
      if (textCm == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_dob;
      TextView textDob = ViewBindings.findChildViewById(rootView, id);
      if (textDob == null) {
        break missingId;
      }

      id = R.id.text_passengers;
      TextView textPassengers = ViewBindings.findChildViewById(rootView, id);
      if (textPassengers == null) {
        break missingId;
      }

      id = R.id.text_stop;
      TextView textStop = ViewBindings.findChildViewById(rootView, id);
      if (textStop == null) {
        break missingId;
      }

      id = R.id.text_trip_id;
      TextView textTripId = ViewBindings.findChildViewById(rootView, id);
      if (textTripId == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      // The resource id name differs from the field name; this view is exposed as associationLogo.
      id = R.id.vrr_Logo;
      ImageView associationLogo = ViewBindings.findChildViewById(rootView, id);
      if (associationLogo == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new TripTicketBinding(
          (FrameLayout) rootView,
          dobContainer,
          etarifLogo,
          imageBarcode,
          regionLogo,
          rowClass,
          rowDate,
          rowPassengers,
          rowStart,
          rowTripId,
          testLabel,
          textClass,
          textCm,
          textDate,
          textDob,
          textPassengers,
          textStop,
          textTripId,
          tvCountDown,
          associationLogo
      );
    }
    // getResourceName gives the full package:type/entry name of the missing id.
    String missingId =
        rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of bind do not declare it; the message names the
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
