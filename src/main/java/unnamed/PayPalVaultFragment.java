/*
 * Screen that adds PayPal as a payment method, either vaulted or not depending on a switch. The
 * add button calls submitVault, which stops with a message if that type is already in the default
 * payment-method list. Otherwise a vaulted add starts the PayPal flow, whose PayPalVaultCallback
 * later calls openAddPaymentProcess, while a non-vaulted add calls openAddPaymentProcess directly.
 * openAddPaymentProcess launches the named process through TaskLauncher with this fragment as
 * listener. onProcessResult then closes the screen on success or shows the pending error message.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;

import com.braintreepayments.api.PayPalVaultRequest;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;

public class PayPalVaultFragment extends BaseTicketFragment implements ProcessResultListener {

    public SwitchCompat vaultSwitch;

    /**
     * Picks the type from the switch, refuses with a message when the default payment-method list
     * already offers that type, and then starts the matching add flow.
     */
    private void submitVault(View v) {
        String strPayPalType = "PAYPALPEXPRESS";
        boolean vaulted = vaultSwitch.isChecked();

        if (vaulted) {
            strPayPalType = "PAYPAL";
        }

        PaymentMethodList listPaymentMethods = ProcessDataHandler.getDefaultResponse();
        // A null list from ProcessDataHandler counts as no existing methods, so the add proceeds.
        if (listPaymentMethods != null && listPaymentMethods.isTypeAvailable(strPayPalType)) {
            MessageDialogs.showUntitledMessage(getContext(), getString(R.string.msg_paypal_you_already_have_pm), null);
            return;
        }
        if (vaulted) {
            try {
                PayPalVaultRequest request = new PayPalVaultRequest();
                // The format string is filled later in PayPalVaultCallback.onSuccess with mode 2,
                // the nonce, the payer email and the cached setting value.
                PayPalHelper.PayPalCallback callback = new PayPalVaultCallback(this, "<mode>%1$s</mode><nonce>%2$s</nonce><paypal_email>%3$s</paypal_email><selectedOrgId>%4$s</selectedOrgId>",
                        strPayPalType);
                PayPalHelper.startPayPal(getActivity(), this, request, callback, "VAULTED");
            } catch (NoClassDefFoundError e) {
                UrlOpener.ErrorDialogs.showPaypalMissing(getContext());
            }
        } else {
            // The non-vaulted path needs no PayPal round trip: mode 1 with an empty nonce and
            // email goes straight to the process.
            openAddPaymentProcess(
                    String.format("<mode>%1$s</mode><nonce>%2$s</nonce><paypal_email>%3$s</paypal_email><selectedOrgId>%4$s</selectedOrgId>",
                            1,
                            "",
                            "",
                            SettingsCache.getCachedValue()));
            AnalyticsEvents.trackAddPaymentInfo(strPayPalType);
        }
    }

    /**
     * Sends the filled XML as the request message and registers this fragment as listener, so the
     * outcome arrives in onProcessResult.
     */
    public final void openAddPaymentProcess(String mode) {
        RequestConfig rc = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("web.AddPaymentMethodUnifiedProcess")
                .setMessage(mode)
                .setText(ClientInfo.getInstance())
                .build();

        TaskLauncher.launch(rc);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_paypal_vault_confirm, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vaultSwitch = view.findViewById(R.id.switch_vault);

        Button addPaymentButton = view.findViewById(R.id.btn_add);
        addPaymentButton.setOnClickListener(v -> submitVault(v));
    }

    @Override
    public String getScreenTag() {
        return "PayPalVaultConfirm";
    }

    @Override
    public void onProcessResult(String result) {
        // An empty pending message means success, so the screen is popped and back is forwarded to
        // the main callback; otherwise that message is shown and the screen stays open.
        String errorMsg = ProcessDataHandler.consumePendingMessageText();
        if (TextUtils.isEmpty(errorMsg)) {
            getParentFragmentManager().popBackStack();
            getMainCallback().onBackPressed();
        } else {
            UrlOpener.ErrorDialogs.showErrorMessage(getContext(), errorMsg);
        }
    }

}
