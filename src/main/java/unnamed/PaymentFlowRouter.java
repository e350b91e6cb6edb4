/*
 * Starts the screen sequence for a payment, chosen by payment type, and shows fragments through
 * the hosting activity cast to FragmentNavigator. startPayment dispatches credit card to
 * startCreditCardPayment and MNO and PayPal Express to startDirectPayment, and shows an update-app
 * toast for anything else. When a mobile-number check comes first, a CheckMobileNumberFragment
 * gets a listener. Its onSuccess continues to the payment or PIN screen, and its onFailure opens a
 * login screen with the entered number. skipPinDialog skips that check for credit card payments
 * and blocks MNO.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.R;

public class PaymentFlowRouter {

    /**
     * Taken from isWalletUser in the constructor.
     */
    public final boolean skipPinDialog;
    /**
     * startPayment passes this PIN to startCreditCardPayment.
     */
    public final String pin;

    public PaymentFlowRouter(String pin, boolean isWalletUser) {
        this.pin = pin;
        this.skipPinDialog = isWalletUser;
    }

    /**
     * Currency and price are added only when priceInfo is non-null, and the PIN only when
     * non-empty. The ticket is always added, even when null. The pin parameter shadows the field
     * of the same name.
     */
    public final Bundle buildPaymentArgs(PriceInfo priceInfo, String ticket, String pin) {
        Bundle paymentArgs = new Bundle();

        if (priceInfo != null) {
            paymentArgs.putString("currency", priceInfo.getCurrency());
            paymentArgs.putString("price", priceInfo.getPrice());
        }

        paymentArgs.putString("ticket", ticket);

        if (!TextUtils.isEmpty(pin)) {
            paymentArgs.putString("pin", pin);
        }

        return paymentArgs;
    }

    /**
     * The activity must implement FragmentNavigator, or the cast throws ClassCastException. One
     * Bundle is built up front. On the check path, the listener later adds "number" to that same
     * Bundle before handing it to the payment fragment.
     */
    public final void startCreditCardPayment(Activity activity, PriceInfo priceInfo, String ticket, String pin) {

        Bundle paymentArgs = buildPaymentArgs(priceInfo, ticket, pin);

        final FragmentNavigator navigator = (FragmentNavigator) activity;

        if (!this.skipPinDialog) {

            CheckMobileNumberFragment checkMobileNumberFragment = new CheckMobileNumberFragment();

            StringResultListener listener = new StringResultListener() {
                @Override
                public void onSuccess(String value) {
                    // Steps back from the number-check screen before pushing the credit card
                    // screen.
                    activity.onBackPressed();
                    Fragment creditCardPaymentFragment = new CreditCardPaymentFragment();
                    paymentArgs.putString("number", value);
                    creditCardPaymentFragment.setArguments(paymentArgs);

                    navigator.showFragment(creditCardPaymentFragment);
                }

                @Override
                public void onFailure(String value) {
                    String ccd = "ccd";

                        // The login screen gets navTo "ccd" together with the payment data rebuilt
                        // as CcdInfo from priceInfo, ticket and pin. It is shown with nav options
                        // that have restoreState set.
                        CcdInfo ccdInfo = new CcdInfo(priceInfo.getCurrency(), priceInfo.getPrice(), ticket, pin);
                        MessageParams loginParams = new MessageParams.Builder()
                                .setMsg(activity.getString(R.string.msg_login_with_pin))
                                .setTel(value)
                                .setNavTo(ccd)
                                .setCcdInfo(ccdInfo)
                                .build();

                        Fragment webViewLoginFragment = WebLoginFragment.Factory.newInstance(loginParams);

                        NavOptions navOptions = new NavOptions.Builder()
                                .restoreState(Boolean.TRUE)
                                .build();

                        navigator.showFragmentWithTransition(webViewLoginFragment, navOptions);
                }
            };

            checkMobileNumberFragment.setCallback(listener);

            navigator.showFragment(checkMobileNumberFragment);
        } else {

            Fragment paymentFragment = new CreditCardPaymentFragment();
            paymentFragment.setArguments(paymentArgs);

            navigator.showFragment(paymentFragment);
        }
    }

    /**
     * The number check always comes first here. startPayment passes only "DIRECT_PAYMENT_MNO" and
     * "DIRECT_PAYMENT_PAYPAL_EXPRESS" as paymentType.
     */
    public final void startDirectPayment(FragmentActivity activity, String paymentType, PriceInfo priceInfo) {

        final FragmentNavigator navigator = (FragmentNavigator) activity;

        CheckMobileNumberFragment checkMobileNumberFragment = new CheckMobileNumberFragment();

        StringResultListener listener = new StringResultListener() {
            @Override
            public void onSuccess(String value) {

                Bundle args = new Bundle();
                Fragment fragment = null;
                if (paymentType.equals("DIRECT_PAYMENT_MNO")) {

                    // MNO continues to RequestPinFragment with the number under "mobile_number"
                    // and pops the back stack before showing it.
                    args.putString("mobile_number", value);

                    fragment = new RequestPinFragment();
                    activity.getSupportFragmentManager().popBackStack();

                } else if (paymentType.equals("DIRECT_PAYMENT_PAYPAL_EXPRESS")) {
                    // PayPal Express reuses CreditCardPaymentFragment with its own arguments. The
                    // price comes from getTotalPriceText, unlike buildPaymentArgs, which uses
                    // getPrice.
                    args.putString("number", value);
                    args.putInt("mode", 1);
                    args.putString("currency", priceInfo.getCurrency());
                    args.putString("price", priceInfo.getTotalPriceText());

                    fragment = new CreditCardPaymentFragment();
                }

                fragment.setArguments(args);

                navigator.showFragment(fragment);
            }

            @Override
            public void onFailure(String value) {
                // On failure, a login screen opens with the entered number and navTo "back",
                // without CcdInfo. The back stack is popped before it is shown.
                LoginFragment webViewLoginFragment =
                        LoginFragment.newInstance(
                                new MessageParams.Builder()
                                        .setMsg(activity.getString(R.string.msg_login_with_pin))
                                        .setTel(value)
                                        .setNavTo("back")
                                        .build()
                        );
                activity.getSupportFragmentManager().popBackStack();

                navigator.showFragment(webViewLoginFragment);
            }
        };

        checkMobileNumberFragment.setCallback(listener);

        navigator.showFragment(checkMobileNumberFragment);
    }


    /**
     * A null paymentType throws NullPointerException, because a Java switch on a String
     * dereferences it. MNO with skipPinDialog set gets the same update-app toast as an unknown
     * type.
     */
    public void startPayment(FragmentActivity activity, PriceInfo priceInfo, String ticket, String paymentType) {

        switch (paymentType) {
            case "DIRECT_PAYMENT_CREDIT_CARD":
                startCreditCardPayment(activity, priceInfo, ticket, pin);
                break;

            case "DIRECT_PAYMENT_MNO":
                if (!skipPinDialog) {
                    startDirectPayment(activity, "DIRECT_PAYMENT_MNO", priceInfo);
                } else {
                    Toast.makeText(activity, R.string.msg_update_app, Toast.LENGTH_SHORT).show();
                }
                break;

            case "DIRECT_PAYMENT_PAYPAL_EXPRESS":
                startDirectPayment(activity, "DIRECT_PAYMENT_PAYPAL_EXPRESS", priceInfo);
                break;

            default:
                Toast.makeText(activity, R.string.msg_update_app, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
