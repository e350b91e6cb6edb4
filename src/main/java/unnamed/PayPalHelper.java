package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalClient;
import com.braintreepayments.api.PayPalDataCollector;
import com.braintreepayments.api.PayPalListener;
import com.braintreepayments.api.PayPalRequest;

/**
 * Runs the PayPal flows of the ticket shop through the Braintree SDK: a one-time checkout or a
 * vaulted billing agreement (tokenizePayPalAccount picks the flow from the request type), and the
 * device data that a PayPal purchase sends along. The Braintree client token comes from
 * PayPalClientTokenServer.
 */
public final class PayPalHelper {

    private PayPalHelper() {
    }

    /** Gets the PayPal nonce, or the reason why there is none. */
    public interface PayPalCallback {
        void onSuccess(PayPalAccountNonce nonce);

        void onError(String error);
    }

    /** Gets the collected device data; null when none could be collected. */
    public interface DeviceDataCallback {
        void onDataCollected(String deviceData);
    }

    /**
     * @param flow "CHECKOUT" or "VAULTED", only for the log: the request's type decides the flow
     */
    public static void startPayPal(FragmentActivity activity, Fragment fragment, PayPalRequest request,
                                   final PayPalCallback callback, String flow) {
        BraintreeClient braintreeClient = new BraintreeClient(activity, new PayPalClientTokenServer());
        PayPalClient payPalClient = new PayPalClient(fragment, braintreeClient);
        payPalClient.setListener(new PayPalListener() {
            @Override
            public void onPayPalSuccess(PayPalAccountNonce nonce) {
                callback.onSuccess(nonce);
            }

            @Override
            public void onPayPalFailure(Exception error) {
                callback.onError(error.getMessage());
            }
        });
        payPalClient.tokenizePayPalAccount(activity, request);
    }

    public static void collectDeviceData(FragmentActivity activity, final DeviceDataCallback callback) {
        BraintreeClient braintreeClient = new BraintreeClient(activity, new PayPalClientTokenServer());
        new PayPalDataCollector(braintreeClient).collectDeviceData(activity,
                (deviceData, error) -> callback.onDataCollected(deviceData));
    }
}
