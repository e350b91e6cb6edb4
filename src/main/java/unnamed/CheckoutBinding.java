/*
 * Typed holder for a checkout layout's root FrameLayout and eighteen of its descendant views:
 * counters, titles, logos, payment views, stop selection and text views. bind builds it from an
 * inflated view by looking up each ID in a fixed order and tracking the ID being tried in a local.
 * On the first lookup that returns null, it leaves a labelled block and throws a
 * NullPointerException carrying that ID's resource name. All fields are final and set once by the
 * constructor, so a successful bind leaves none of them null.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.cibo.SelectStopView;
import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView;
import de.norlalin.htd.android.lib.ui.view.CounterView;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedCheckBox;
import de.norlalin.htd.android.lib.ui.view.paymentview.PaymentView;

public final class CheckoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; getRoot returns this same instance.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CounterView adultCounter;

  @NonNull
  public final TextView adultTitle;

  @NonNull
  public final CounterView bikeCounter;

  @NonNull
  public final TextView bikeTitle;

  @NonNull
  public final TextView bitteSchal;

  @NonNull
  public final BuyWithPaymentMethodView buyWithPaymentMethod;

  @NonNull
  public final LinearLayout checkInParamsContainer;

  @NonNull
  public final BrandedCheckBox checkboxFirstClass;

  @NonNull
  public final CounterView childCounter;

  @NonNull
  public final TextView childTitle;

  @NonNull
  public final ImageView etarifLogo;

  @NonNull
  public final ImageView etarifLogoInText;

  @NonNull
  public final PaymentView paymentsView;

  @NonNull
  public final SelectStopView selectStopsView;

  @NonNull
  public final LinearLayout tariffInfoContainer;

  @NonNull
  public final ImageView tariffInfoIcon;

  @NonNull
  public final TextView textGetStops;

  @NonNull
  public final TextView textTicketSummary;

  /**
   * Stores the views as given; the null checks happen in bind before this is called.
   */
  public CheckoutBinding(@NonNull FrameLayout rootView, @NonNull CounterView adultCounter,
      @NonNull TextView adultTitle, @NonNull CounterView bikeCounter, @NonNull TextView bikeTitle,
      @NonNull TextView bitteSchal, @NonNull BuyWithPaymentMethodView buyWithPaymentMethod,
      @NonNull LinearLayout checkInParamsContainer, @NonNull BrandedCheckBox checkboxFirstClass,
      @NonNull CounterView childCounter, @NonNull TextView childTitle, @NonNull ImageView etarifLogo,
      @NonNull ImageView etarifLogoInText, @NonNull PaymentView paymentsView,
      @NonNull SelectStopView selectStopsView, @NonNull LinearLayout tariffInfoContainer,
      @NonNull ImageView tariffInfoIcon, @NonNull TextView textGetStops,
      @NonNull TextView textTicketSummary) {
    this.rootView = rootView;
    this.adultCounter = adultCounter;
    this.adultTitle = adultTitle;
    this.bikeCounter = bikeCounter;
    this.bikeTitle = bikeTitle;
    this.bitteSchal = bitteSchal;
    this.buyWithPaymentMethod = buyWithPaymentMethod;
    this.checkInParamsContainer = checkInParamsContainer;
    this.checkboxFirstClass = checkboxFirstClass;
    this.childCounter = childCounter;
    this.childTitle = childTitle;
    this.etarifLogo = etarifLogo;
    this.etarifLogoInText = etarifLogoInText;
    this.paymentsView = paymentsView;
    this.selectStopsView = selectStopsView;
    this.tariffInfoContainer = tariffInfoContainer;
    this.tariffInfoIcon = tariffInfoIcon;
    this.textGetStops = textGetStops;
    this.textTicketSummary = textTicketSummary;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The returned object is the inflated view itself, so getRoot can be handed straight to
    // setContentView or returned from onCreateView.
    return rootView;
  }

  @NonNull
  public static CheckoutBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Each successful lookup falls through to the next. Any break skips the constructor call and
    // lands on the error path after the block.
    missingId: {
      id = R.id.adult_counter;
      // ViewBindings.findChildViewById searches below rootView, and the result type comes from the
      // variable. A view with the right ID but another class therefore fails with a
      // ClassCastException, not the missing-ID error.
      CounterView adultCounter = ViewBindings.findChildViewById(rootView, id);
      if (adultCounter == null) {
        // Lookups stop at the first missing ID, so only that one is reported even if later ones
        // are missing too.
        break missingId;
      }

      id = R.id.adult_title;
      TextView adultTitle = ViewBindings.findChildViewById(rootView, id);
      if (adultTitle == null) {
        break missingId;
      }

      id = R.id.bike_counter;
      CounterView bikeCounter = ViewBindings.findChildViewById(rootView, id);
      if (bikeCounter == null) {
        break missingId;
      }

      id = R.id.bike_title;
      TextView bikeTitle = ViewBindings.findChildViewById(rootView, id);
      if (bikeTitle == null) {
        break missingId;
      }

      // IDs are tried in alphabetical order, so when several are missing the alphabetically first
      // is named; e.g. with bike_title and text_get_stops both absent, the message names
      // bike_title.
      id = R.id.bitte_schal;
      TextView bitteSchal = ViewBindings.findChildViewById(rootView, id);
      if (bitteSchal == null) {
        break missingId;
      }

      id = R.id.buy_with_payment_method;
      // Custom view classes such as BuyWithPaymentMethodView are matched by ID here; their type is
      // checked only by the assignment.
      BuyWithPaymentMethodView buyWithPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (buyWithPaymentMethod == null) {
        break missingId;
      }

      id = R.id.check_in_params_container;
      LinearLayout checkInParamsContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkInParamsContainer == null) {
        break missingId;
      }

      id = R.id.checkbox_first_class;
      BrandedCheckBox checkboxFirstClass = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFirstClass == null) {
        break missingId;
      }

      id = R.id.child_counter;
      CounterView childCounter = ViewBindings.findChildViewById(rootView, id);
      if (childCounter == null) {
        break missingId;
      }

      id = R.id.child_title;
      TextView childTitle = ViewBindings.findChildViewById(rootView, id);
      if (childTitle == null) {
        break missingId;
      }

      id = R.id.etarif_logo;
      ImageView etarifLogo = ViewBindings.findChildViewById(rootView, id);
      if (etarifLogo == null) {
        break missingId;
      }

      id = R.id.etarif_logo_in_text;
      ImageView etarifLogoInText = ViewBindings.findChildViewById(rootView, id);
      if (etarifLogoInText == null) {
        break missingId;
      }

      id = R.id.payments_view;
      PaymentView paymentsView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsView == null) {
        break missingId;
      }

      id = R.id.select_stops_view;
      SelectStopView selectStopsView = ViewBindings.findChildViewById(rootView, id);
      if (selectStopsView == null) {
        break missingId;
      }

      id = R.id.tariff_info_container;
      LinearLayout tariffInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (tariffInfoContainer == null) {
        break missingId;
      }

      id = R.id.tariff_info_icon;
      ImageView tariffInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (tariffInfoIcon == null) {
        break missingId;
      }

      id = R.id.text_get_stops;
      TextView textGetStops = ViewBindings.findChildViewById(rootView, id);
      if (textGetStops == null) {
        break missingId;
      }

      id = R.id.text_ticket_summary;
      TextView textTicketSummary = ViewBindings.findChildViewById(rootView, id);
      if (textTicketSummary == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root class throws a ClassCastException here,
      // after all lookups have succeeded.
      return new CheckoutBinding((FrameLayout) rootView, adultCounter, adultTitle, bikeCounter,
          bikeTitle, bitteSchal, buyWithPaymentMethod, checkInParamsContainer, checkboxFirstClass,
          childCounter, childTitle, etarifLogo, etarifLogoInText, paymentsView, selectStopsView,
          tariffInfoContainer, tariffInfoIcon, textGetStops, textTicketSummary);
    }
    // getResourceName gives the full package:id/entry form of the failing ID, e.g. ending in
    // id/bike_title, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves bind, so no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
