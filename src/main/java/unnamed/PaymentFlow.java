/*
 * Reacts to named processes in the buy flow. handleProcess returns true for the two process names
 * it knows and sets the buy button to state 3 for both. For the payment-methods fetch it also
 * shows an updating dialog and keeps it, so dismissDialog can close it later.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

public class PaymentFlow {
    public final BuyButtonListener buyFlow;
    public Dialog dialog;

    public PaymentFlow(BuyButtonListener flow) {
        this.buyFlow = flow;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean handleProcess(Context context, String process) {
        if ("web.FetchPaymentMethodsUnifiedProcess".equals(process)) {
            dialog = UrlOpener.ProgressDialogs.showUpdatingDialog(context);
            this.buyFlow.setBuyButtonState(3);
            return true;
        } else if ("web.FetchOrganisationFeaturesProcess".equals(process)) {
            this.buyFlow.setBuyButtonState(3);
            return true;
        }
        return false;
    }
}
