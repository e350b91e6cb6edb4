/*
 * Binds an inflated layout's views by id into final fields and exposes the root as the binding
 * root. bind looks up each required child in turn and keeps the id it is trying. The first lookup
 * that returns null ends the search, and that id's resource name goes into the exception, so the
 * failure names the view the layout lacks.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView;
import de.norlalin.htd.android.lib.ui.view.paymentview.PaymentView;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for fragment_ticket_collections: the offers with their total price, the buy button and the payment view.
 */
public final class PaymentBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final BuyWithPaymentMethodView buyWithPaymentMethod;
    public final TextView collectionsTotalPrice;
    public final TextView hintText;
    public final RecyclerView offersList;
    public final PaymentView paymentsView;
    public final ViewSwitcher viewSwitcher;

    public PaymentBinding(FrameLayout rootView, BuyWithPaymentMethodView buyWithPaymentMethod, TextView collectionsTotalPrice, TextView hintText, RecyclerView offersList, PaymentView paymentsView, ViewSwitcher viewSwitcher) {
        this.rootView = rootView;
        this.buyWithPaymentMethod = buyWithPaymentMethod;
        this.collectionsTotalPrice = collectionsTotalPrice;
        this.hintText = hintText;
        this.offersList = offersList;
        this.paymentsView = paymentsView;
        this.viewSwitcher = viewSwitcher;
    }

    /**
     * Returns the same root that bind received, typed as FrameLayout.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PaymentBinding bind(View rootView) {
        int id;
        // Breaking out of this labelled block skips the return and reaches the exception code with
        // id still holding the lookup that failed.
        missingId: {
            // id is set before each lookup, not after it, so it names the failing view when the
            // block is left.
            id = R.id.buy_with_payment_method;
            BuyWithPaymentMethodView buyWithPaymentMethod = ViewBindings.findChildViewById(rootView, id);
            if (buyWithPaymentMethod == null) {
                break missingId;
            }

            id = R.id.collections_total_price;
            TextView collectionsTotalPrice = ViewBindings.findChildViewById(rootView, id);
            if (collectionsTotalPrice == null) {
                break missingId;
            }

            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.offers_list;
            RecyclerView offersList = ViewBindings.findChildViewById(rootView, id);
            if (offersList == null) {
                break missingId;
            }

            id = R.id.payments_view;
            PaymentView paymentsView = ViewBindings.findChildViewById(rootView, id);
            if (paymentsView == null) {
                break missingId;
            }

            // Lookups run in field order; when several views are missing, only the first one in
            // this order is reported.
            id = R.id.view_switcher;
            ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
            if (viewSwitcher == null) {
                break missingId;
            }

            // The root is cast without a check, so a layout whose root is not a FrameLayout throws
            // ClassCastException here even when every child is found.
            return new PaymentBinding((FrameLayout) rootView, buyWithPaymentMethod, collectionsTotalPrice, hintText, offersList, paymentsView, viewSwitcher);
        }
        // getResourceName gives the package:type/entry form of the id. An id unknown to the
        // resources makes it throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
