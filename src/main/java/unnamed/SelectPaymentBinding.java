/*
 * Binds the select-payment layout by holding typed references to its root ConstraintLayout and
 * five required child views. bind looks up each child by ID in order and returns a binding only
 * when all of them are found. The first missing child ends the search and throws a
 * NullPointerException naming that view's resource. The cast of the root assumes the bound view is
 * a ConstraintLayout.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView;
import de.norlalin.htd.android.lib.ui.view.paymentview.PaymentView;

public final class SelectPaymentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PaymentView paymentsView;

  @NonNull
  public final BuyWithPaymentMethodView buyWithPaymentView;

  @NonNull
  public final TextView organisationText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ListView tariffListView;

  /**
   * Takes views that bind has already found; this constructor does no lookup or null check itself.
   */
  public SelectPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull PaymentView paymentsView, @NonNull BuyWithPaymentMethodView buyWithPaymentView,
      @NonNull TextView organisationText, @NonNull TextView valueText,
      @NonNull ListView tariffListView) {
    this.rootView = rootView;
    this.paymentsView = paymentsView;
    this.buyWithPaymentView = buyWithPaymentView;
    this.organisationText = organisationText;
    this.valueText = valueText;
    this.tariffListView = tariffListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPaymentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each break leaves id holding the ID that failed, and the code after the block turns it into
    // a resource name for the message.
    missingId: {
      id = R.id.payments_view;
      PaymentView paymentsView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsView == null) {
        break missingId;
      }

      id = R.id.pc_buy_with_payment_method;
      BuyWithPaymentMethodView buyWithPaymentView = ViewBindings.findChildViewById(rootView, id);
      if (buyWithPaymentView == null) {
        break missingId;
      }

      id = R.id.pc_organisation_specific;
      TextView organisationText = ViewBindings.findChildViewById(rootView, id);
      if (organisationText == null) {
        break missingId;
      }

      id = R.id.pc_value;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.select_listview;
      ListView tariffListView = ViewBindings.findChildViewById(rootView, id);
      if (tariffListView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed.
      return new SelectPaymentBinding((ConstraintLayout) rootView, paymentsView,
          buyWithPaymentView, organisationText, valueText, tariffListView);
    }
    // Example: if pc_value is absent, id is R.id.pc_value at this point, so the message names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
