/*
 * Waiting screen for a PayPal ticket purchase. onCreate reads the price from the arguments, and
 * onViewCreated starts a PayPal checkout for that amount. On success the nonce goes to
 * startPayPalPurchase, which launches the purchase process with this fragment as the listener.
 * onProcessResult then either shows an error and goes back when it is dismissed, or opens the
 * purchased tickets. statusText shows which stage is running.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalCheckoutRequest;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

/**
 * The waiting screen while paypal is working.
 * When paypal finishes or an error occurs, the app continues with another fragment.
 * <p>
 * Commands:
 * <b>paypal.PaypalTicketPurchaseProcess</b> -> ordering a ticket via paypal, returns result and shows an error screen
 */
public class PayPalConfirmFragment extends BaseTicketFragment implements ProcessResultListener {

    /**
     * Static accessor for the host callback used from the error dialog handler; it can return
     * null.
     */
    public static NavigationListener getHost(PayPalConfirmFragment containerScrollableViewFragment) {
        return containerScrollableViewFragment.getMainCallback();
    }

    // Give the user some hint as to what is happening.
    public TextView statusText;

    public String price;
    public String currency;

    @Override
    public void onCreate(Bundle svedInstanceState) {
        super.onCreate(svedInstanceState);

        // Missing arguments leave price and currency null.
        Bundle args = getArguments();

        if (args != null) {
            price = args.getString("price");
            currency = args.getString("currency");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        updateTitle("");

        return inflater.inflate(R.layout.frag_paypal_wait_buy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusText = (TextView) view.findViewById(R.id.status_text);
        statusText.setText(R.string.msg_paypal_init);

        try {
            // The amount is the price string from the arguments; the request asks for an authorize
            // intent with a commit user action, and the currency code is set to EUR here.
            PayPalCheckoutRequest checkoutRequest = new PayPalCheckoutRequest(price);
            checkoutRequest.setIntent("authorize");
            checkoutRequest.setUserAction("commit");
            checkoutRequest.setCurrencyCode("EUR");
            PayPalHelper.PayPalCallback callback = new PayPalHelper.PayPalCallback() {
                @Override
                public void onSuccess(final PayPalAccountNonce paymentMethodNonce) {
                    // Passes this fragment as the listener so the purchase result comes back to
                    // onProcessResult.
                    startPayPalPurchase(PayPalConfirmFragment.this, paymentMethodNonce.getString(), ClientInfo.getInfo());
                }

                @Override
                public void onError(String errorDetail) {
                    // Falls back to a generic please-try-later message when PayPal returns no
                    // detail.
                    String message = StringUtils2.isEmpty(errorDetail) ? getString(R.string.err_msg_please_try_later) : errorDetail;
                    UrlOpener.ErrorDialogs.showErrorMessage(getContext(), message);
                }
            };
            PayPalHelper.startPayPal(getActivity(), this, checkoutRequest, callback, "CHECKOUT");
        } catch (NoClassDefFoundError e) {
            UrlOpener.ErrorDialogs.showPaypalMissing(getContext());
        }
    }

    public void startPayPalPurchase(
            final ProcessResultListener listener,
            final String nonce,
            final String deviceData
    ) {
        statusText.setText(R.string.msg_purchase_in_progress);

        // Builds the fbe request from an issuing-portal element, the second part of the current
        // ticket request's XML and the nonce.
        String kvpCount = "<fbe>"
                                  + "<ausgabePortal><handyTicketPortal /></ausgabePortal>"
                                  + ExternalStartHelper.getTicketRequest().buildRequestXml().second
                                  + "<nonce>" + nonce + "</nonce>"
                                  + "</fbe>";

        RequestConfig config = new RequestConfig.Builder()
                .setListener(listener)
                .setTitle("paypal.PaypalTicketPurchaseProcess")
                .setMessage(kvpCount)
                .setText(deviceData)
                .build();
        TaskLauncher.launch(config);
    }

    @Override
    public void onProcessResult(String command) {
        // Any pending message text is handled first and turns into an error dialog, whatever the
        // command.
        String text = ProcessDataHandler.consumePendingMessageText();

        if (!TextUtils.isEmpty(text)) {
            PaymentRequest paymentRequest = new PaymentRequest.Builder()
                    .setContext(getActivity())
                    .setDescription(command)
                    .setToken(text)
                    .setHandler(new NoOpCallback() {
                        @Override
                        public void onDismiss() {
                            NavigationListener callback = PayPalConfirmFragment.getHost(PayPalConfirmFragment.this);

                            if (callback != null) {
                                callback.onBackPressed();
                            }
                        }
                    })
                    .build();
            UrlOpener.ErrorDialogs.showErrorFromResult(paymentRequest);
        } else if (command.equals("paypal.PaypalTicketPurchaseProcess")) {
            // Clip tickets are broadcast before the purchased tickets list is opened.
            if(ExternalStartHelper.getTicketRequest().isClipTicket()) {
                broadcastClipTicket();
            }

            FragmentNavigator navigator = getNavigator();

            if (navigator != null) {
                navigator.openById(R.id.btn_GekaufteTickets);
            }
        }
    }

    @Override
    public String getScreenTag() {
        return "PayPalVaultConfirm";
    }
}
