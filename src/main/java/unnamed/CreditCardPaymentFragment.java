/*
 * Collects customer data for a payment and drives a chain of server processes whose results all
 * come back through onProcessResult. On submit, a logged-in user whose data differs from the
 * loaded copy first sends a name update (web.SetCustomerProcess); every other submit goes straight
 * to submitCustomerData. The checkout result then either opens a PaymentWebViewFragment on the
 * redirect URL, starts the ticket purchase, or, when mode is not 0, opens a PIN login screen. The
 * web view's callback sets checkoutStep, and onViewCreated resumes the purchase when the view is
 * rebuilt with step 1.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.PaymentWebViewFragment;
import de.norlalin.htd.android.lib.R;

import java.util.Calendar;
import java.util.Date;

public class CreditCardPaymentFragment extends BaseTicketFragment implements ProcessResultListener, View.OnClickListener {
    // region Widgets
    public TextView salutationError;
    public TextView firstNameError;
    public EditText firstNameInput;
    public TextView lastNameError;
    public EditText lastNameInput;
    public TextView birthDateError;
    public TextView birthDateView;
    public TextView numberError;
    public EditText numberInput;
    public EditText emailInput;
    public TextView emailError;
    public TextView agbError;
    public CheckBox agbCheckBox;
    public TextView agbTermsText;
    public Spinner salutationSpinner;
    /**
     * Codes sent to the server, indexed like the spinner entries built in onViewCreated. Index 0
     * is the placeholder that validateForm rejects.
     */
    public String[] salutations = {"NONE", "BF_ANREDE_HERR", "BF_ANREDE_FRAU"};
    public TextView tariffText;
    public CheckBox tariffCheckBox;
    public LinearLayout tariffContainer;
    public CheckBox newsCheckBox;
    public Button submitButton;
    // endregion

    // region Fields
    public int checkoutStep = -1;

    /**
     * Edited copy of the user data, filled from the form. onClick compares it with
     * originalCustomer to decide whether a name update is sent first.
     */
    public PersonalData customer = new PersonalData();
    /**
     * User data as loaded by generic.ChangeUserDataProcess; it stays null until that load
     * succeeds.
     */
    public PersonalData originalCustomer;

    public androidx.appcompat.app.AlertDialog datePicker;
    public String currency;
    /**
     * Number captured on submit. It is later passed to the PIN login screen and used when storing
     * the client token.
     */
    public String enteredNumber;
    /**
     * price and ticket start empty and are filled on first use by getPriceArg and getTicketArg.
     */
    public String price;
    public String ticket;
    /**
     * PIN from the arguments, used only when getStoredPin() is empty.
     */
    public String pin;
    public String number;
    /**
     * 0 selects the card texts and the web-view checkout; any other value shows the PIN-request
     * texts and leads to the login screen. Only 1 adds a mode element to the checkout request.
     */
    public int mode;
    /**
     * Analytics event built when the purchase starts; it is reported and replaced when the
     * purchase result arrives.
     */
    public TravelEvent purchaseRequest;

    // endregion

    // region Static Members

    public static NavigationListener hostOf(CreditCardPaymentFragment fragment) {
        return fragment.getMainCallback();
    }

    // endregion

    // region PaymentProcess
    public final void startPaymentProcess() {
        checkoutStep = 0;
        CheckoutPaymentResponse cpr = ProcessDataHandler.getCheckoutPayment();

        String message;
        final String token = isLoggedIn() ? ClientInfo.getClientToken() : cpr.getAccountMd5();
        final String uid = !isLoggedIn() ? cpr.getAccountAlias() : TicketDatabase.getInstance(getContext()).getConfigValue("uid");

        androidx.core.util.Pair<TravelEvent.Builder, String> ref = ExternalStartHelper.getTicketRequest().buildRequestXml();
        // ref.first, when set, supplies the analytics event builder; ref.second is placed into the message
        // as it is.
        TravelEvent.Builder event = ref.first == null ? new TravelEvent.Builder() : ref.first;
        String dpi = !TextUtils.isEmpty(cpr.getPaymentId()) ? cpr.getPaymentId() : "";
        // The payment id element is added only when the checkout response has a non-empty id;
        // otherwise the message carries no id element at all.
        String dataPaymentId = !TextUtils.isEmpty(cpr.getPaymentId()) ? "<logpayCreditCardDirectPaymentId>" + dpi + "</logpayCreditCardDirectPaymentId>" : "";

        message = "<fbe><ausgabePortal><handyTicketPortal /></ausgabePortal>" +
                ref.second +
                dataPaymentId +
                "<logpayPaymentType>POSTCC</logpayPaymentType>" +
                "</fbe>";

        // The result comes back in onProcessResult under this same title, which selects the branch
        // that handles it.
        RequestConfig request = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("logpay.LogpayTicketPurchaseProcess")
                .setMessage(message)
                .setText(token)
                .setTag(uid)
                .build();

        TaskLauncher.launch(request);
        // The event is built after launch and kept until the purchase result is reported to
        // analytics.
        purchaseRequest = event.build();
    }

    /**
     * Sends the form data to the checkout process; its result arrives in the
     * logpay.CheckoutLogpayDirectPaymentProcess branch of onProcessResult. Name, phone and email
     * go through escapeXml; ticket and price come from the fragment arguments.
     */
    public final void submitCustomerData() {
        Calendar cal = Calendar.getInstance();
        Date bDate = customer.getBirthDate();
        String message;

        // Without a birth date the calendar keeps the current time, and that date is what goes
        // into birthDate.
        if (bDate != null) {
            cal.setTime(bDate);
        }

        // The tariff counts as accepted when its container is GONE, or when it is VISIBLE and
        // checked; INVISIBLE counts as not accepted. Example: container visible and box unchecked
        // gives false, so agbAccepted is false even with the agb box checked.
        boolean tariffAccepted = (tariffContainer.getVisibility() == View.VISIBLE && tariffCheckBox.isChecked()) || tariffContainer.getVisibility() == View.GONE;

        // The agb and news flags are sent only for users who are not logged in.
        message = "<orgId>" + SettingsCache.getCachedValue() + "</orgId>" +
                "<name>" + escapeXml(customer.getFirstName()) +
                "</name><surname>" + escapeXml(customer.getName()) +
                "</surname><salutation>" + customer.getSalutation() +
                "</salutation><birthDate>" + DateUtil.formatIsoDateTime(cal, false) +
                "</birthDate><mobilePhone>" + escapeXml(numberInput.getText()) +
                "</mobilePhone><email>" + escapeXml(emailInput.getText()) +
                "</email><ticket>" + getTicketArg() +
                "</ticket><price>" + getPriceArg() + "</price>" +
                (!isLoggedIn() ? "<agbAccepted>" + (agbCheckBox.isChecked() && tariffAccepted) +
                        "</agbAccepted><newsAccepted>" + newsCheckBox.isChecked() + "</newsAccepted>" : "");

        // Only mode 1 adds this element; mode 0 and any other value send none.
        if (mode == 1)
            message += "<mode>1</mode>";

        RequestConfig request = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("logpay.CheckoutLogpayDirectPaymentProcess")
                .setMessage(message)
                .enableKeepOpen()
                .build();

        TaskLauncher.launch(request);
    }

    // endregion

    // region Validation
    public final boolean validateForm() {
        salutationError.setVisibility(View.GONE);
        firstNameError.setVisibility(View.GONE);
        lastNameError.setVisibility(View.GONE);
        emailError.setVisibility(View.GONE);
        numberError.setVisibility(View.GONE);
        birthDateError.setVisibility(View.GONE);
        agbError.setVisibility(View.GONE);

        customer.setSalutation(salutations[salutationSpinner.getSelectedItemPosition()]);
        customer.setName(lastNameInput.getText().toString());
        customer.setFirstName(firstNameInput.getText().toString());

        if (numberInput.getText().length() == 0) {
            numberError.setText(R.string.err_feld_leer);
            numberError.setVisibility(View.VISIBLE);
            return false;
        }

        // Position 0 is the placeholder entry, which matches the "NONE" code.
        if (salutationSpinner.getSelectedItemPosition() == 0) {
            salutationError.setText(R.string.select_salutation);
            salutationError.setVisibility(View.VISIBLE);

            return false;
        }

        if (firstNameInput.getText().length() == 0) {
            firstNameError.setText(R.string.err_feld_leer);
            firstNameError.setVisibility(View.VISIBLE);

            return false;
        }

        if (lastNameInput.getText().length() == 0) {
            lastNameError.setText(R.string.err_feld_leer);
            lastNameError.setVisibility(View.VISIBLE);

            return false;
        }

        if (birthDateView.getText().length() == 0) {
            birthDateError.setText(R.string.err_feld_leer);
            birthDateError.setVisibility(View.VISIBLE);

            return false;
        }

        if (!agbCheckBox.isChecked()) {
            agbError.setText(R.string.err_accept_agb);
            agbError.setVisibility(View.VISIBLE);
            return false;
        }

        // The tariff error reuses the agb error label; a hidden container skips this check.
        if (tariffContainer.getVisibility() == View.VISIBLE && !tariffCheckBox.isChecked()) {
            agbError.setText(R.string.err_accept_tariff);
            agbError.setVisibility(View.VISIBLE);
            return false;
        }

        if (emailInput.getText().length() == 0) {
            emailError.setText(R.string.err_feld_leer);
            emailError.setVisibility(View.VISIBLE);
            return false;
        }

        // Format is checked last, so its result is the method's return value once every earlier
        // check has passed.
        EmailValidator validator = new EmailValidator();
        boolean validEmail = validator.isValid(emailInput.getText().toString());

        if (!validEmail) {
            emailError.setText(R.string.err_email_invalid);
            emailError.setVisibility(View.VISIBLE);
        }

        return validEmail;
    }

    // endregion

    // region Launchers
    public final void showDatePicker() {
        if (datePicker == null || !datePicker.isShowing()) {
            datePicker = UrlOpener.DateDialogs.showDateDialog(getActivity(), 0, new DateCallback() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    birthDateView.setText(DateUtil.formatDate(calendar));
                    customer.setBirthDate(new Date(calendar.getTimeInMillis()));
                }
            });
        }
    }
    // endregion

    // region ProcessResultListener Implementation
    @Override
    public void onProcessResult(String processName) {
        String response = ProcessDataHandler.consumePendingMessageText();

        if (processName.equals("logpay.CheckoutLogpayDirectPaymentProcess")) {
            if (StringUtils2.hasText(response)) {
                PaymentRequest toast = new PaymentRequest.Builder()
                        .setContext(getActivity())
                        .setDescription(processName)
                        .setToken(response)
                        .setReference(getString(R.string.msg_FehlerVerarb))
                        .build();

                UrlOpener.ErrorDialogs.showErrorFromResult(toast);
            } else if (mode == 0) {
                CheckoutPaymentResponse cpr = ProcessDataHandler.getCheckoutPayment();

                if (cpr.isNeedToCheckout()) {
                    PaymentWebViewFragment wv = PaymentWebViewFragment.newInstanceForUrl(cpr.getRedirectUrl());

                    wv.setResultCallback(new ValueCallback2<Boolean>() {
                        @Override
                        public void accept(Boolean data) {
                            // true sets step 1, so when this fragment's view is created again
                            // onViewCreated calls startPaymentProcess.
                            checkoutStep = data ? 1 : 0;
                        }
                    });

                    // Open payment fragment
                    showFragment(wv);
                } else {
                    startPaymentProcess();
                }
            } else {
                // Modes other than 0 continue with a PIN login that gets the entered number, the
                // currency and the price.
                showFragment(LoginFragment.newInstance(new MessageParams.Builder()
                        .setMsg(getString(R.string.lbl_pin_eingeben_gesendet))
                        .setTel(enteredNumber)
                        .setNeedShowRegButton(false)
                        .setNavTo("waitscreen")
                        .setCcdInfo(new CcdInfo(currency, price, null, null))
                        .build()));
            }
        } else if (processName.compareTo("logpay.LogpayTicketPurchaseProcess") == 0) {
            if (StringUtils2.hasText(response)) {
                PaymentRequest toast = new PaymentRequest.Builder()
                        .setContext(getActivity())
                        .setDescription(processName)
                        .setToken(response)
                        .setReference(getString(R.string.msg_FehlerVerarb))
                        .build();

                UrlOpener.ErrorDialogs.showErrorFromResult(toast);
            } else {
                // On success a clip ticket is broadcast first, then the navigator opens the
                // bought-tickets entry if a navigator exists.
                final Ticket3 helper = ExternalStartHelper.getTicketRequest();

                if (helper.isClipTicket())
                    broadcastClipTicket();

                FragmentNavigator navigator = getNavigator();

                if (navigator != null)
                    navigator.openById(R.id.btn_GekaufteTickets);
            }

            // Send purchase to analytics
            AnalyticsEvents.trackPurchase(processName, response, purchaseRequest);
            purchaseRequest = new TravelEvent.Builder().build();
        } else if (processName.compareTo("generic.FreischaltenProzess") == 0) {
            // Unlike the other branches, this test calls length() on response directly.
            if (response.length() != 0) {
                TicketDatabase.getInstance(getActivity()).setConfigItem("uid", "");

                // Show error dialog
                PaymentRequest toast = new PaymentRequest.Builder()
                        .setContext(getActivity())
                        .setDescription(processName)
                        .setToken(response)
                        .build();

                UrlOpener.ErrorDialogs.showErrorFromResult(toast);
            } else {
                CheckoutPaymentResponse cpr = ProcessDataHandler.getCheckoutPayment();
                String accountRef = cpr.getAccountMd5();

                ClientInfo.storeClientToken(enteredNumber, accountRef);
            }
        } else if ("generic.ChangeUserDataProcess".compareTo(processName) == 0) {
            if (StringUtils2.hasText(response)) {
                // Show error dialog
                PaymentRequest toast = new PaymentRequest.Builder()
                        .setContext(getActivity())
                        .setDescription(processName)
                        .setToken(response)
                        .setReference(getString(R.string.msg_FehlerVerarb))
                        .setHandler(new NoOpCallback() {
                            @Override
                            public void onDismiss() {
                                // Dismissing the error dialog goes back through the host, if there
                                // is one.
                                final NavigationListener host = hostOf(CreditCardPaymentFragment.this);

                                if (host != null)
                                    host.onBackPressed();
                            }
                        })
                        .build();

                UrlOpener.ErrorDialogs.showErrorFromResult(toast);
            } else {
                originalCustomer = ProcessDataHandler.getUserData();
                // customer is set from originalCustomer.clone(), and onClick compares the two on
                // submit. Without user data, originalCustomer is null and customer keeps its value.
                customer = originalCustomer != null ? originalCustomer.clone() : customer;

                // fillFromCustomer does nothing for null, so a missing user-data result leaves the
                // form as it was.
                fillFromCustomer(originalCustomer);
            }
        } else if ("web.SetCustomerProcess".compareTo(processName) == 0) {
            // When the name update returns, the form is submitted as in the unchanged case.
            submitCustomerData();
        }
    }

    /**
     * Reads the "number" argument once and caches it in number; returns null when there are no
     * arguments.
     */
    public final String getNumberArg() {
        Bundle args = getArguments();

        if (StringUtils2.isEmpty(number))
            number = args == null ? null : args.getString("number");

        return number;
    }

    /**
     * Defaults to "-1" and replaces commas with dots, e.g. "2,50" becomes "2.50". The value is
     * cached once it is non-empty.
     */
    public final String getPriceArg() {
        Bundle args = getArguments();

        if (StringUtils2.isEmpty(price))
            price = args != null ? args.getString("price", "-1").replace(",", ".") : "-1";

        return price;
    }

    /**
     * Defaults to "ticket name" when there are no arguments or no "ticket" key; the value is
     * cached once it is non-empty.
     */
    public final String getTicketArg() {
        Bundle args = getArguments();

        if (StringUtils2.isEmpty(ticket))
            ticket = args != null ? args.getString("ticket", "ticket name") : "ticket name";

        return ticket;
    }

    /**
     * Makes a pre-filled field read-only and ignores null; fillFromCustomer and onActivityCreated
     * use it.
     */
    public final void disableView(View view) {
        if (view != null) {
            view.setEnabled(false);
            view.setFocusable(false);
        }
    }

    // Escapes user input before it is embedded in the request XML
    private static String escapeXml(Object value) {
        // String.valueOf also accepts the Editable returned by getText and turns null into the
        // text "null".
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Runs only for a non-null customer and a logged-in user. Names are always copied and stay
     * editable; birth date, email and number are copied and locked only when present. The
     * salutation is matched against the codes, and no match leaves the spinner unchanged.
     */
    public final void fillFromCustomer(PersonalData customer) {
        if (customer != null && isLoggedIn()) {
            firstNameInput.setText(customer.getFirstName());
            lastNameInput.setText(customer.getName());
            Calendar cal = Calendar.getInstance();

            String date = null;

            if (customer.getBirthDate() != null) {
                cal.setTime(customer.getBirthDate());
                date = DateUtil.formatDate(cal);
            }

            if (!StringUtils2.isEmpty(date)) {
                birthDateView.setText(date);
                disableView(birthDateView);
            }

            String email = customer.getEmail();

            if (!StringUtils2.isEmpty(email)) {
                emailInput.setText(email);
                disableView(emailInput);
            }

            String number = customer.getCustomerNumber();

            if (!StringUtils2.isEmpty(number)) {
                numberInput.setText(number);
                disableView(numberInput);
            }

            for (int i = 0; i < salutations.length; i++) {
                if (salutations[i].equals(customer.getSalutation()))
                    salutationSpinner.setSelection(i);
            }
        }
    }

    // endregion

    // region Fragment Implementation


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Logged-in users with a PIN, preferring the stored one, get their data loaded through
        // generic.ChangeUserDataProcess; guests only get the number argument filled in and locked.
        super.onActivityCreated(savedInstanceState);

        if (isLoggedIn()) {
            String pin = StringUtils2.isEmpty(getStoredPin()) ? this.pin : getStoredPin();

            if (!TextUtils.isEmpty(pin)) {
                TaskLauncher.launch(new RequestConfig.Builder()
                        .setListener(this)
                        .setTitle("generic.ChangeUserDataProcess")
                        .setMessage("")
                        .setHint("getUserData")
                        .setText(pin)
                        .build());
            }
        } else {
            // Pre-fill the number from the fragment arguments
            String number = getNumberArg();

            if (!StringUtils2.isEmpty(number)) {
                numberInput.setText(number);
                disableView(numberInput);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; only the views given this listener in onViewCreated
        // arrive here.
        if (v.getId() == birthDateView.getId()) {
            showDatePicker();
        } else if (v.getId() == agbTermsText.getId()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAgbUrl()));
            startActivity(intent);
        } else if (v.getId() == tariffText.getId()) {
            // The selected ticket name is used as the URL of the tariff conditions.
            if (!TextUtils.isEmpty(getSelectedTicketName())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSelectedTicketName()));
                startActivity(intent);
            } else {
                Toast.makeText(getContext(), "No Tariff conditions url", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == submitButton.getId()) {
            if (validateForm()) {
                // The number is captured before either request, because the later result handlers
                // read it.
                enteredNumber = numberInput.getText().toString();

                // A name update is sent first only for logged-in users whose data differs from the
                // loaded copy; every other submit goes straight to submitCustomerData.
                if (!customer.equals(originalCustomer) && isLoggedIn()) {
                    String message;

                    message = "<name>" + escapeXml(customer.getFirstName()) +
                            "</name><surname>" + escapeXml(customer.getName()) +
                            "</surname><salutation>" + customer.getSalutation() + "</salutation>";
                    String pin = StringUtils2.isEmpty(getStoredPin()) ? this.pin : getStoredPin();

                    RequestConfig config = new RequestConfig.Builder()
                            .setListener(this)
                            .setTitle("web.SetCustomerProcess")
                            .setMessage(message)
                            .setText(pin)
                            .build();

                    TaskLauncher.launch(config);
                } else {
                    submitCustomerData();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mode defaults to 0. The pin argument is kept only for logged-in users.
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mode = args.getInt("mode", 0);
            currency = args.getString("currency");
        }

        if (isLoggedIn() && args != null && args.containsKey("pin")) {
            pin = getArguments().getString("pin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.frag_ccd_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        salutationError = (TextView) view.findViewById(R.id.anrede_error);
        salutationSpinner = (Spinner) view.findViewById(R.id.spinner_anrede);
        firstNameError = (TextView) view.findViewById(R.id.firstname_error);
        firstNameInput = (EditText) view.findViewById(R.id.edit_firstname);
        lastNameError = (TextView) view.findViewById(R.id.lastname_error);
        lastNameInput = (EditText) view.findViewById(R.id.edit_lastname);
        birthDateError = (TextView) view.findViewById(R.id.birthday_error);
        birthDateView = (TextView) view.findViewById(R.id.edit_birth_date);
        numberError = (TextView) view.findViewById(R.id.number_error);
        numberInput = (EditText) view.findViewById(R.id.edit_number);
        emailInput = (EditText) view.findViewById(R.id.edit_email);
        emailError = (TextView) view.findViewById(R.id.email_error);
        agbError = (TextView) view.findViewById(R.id.agb_error);
        agbCheckBox = (CheckBox) view.findViewById(R.id.agb_accept_terms);
        agbTermsText = (TextView) view.findViewById(R.id.agb_terms_text);
        agbTermsText.setOnClickListener(this);
        tariffContainer = (LinearLayout) view.findViewById(R.id.tariff_check_container);
        tariffCheckBox = (CheckBox) view.findViewById(R.id.accept_tariff);
        tariffText = (TextView) view.findViewById(R.id.tariff_text);
        // Without a ticket name the tariff box is hidden, and both validateForm and
        // submitCustomerData then treat the tariff as accepted.
        if (TextUtils.isEmpty(getSelectedTicketName())) {
            tariffContainer.setVisibility(View.GONE);
        } else {
            tariffContainer.setVisibility(View.VISIBLE);
            tariffText.setOnClickListener(this);
        }
        newsCheckBox = (CheckBox) view.findViewById(R.id.accept_news);
        submitButton = (Button) view.findViewById(R.id.button_action);
        TextView headerMsg = (TextView) view.findViewById(R.id.header_msg);

        String title;

        // Mode 0 shows the card texts; any other mode shows the PIN-request texts.
        if (mode == 0) {
            headerMsg.setText(R.string.hint_ccdirect);
            submitButton.setText(R.string.mi_Weiter);
            title = getString(R.string.lbl_ccdirect_title);
        } else {
            headerMsg.setText(R.string.msg_register_paypal);
            submitButton.setText(R.string.request_pin);
            title = getString(R.string.checkout_paypal) + getString(R.string.lbl_paypal);
        }

        updateTitle(title);
        String title1 = getString(R.string.lbl_Anrede_Required);
        // The display names are in the same order as salutations, so a spinner position maps
        // straight to its code.
        String[] salutationNames = {title1, getString(R.string.lbl_reg_anrede_herr), getString(R.string.lbl_reg_anrede_frau)};

        initSpinner(salutationSpinner, "", salutations, salutationNames, true);
        birthDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
        birthDateView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Step 1 means the web view reported a completed checkout, so the purchase resumes once
        // the widgets exist.
        if (checkoutStep == 1) {
            startPaymentProcess();
        }
    }

    @Override
    public String getScreenTag() {
        return "CCDirectPayment";
    }

    // endregion
}
