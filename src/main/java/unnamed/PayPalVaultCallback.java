/*
 * Handles the outcome of the vaulted PayPal flow for PayPalVaultFragment. On success it fills the
 * fragment's format string with mode 2, the nonce, the payer email and the cached setting value,
 * starts the add-payment process and records an analytics event. On error it shows a dialog, using
 * a generic try-later text when the error is empty.
 */
package unnamed;

import com.braintreepayments.api.PayPalAccountNonce;

import de.norlalin.htd.android.lib.R;

public class PayPalVaultCallback implements PayPalHelper.PayPalCallback {
    private final String formatString;
    private final String methodName;
    private final PayPalVaultFragment this$0;

    public PayPalVaultCallback(PayPalVaultFragment this$0, String formatString, String methodName) {
        this.this$0 = this$0;
        this.formatString = formatString;
        this.methodName = methodName;
    }

    @Override
    public void onSuccess(PayPalAccountNonce nonce) {
        this$0.openAddPaymentProcess(String.format(formatString,
                2,
                nonce.getString(),
                nonce.getEmail(),
                SettingsCache.getCachedValue()));
        AnalyticsEvents.trackAddPaymentInfo(methodName);
    }

    @Override
    public void onError(String error) {
        if(StringUtils2.isEmpty(error)) {
            error = this$0.getString(R.string.err_msg_please_try_later);
        }
        UrlOpener.ErrorDialogs.showErrorMessage(this$0.getContext(), error);
    }
}
