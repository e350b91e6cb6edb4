/*
 * Binds a ticket summary layout: bind() looks up nine required child views of a root view by
 * resource ID and, if all are found, wraps them together with the root in an instance whose public
 * fields give direct access to each view. getRoot returns that root as a FrameLayout. Any missing
 * view aborts binding with an exception naming the absent ID.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView;
import de.norlalin.htd.android.lib.ui.view.paymentview.PaymentView;

public final class TicketSummaryBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final BuyWithPaymentMethodView buyWithPaymentMethod;

  public final LinearLayout checkInParamsContainer;

  public final TextView flexTicketName;

  public final TextView flexTicketPrice;

  public final TextView flexTicketValidity;

  public final TextView flexTicketVfd;

  public final PaymentView paymentsView;

  public final LinearLayout tariffInfoContainer;

  public final TextView textTicketSummary;

  /**
   * Stores the given views as they are; the non-null checks happen in bind().
   */
  public TicketSummaryBinding(FrameLayout rootView,
      BuyWithPaymentMethodView buyWithPaymentMethod,
      LinearLayout checkInParamsContainer, TextView flexTicketName,
      TextView flexTicketPrice, TextView flexTicketValidity,
      TextView flexTicketVfd, PaymentView paymentsView,
      LinearLayout tariffInfoContainer, TextView textTicketSummary) {
    this.rootView = rootView;
    this.buyWithPaymentMethod = buyWithPaymentMethod;
    this.checkInParamsContainer = checkInParamsContainer;
    this.flexTicketName = flexTicketName;
    this.flexTicketPrice = flexTicketPrice;
    this.flexTicketValidity = flexTicketValidity;
    this.flexTicketVfd = flexTicketVfd;
    this.paymentsView = paymentsView;
    this.tariffInfoContainer = tariffInfoContainer;
    this.textTicketSummary = textTicketSummary;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static TicketSummaryBinding bind(View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the ID of the
    // lookup that failed, which the error message then names.
    int id;
    // Lookups run in a fixed order and break out at the first null, so when several views are
    // missing only the earliest in this sequence is reported, starting with
    // buy_with_payment_method.
    missingId: {
      id = R.id.buy_with_payment_method;
      BuyWithPaymentMethodView buyWithPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (buyWithPaymentMethod == null) {
        break missingId;
      }

      id = R.id.check_in_params_container;
      LinearLayout checkInParamsContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkInParamsContainer == null) {
        break missingId;
      }

      id = R.id.flex_ticket_name;
      TextView flexTicketName = ViewBindings.findChildViewById(rootView, id);
      if (flexTicketName == null) {
        break missingId;
      }

      id = R.id.flex_ticket_price;
      TextView flexTicketPrice = ViewBindings.findChildViewById(rootView, id);
      if (flexTicketPrice == null) {
        break missingId;
      }

      id = R.id.flex_ticket_validity;
      TextView flexTicketValidity = ViewBindings.findChildViewById(rootView, id);
      if (flexTicketValidity == null) {
        break missingId;
      }

      id = R.id.flex_ticket_vfd;
      TextView flexTicketVfd = ViewBindings.findChildViewById(rootView, id);
      if (flexTicketVfd == null) {
        break missingId;
      }

      id = R.id.payments_view;
      PaymentView paymentsView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsView == null) {
        break missingId;
      }

      id = R.id.tariff_info_container;
      LinearLayout tariffInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (tariffInfoContainer == null) {
        break missingId;
      }

      id = R.id.text_ticket_summary;
      TextView textTicketSummary = ViewBindings.findChildViewById(rootView, id);
      if (textTicketSummary == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new TicketSummaryBinding((FrameLayout) rootView, buyWithPaymentMethod,
          checkInParamsContainer, flexTicketName, flexTicketPrice, flexTicketValidity,
          flexTicketVfd, paymentsView, tariffInfoContainer, textTicketSummary);
    }
    // getResourceName turns the numeric ID into its full resource name in package:type/entry form,
    // so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
