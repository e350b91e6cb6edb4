package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.PaymentWebViewFragment;

import java.util.ArrayList;

/**
 * displays a list of payment methods,
 * opens a single payment method for removal by selecting it
 * or allows to add a new one by pressing
 * the 'add payment method' button
 *
 */
public class PaymentMethodsFragment extends BaseTicketFragment implements ProcessResultListener {

    // list of payment methods
    public ListView paymentList;
    // possible modes of this dialog
    // 1. add a payment method
    // 2. remove a payment method
    public String mode;
    // if in delete mode, contains the selected payment method
    public UserPaymentMethod payment;

    
    /**
     * Any call, even one with null, stores the "payment" key, and that key alone puts onCreate
     * into edit mode. Add mode needs a fragment created without this argument.
     */
    public static PaymentMethodsFragment newInstance(UserPaymentMethod pay) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("payment", pay);

        PaymentMethodsFragment paymentMethodsFragment = new PaymentMethodsFragment();
        paymentMethodsFragment.setArguments(bundle);

        return paymentMethodsFragment;
    }

    @Override
    public String getScreenTag() {
        return "PaymentMethodsFragment";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // check if we have payment arguments
        // if so, we are in delete mode
        if(bundle != null && bundle.containsKey("payment")) {
            // Mode comes only from the arguments, so a recreated fragment comes back in the same
            // mode.
            mode = "edit";
            payment = (UserPaymentMethod) bundle.getSerializable("payment");
        }
        // if not, we are in add mode
        else {
            mode = "add";
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        super.onCreateView(inflater, container, savedInstanceState);

	    // init the view
        View v = inflater.inflate(R.layout.frag_payment_methods, container, false);
	    // Both buttons exist in both modes. Only edit mode on a PREPAY method makes refill
	    // visible, but its click listener below is always attached.
	    Button actionBtn = v.findViewById(R.id.button_action);
        Button refillBtn = v.findViewById(R.id.button_refill);
	    paymentList = v.findViewById(R.id.payment_list);
			    
        // if we are in add mode
        if(mode.equals("add")) {
            // set add text to button
            actionBtn.setText(R.string.lbl_add_payment_method);

            // open the selected payment method
            paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // In add mode, MHP entries never open the edit screen; an info message is
                    // shown instead.
                    UserPaymentMethod payment = (UserPaymentMethod) parent.getItemAtPosition(position);

                    if(payment.getPaymentType().equals("MHP"))
                        UrlOpener.InfoMessages.showMhpDeleteInfo(getContext());
                    else
                        showFragment(PaymentMethodsFragment.newInstance(payment));
                }
            });

            // fetch all payment methods from the server
            loadPaymentMethods();

        } else {
            // Enable first, so that the PREPAY balance check below can still turn removal off for
            // this instance.
            actionBtn.setEnabled(true);
            // prepay methods can be refilled; removal is disabled while they have a balance
            if (payment.getPaymentType().equals("PREPAY")) {
                refillBtn.setVisibility(View.VISIBLE);
                if (payment.hasPositiveBalance()) {
                    actionBtn.setEnabled(false);
                }
            }
            // we are in edit mode
            // set button text
            actionBtn.setText(R.string.lbl_remove_payment_method);
            // show the selected payment method
            ArrayList<UserPaymentMethod> paymentArray = new ArrayList<UserPaymentMethod>();
            // Edit mode reuses the list adapter with a single-entry list.
            paymentArray.add(payment);
            showPaymentMethods(paymentArray);
        }

		// set onclick listener to the action button
	    // this is used for both add and remove actions
	    actionBtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
                // add mode
			    if(mode.equals("add")) {
                    // This is the response of the last load. Once it reports the required methods,
                    // adding is refused before the new fragment opens.
                    PaymentMethodList pml = ProcessDataHandler.getDefaultResponse();

                    if(pml != null && pml.hasRequiredMethods()) {
                        UrlOpener.ErrorDialogs.showPaymentMethodLimit(getActivity());
                        return;
                    }

                    // otherwise, we can open the new corresponding fragment
				    showFragment(new PaymentMethodFragment());
			    }
                // if we are in edit mode, then we are in delete mode now
			    else {
                    MessageDialogs.showDeletePaymentConfirm(getContext(), new NoOpCallback() {
                        /**
                         * called if we received a confirm from the user
                         */
                        @Override
                        public void onDismiss() {
                            // The token is read when the user confirms, not when the view is
                            // built.
                            String session = ClientInfo.getToken();

                            String xml = "<paymentMethodId>" + payment.getId() + "</paymentMethodId>";

                            // paypal methods additionally need the mode
                            if(payment.getPaymentSystem().equals("PAYPAL")) {
                                // This local mode hides the fragment field. PAYPALPEXPRESS sends 1
                                // and every other PayPal type sends 2, for example
                                // "<paymentMethodId>5</paymentMethodId><mode>1</mode>" when the id
                                // is 5.
                                int mode = payment.getPaymentType().equals("PAYPALPEXPRESS") ? 1 : 2;
                                xml += "<mode>" + mode + "</mode>";
                            }

                            // now, we send the request
                            TaskLauncher.launch(new RequestConfig.Builder()
                                                                 .setListener(PaymentMethodsFragment.this)
                                                                 .setTitle("web.DeletePaymentMethodUnifiedProcess")
                                                                 .setMessage(xml)
                                                                 .setText(session)
                                                                 .build());
                        }
                    });
                }
		    }
	    });

        // refill the prepay account
        refillBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String session = ClientInfo.getToken();
                // Refill reuses the add process with PREPAY. The result arrives in onProcessResult
                // as web.AddPaymentMethodUnifiedProcess and opens the returned redirect URL.
                TaskLauncher.launch(new RequestConfig.Builder().setListener(PaymentMethodsFragment.this)
                        .setTitle("web.AddPaymentMethodUnifiedProcess")
                        .setMessage("<logpayPaymentMethod>PREPAY</logpayPaymentMethod>")
                        .setText(session)
                        .build());
            }
        });

	    return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.item_payment_methods));
    }

    /**
     * shows a list of given payment methods
     * and sets it as the list adapter
     *
     * @param data - list of all payment methods to show
     */
    public final void showPaymentMethods(ArrayList<UserPaymentMethod> data) {
        // if there is at least one show the info text
        if(data.size() > 0 && ProductFilter2.isActiveValid()) {
            // define the message body
            String opaInfoText = getString(R.string.msg_info_change_payment_data);

            // The hint appears only for a non-empty list while ProductFilter2.isActiveValid()
            // holds. Edit mode always passes one entry, so it can show here too.
            UrlOpener.InfoDialogs.showInfoWithTitle(getContext(),
                getString(R.string.menu_Hilfe),
                opaInfoText,
                "payments_hint");
        }
        paymentList.setAdapter(new PaymentListAdapter(getContext(), data));
    }

    /**
     * loads all payment methods from the server
     */
    public final void loadPaymentMethods() {
        TaskLauncher.launch(TicketRequests.unifiedPaymentMethods(this).build());
    }


    @Override
    public void onProcessResult(String process) {
        // get the pending message
        String message = ProcessDataHandler.consumePendingMessageText();

        // if we don't have a message, everything should be fine here
        if(TextUtils.isEmpty(message)) {
            // check if we've retrieved the payment methods
            if(process.equals("web.FetchPaymentMethodsUnifiedProcess")) {
                // show the given payment methods
                PaymentMethodList pml = ProcessDataHandler.getDefaultResponse();
                // Coupon methods are never listed here.
                showPaymentMethods(pml.getNonCouponMethods());
            }
            // check if we have successfully deleted a payment method
            else if(process.equals("web.DeletePaymentMethodUnifiedProcess")) {
                MessageDialogs.showPaymentDeleted(getContext(), new NoOpCallback() {
                    /**
                     * called when the dialog is dismissed
                     */
                    @Override
                    public void onDismiss() {
                        // close the fragment
                        final NavigationListener activity = getMainCallback();

                        // The host may be gone by the time the dialog is dismissed.
                        if(activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
            }
            // check if we have selected a new default payment method
            else if(process.equals("logpay.SelectFavoritePaymentMethodProcess")) {
                // reload all payment methods to refresh
                loadPaymentMethods();
            }

            // check if we just added a new prepay payment
            else if(process.equals("web.AddPaymentMethodUnifiedProcess")) {

                // open the returned url in a web view
                final PaymentWebViewFragment fragment = PaymentWebViewFragment.newInstanceForUrl(ProcessDataHandler.getRedirectUrl());

                // The web view is shown with showFragmentAfterPop rather than showFragment.
                showFragmentAfterPop(fragment, true);
            }
        }
        // if we have a failure of fetching payment methods
        else if(process.equals("web.FetchPaymentMethodsUnifiedProcess")) {
            // A failed fetch only shows a toast and leaves the current list as it is.
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
        // if not, forward it to the error handler
        else {
            // Every other failure, including delete and add, goes to the error dialog, with the
            // message passed as the token.
            PaymentRequest payment = new PaymentRequest.Builder()
                                                       .setContext(getActivity())
                                                       .setDescription(process)
                                                       .setToken(message)
                                                       .build();
            UrlOpener.ErrorDialogs.showErrorFromResult(payment);
        }
    }
}
