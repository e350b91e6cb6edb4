// Stand-in for the payment server that hands out Braintree client tokens for PayPal (not
// reachable here). It has no token to give: every PayPal flow fails with its error, so nothing is
// paid. Only a test may provide another ClientTokenProvider.
package unnamed;

import com.braintreepayments.api.ClientTokenCallback;
import com.braintreepayments.api.ClientTokenProvider;

public class PayPalClientTokenServer implements ClientTokenProvider {

    @Override
    public void getClientToken(ClientTokenCallback callback) {
        callback.onFailure(new Exception("PayPal payment server not available"));
    }
}
