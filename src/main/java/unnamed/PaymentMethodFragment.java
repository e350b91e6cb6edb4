/*
 * This screen lists payment types the user can add and drives the add-payment flow through a chain
 * of server processes. Tapping an option records selectedPaymentType, checks registration and
 * launches web.CheckUserCompletedProcess. onProcessResult then routes by process name: it launches
 * the add or checkout process, asks for missing profile data, or opens a web view at the returned
 * redirect URL. A customer id stored under ID_TO_SEND after checkout is sent for cancellation the
 * next time the view is created. It is removed when the cancel process reports back.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.PaymentWebViewFragment;

import java.util.ArrayList;

public class PaymentMethodFragment extends BaseTicketFragment implements ProcessResultListener {
    /**
     * Each list tap sets this to POSTDD, PREPAY, PAYPAL or POSTCC. Later process results use it to
     * build the request body and open the web view.
     */
    public String selectedPaymentType;
    public String sessionToken;
    /**
     * The registration check sets this before web.CheckUserCompletedProcess is launched.
     * onProcessResult uses it to choose between the add process and the checkout process.
     */
    public boolean userRegistered = false;

    public static void openFragment(PaymentMethodFragment fragment, Fragment target) {
        fragment.showFragment(target);
    }

    @Override
    public void onProcessResult(final String processName) {
        // Pending message text means the process failed. It is consumed here and shown as an error
        // dialog, and no other routing happens for that result.
        String errorData = ProcessDataHandler.consumePendingMessageText();
        if (!TextUtils.isEmpty(errorData)) {
            // A failed cancellation still drops the stored id, so the next view creation does not
            // send it again.
            if (processName.equals("logpay.CancelCustomerProcess")) {
                AppPrefs.getPrefs().edit().remove("ID_TO_SEND").apply();
            }
            PaymentRequest paymentRequest = new PaymentRequest.Builder()
                    .setContext(getActivity())
                    .setDescription(processName)
                    .setToken(errorData)
                    .build();
            UrlOpener.ErrorDialogs.showErrorFromResult(paymentRequest);
        } else if (processName.equals("web.CheckUserCompletedProcess")) {
            // When both user data and address are complete, adding the method goes ahead.
            // Otherwise ChangeUserDataFragment opens with type 2 for missing address only, 1 for
            // missing user data only, and 3 for both. Any other pair of statuses does nothing.
            if (ProcessDataHandler.getUserCompletion() == ProcessDataHandler.CompletionStatus.OK && ProcessDataHandler.getAddressCompletion() == ProcessDataHandler.CompletionStatus.OK) {
                // For example, PREPAY gives the body
                // <logpayPaymentMethod>PREPAY</logpayPaymentMethod>. An unregistered user also
                // gets a deviceId element holding the OS name, and the checkout process is used
                // instead.
                String text = "<logpayPaymentMethod>" + selectedPaymentType + "</logpayPaymentMethod>";
                String process = "web.AddPaymentMethodUnifiedProcess";
                if (!userRegistered) {
                    process = "logpay.CheckoutCustomerMethodProcess";
                    text += "<deviceId>" + DeviceInfo.getInstance(getContext()).getOsName() + "</deviceId>";
                }
                TaskLauncher.launch(new RequestConfig.Builder()
                        .setListener(this)
                        .setTitle(process)
                        .setMessage(text)
                        .setText(sessionToken)
                        .build());
            } else if (ProcessDataHandler.getAddressCompletion() == ProcessDataHandler.CompletionStatus.NOT_COMPLETED
                    && ProcessDataHandler.getUserCompletion() == ProcessDataHandler.CompletionStatus.OK) {
                showFragment(ChangeUserDataFragment.newInstanceOfType(2));
            } else if (ProcessDataHandler.getUserCompletion() == ProcessDataHandler.CompletionStatus.NOT_COMPLETED
                    && ProcessDataHandler.getAddressCompletion() == ProcessDataHandler.CompletionStatus.OK) {
                showFragment(ChangeUserDataFragment.newInstanceOfType(1));
            }

            else if (ProcessDataHandler.getUserCompletion() == ProcessDataHandler.CompletionStatus.NOT_COMPLETED
                    && ProcessDataHandler.getAddressCompletion() == ProcessDataHandler.CompletionStatus.NOT_COMPLETED) {
                showFragment(ChangeUserDataFragment.newInstanceOfType(3));
            }
        } else if (processName.equals("web.AddPaymentMethodUnifiedProcess") || processName.equals("logpay.CheckoutCustomerMethodProcess")) {
            if (processName.equals("logpay.CheckoutCustomerMethodProcess")) {
                // The customer id from checkout is stored so that the next onCreateView sends it
                // to the cancel process.
                AppPrefs.getPrefs().edit().putString("ID_TO_SEND",ProcessDataHandler.getCustomerId()).apply();
            }
            // Both add paths end in the web view at the server's redirect URL, carrying the
            // selected type.
            showFragment(PaymentWebViewFragment.newInstance(ProcessDataHandler.getRedirectUrl(), selectedPaymentType));
        } else if (processName.equals("logpay.CancelCustomerProcess")) {
            AppPrefs.getPrefs().edit().remove("ID_TO_SEND").apply();
        }
    }

    /**
     * This builds the cancel request through TicketRequests with this fragment and the given id,
     * then launches it. A logpay.CancelCustomerProcess result later clears the stored id in
     * onProcessResult.
     */
    public final void startProcess(String id){
        RequestConfig.Builder builder = TicketRequests.cancelCustomer(this, id);
        TaskLauncher.launch(builder.build());
    }
    @Override
    public String getScreenTag() {
        return "AddPaymentFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frag_choose_payment, container, false);

        ListView listView = (ListView) v.findViewById(R.id.payment_list);
        // The token is kept for the add or checkout request sent after the completion check.
        sessionToken = ClientInfo.getToken();
        ArrayList<String> options = new ArrayList<>();

        // Options are rebuilt on each view creation from the current default response.
        addPaymentOptions(options);
        listView.setAdapter(new PaymentOptionAdapter(options));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedType = (String) parent.getItemAtPosition(position);
                // Matching compares the displayed localized label, so these branches must use the
                // same strings as addPaymentOptions. Any unmatched label, such as lbl_bez_kk,
                // falls through to POSTCC.
                if (selectedType.equals(getString(R.string.lbl_bez_lev))) {
                    selectedPaymentType = "POSTDD";
                } else if (selectedType.equals(getString(R.string.lbl_bez_prepaid))) {
                    selectedPaymentType = "PREPAY";
                } else if (selectedType.equals(getString(R.string.lbl_paypal))) {
                    selectedPaymentType = "PAYPAL";
                    // The lbl_paypal option skips the registration and completion checks and opens
                    // its own fragment directly.
                    openFragment(PaymentMethodFragment.this, new PayPalVaultFragment());
                    return;
                } else {

                    selectedPaymentType = "POSTCC";
                }
                // The completion check starts only after the registration status is known, so
                // userRegistered is already set when its result arrives.
                LogPayRegistry.getInstance().checkRegistered(getContext(), new ValueCallback2<ProcessDataHandler.RegistrationStatus>() {
                    @Override
                    public void accept(ProcessDataHandler.RegistrationStatus registrationStatus) {
                        userRegistered = registrationStatus == ProcessDataHandler.RegistrationStatus.REGISTERED;
                        TaskLauncher.launch(new RequestConfig.Builder()
                                .setListener(PaymentMethodFragment.this)
                                .setTitle("web.CheckUserCompletedProcess")
                                .setText(ClientInfo.getToken())
                                .build());
                    }
                });
            }
        });
        // A stored customer id belongs to an unfinished checkout; cancel it
        SharedPreferences sPrefs = AppPrefs.getPrefs();
        // Both checks are needed: a stored empty string does not start a cancellation.
        if (sPrefs.contains("ID_TO_SEND")) {
            String id = sPrefs.getString("ID_TO_SEND", "");
            if (StringUtils2.isNotEmpty(id)) {
                startProcess(id);
            }
        }
        return v;
    }

    /**
     * This adapter lists the option labels. Every item id is 0, and getView inflates a new row on
     * each call.
     */
    public class PaymentOptionAdapter extends BaseAdapter {

        public ArrayList<String> options;

        public PaymentOptionAdapter(ArrayList<String> options) {
            this.options = options;
        }


        @Override
        public String getItem(int i) {
            return options.get(i);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_payment_option, null);
            AppCompatImageView textView = (AppCompatImageView) view.findViewById(R.id.image_powered);
            TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
            String option = getItem(position);
            txt_title.setText(option);
            // The lbl_paypal label gets one logo drawable, and every other option gets the other
            // logo.
            if (option.equals(getString(R.string.lbl_paypal))) {
                textView.setImageResource(R.drawable.ic_paypal_logo);
            } else {
                textView.setImageResource(R.drawable.ic_logpay_logo);
            }
            return view;
        }
    }

    /**
     * With a default response, each type is offered only where isTypeAvailable returns false for
     * it. Without a response, all three base types are listed.
     */
    public final void addPaymentOptions(ArrayList<String> options) {
        final PaymentMethodList defaultResponse = ProcessDataHandler.getDefaultResponse();
        if (defaultResponse != null) {
            if (!defaultResponse.isTypeAvailable("POSTDD")) {
                options.add(getString(R.string.lbl_bez_lev));
            }
            if (!defaultResponse.isTypeAvailable("POSTCC")) {
                options.add(getString(R.string.lbl_bez_kk));
            }
            if (!defaultResponse.isTypeAvailable("PREPAY")) {
                options.add(getString(R.string.lbl_bez_prepaid));
            }
            // The lbl_paypal option needs the organisation feature plus at least one of
            // PAYPALPEXPRESS and PAYPAL reported as unavailable. For example, when only PAYPAL is
            // available, the option is still offered.
            if (ProcessDataHandler.getOrganisationFeatures().isPaypalEnabled() && (!defaultResponse.isTypeAvailable("PAYPALPEXPRESS") || !defaultResponse.isTypeAvailable("PAYPAL"))) {
                options.add(getString(R.string.lbl_paypal));
            }
        } else {
            options.add(getString(R.string.lbl_bez_lev));
            options.add(getString(R.string.lbl_bez_kk));
            options.add(getString(R.string.lbl_bez_prepaid));
            if (ProcessDataHandler.getOrganisationFeatures().isPaypalEnabled()) {
                options.add(getString(R.string.lbl_paypal));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        updateTitle(getString(R.string.item_payment_methods));
    }

}
