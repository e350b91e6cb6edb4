/*
 * Registration screen that collects a chip card number, an IBAN and a birth date, checks them, and
 * posts them as JSON to the url with the token given in the arguments. onCreate reads those two
 * values, and onViewCreated binds the views, wires the click handlers and starts the
 * subscription-texts request, whose answer comes back through onProcessResult. The scan button
 * opens a barcode capture activity, and its result returns through onActivityResult to fill the
 * card number. Submitting runs validateForm, then buildRegistrationJson, then a JsonPostTask. The
 * birthDate field is set by the date picker and read by both validation and the JSON.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.abo.scanner.BarcodeCaptureActivity;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for registering and activating the abo.
 */
public class AboRegisterFragment extends BaseTicketFragment implements View.OnClickListener, ProcessResultListener {

    /**
     * Request code that ties the scan started in onClick to the branch in onActivityResult; any
     * other code is passed to super.
     */
    private static final int Barcode_Request_Code = 9001;

    /**
     * Static accessor used from the anonymous listeners to reach the host; the result can be null,
     * so callers check it before navigating.
     */
    public static NavigationListener getHost(AboRegisterFragment containerScrollableViewFragment) {
        return containerScrollableViewFragment.getMainCallback();
    }

    public EditText cardNumberInput;
    public EditText ibanInput;
    public TextView birthDateInput;
    public CheckBox acceptTariffCheckBox;

    public TextView cardError;
    public TextView ibanError;
    public TextView birthdayError;
    public TextView agbError;

    public TextView introText;
    public TextView infoText;
    public ImageView chipCardImage;

    public String url;
    public String token;

    /**
     * Starts at the current time, which already passes the date check in validateForm, so only the
     * empty-text check on birthDateInput makes the user pick a date.
     */
    public Calendar birthDate = Calendar.getInstance();

    /**
     * Puts token and url under the keys that onCreate reads back, so the fragment should be
     * created through this method.
     */
    public static AboRegisterFragment newInstance(String token, String url) {
        Bundle arguments = new Bundle();
        arguments.putString("token", token);
        arguments.putString("url", url);
        AboRegisterFragment registerFragment = new AboRegisterFragment();
        registerFragment.setArguments(arguments);
        return registerFragment;
    }

    /**
     * Updates the displayed text and birthDate together; validateForm checks the text while
     * buildRegistrationJson uses birthDate, so the two must stay in step.
     */
    public final void showDatePicker() {
        UrlOpener.DateDialogs.showDateDialog(getActivity(), 0, new DateCallback() {
            @Override
            public void onDateSelected(Calendar cal) {
                birthDateInput.setText((DateUtil.formatDate(cal)));
                birthDate = cal;
            }
        });
    }

    @Override
    public void onProcessResult(String command) {
        // The subscription texts are applied only when no pending message text is returned; with a
        // message or any other command, the fields keep their previous text.
        if (StringUtils2.isEmpty(ProcessDataHandler.consumePendingMessageText())) {
            if (command.equals("web.FetchSubscriptionTextsProcess")) {
                CheckoutResponse subscriptionTexts = ProcessDataHandler.getSubscriptionTexts();

                // Stores the conditions link that the tariff-text click handler later opens in a
                // browser.
                AccountKeys.Companion.setConditionsLink(subscriptionTexts.getConditionsLink());

                infoText.setText(subscriptionTexts.getInformation());
                introText.setText(subscriptionTexts.getIntroduction());
            }
        }

        // onViewCreated hides these views, and they are shown again whatever the outcome of the
        // request.
        introText.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every error first, then checks the fields in a fixed order and stops at the first
     * failure, so at most one error is shown. For example, with both card and IBAN empty only
     * cardError appears. The tariff checkbox is checked only once the date is valid.
     */
    public final boolean validateForm() {
        boolean allValid = true;
        cardError.setVisibility(View.GONE);
        birthdayError.setVisibility(View.GONE);
        ibanError.setVisibility(View.GONE);
        agbError.setVisibility(View.GONE);

        if (cardNumberInput.getText().length() == 0) {
            allValid = false;
            cardError.setText(R.string.err_feld_leer);
            cardError.setVisibility(View.VISIBLE);
        } else if (ibanInput.getText().length() == 0) {
            allValid = false;
            ibanError.setText(R.string.err_feld_leer);
            ibanError.setVisibility(View.VISIBLE);
        } else if (birthDateInput.getText().length() == 0) {
            allValid = false;
            birthdayError.setText(R.string.err_feld_leer);
            birthdayError.setVisibility(View.VISIBLE);
        } else if (birthDate != null && birthDate.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
            if (!acceptTariffCheckBox.isChecked()) {
                agbError.setText(R.string.err_accept_agb);
                agbError.setVisibility(View.VISIBLE);
                allValid = false;
            }
        } else {
            allValid = false;
            birthdayError.setText(R.string.err_date_incorrect);
            birthdayError.setVisibility(View.VISIBLE);
        }

        return allValid;
    }

    /**
     * A JSONException is only printed, so the object returned may hold just the keys put before
     * the failure. The locale value is the bare language code of the default locale, for example
     * "de".
     */
    public final JSONObject buildRegistrationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("chipCardNumber", cardNumberInput.getText().toString());
            json.put("iban", ibanInput.getText().toString());
            json.put("birthday", DateUtil.formatIsoDate(birthDate.getTimeInMillis()));
            json.put("locale", Locale.getDefault().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Barcode_Request_Code) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    // Reads the captured barcode from the "Barcode" extra and copies its
                    // displayValue into the card field; the user can still edit it.
                    Barcode barcode = data.getParcelableExtra("Barcode");

                    cardNumberInput.setText(barcode.displayValue);

                } else AppLog.info(getScreenTag(), "No barcode captured, intent data is null");
            } else {
                AppLog.info(getScreenTag(), "err, result not success");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.scan_btn) {
            // Flags passed to the capture activity: autofocus on, flash off, auto capture on.
            Intent intent = new Intent(getContext(), BarcodeCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            intent.putExtra("AutoCapture", true);
            startActivityForResult(intent, Barcode_Request_Code);
            // interupted here; contiune here in onActivityResult

        } else if (view.getId() == R.id.button_action) {
            if (validateForm()) {
                // Posts the JSON to the url with the token that onCreate read; nothing is sent
                // unless validateForm returned true.
                JsonPostTask task = new JsonPostTask(token, url, buildRegistrationJson(), new ResultListener3() {
                    @Override
                    public void onSuccess(String result) {
                        MessageDialogs.showUntitledMessage(getContext(), result, new NoOpCallback() {
                            @Override
                            public void onDismiss() {
                                // On dismissal of the success message, returns to the previous
                                // screen if the host is still present.
                                NavigationListener callback = getHost(AboRegisterFragment.this);

                                if (callback != null) {
                                    callback.onBackPressed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // The failure message goes in as the token and a generic please-try-later
                        // text as the reference, and both are shown by the error dialog.
                        PaymentRequest paymentRequest = new PaymentRequest.Builder()
                                .setContext(getActivity())
                                .setDescription("RegisterActivateAbo")
                                .setToken(errorMessage)
                                .setReference(getString(R.string.err_msg_please_try_later))
                                .build();

                        UrlOpener.ErrorDialogs.showErrorFromResult(paymentRequest);
                    }
                });
                task.execute();
            }
        } else if (view.getId() == R.id.edit_birth_date) {
            showDatePicker();
        } else if (view.getId() == R.id.htd_frag_request_pin_tariff_text) {
            // Opens the link that onProcessResult stored; if no activity can handle the intent, a
            // short toast is shown instead.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AccountKeys.Companion.getConditionsLink()));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), R.string.msg_no_activity_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a null check, so this relies on the arguments set
        // by newInstance.
        url = getArguments()
                .getString("url");
        token = getArguments().
                getString("token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_register_user_abo, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.lbl_activate_subscribtion));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardError = (TextView) view.findViewById(R.id.card_error);
        ibanError = (TextView) view.findViewById(R.id.iban_error);
        birthdayError = (TextView) view.findViewById(R.id.birthday_error);
        agbError = (TextView) view.findViewById(R.id.agb_error);

        cardNumberInput = (EditText) view.findViewById(R.id.edit_card_number);
        ibanInput = (EditText) view.findViewById(R.id.edit_iban);
        birthDateInput = (TextView) view.findViewById(R.id.edit_birth_date);
        acceptTariffCheckBox = (CheckBox) view.findViewById(R.id.htd_frag_request_pin_accept_tariff);
        chipCardImage = (ImageView) view.findViewById(R.id.img_chip_card);

        // The picker opens both when the field gains focus and when it is clicked, through
        // onClick.
        birthDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean onFocus) {
                if (onFocus) {
                    showDatePicker();
                }
            }
        });
        birthDateInput.setOnClickListener(AboRegisterFragment.this);

        // These two views are looked up in the activity, not in this fragment's view, and stay
        // hidden until onProcessResult runs.
        introText = (TextView) findActivityView(R.id.text_intro);
        infoText = (TextView) findActivityView(R.id.text_info);
        introText.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);

        view.findViewById(R.id.scan_btn).setOnClickListener(AboRegisterFragment.this);
        view.findViewById(R.id.button_action).setOnClickListener(AboRegisterFragment.this);
        view.findViewById(R.id.htd_frag_request_pin_tariff_text).setOnClickListener(AboRegisterFragment.this);

        // The stored mobile number (empty if none is saved) is sent as the request tag; the result
        // is delivered to this fragment through setListener(this).
        String mobileNumber = AppPrefs.getPrefs().getString("REG_MOB", "");
        RequestConfig requestConfig = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("web.FetchSubscriptionTextsProcess")
                .setText(ClientInfo.getInfo())
                .setTag(mobileNumber)
                .build();
        TaskLauncher.launch(requestConfig);

        final String imageUrl = TicketConfig.fromContext(AppContext.getContext()).getUrlReference("REFTYPE_CHIP_CARD_IMAGE");

        // The chip card image is loaded only when a URL is configured; the bundled default bitmap
        // is passed along to the load task.
        if (!TextUtils.isEmpty(imageUrl)) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chip_card_default);

            ImageLoadTask task = new ImageLoadTask(imageUrl, chipCardImage, defaultBitmap);
            task.execute();
        }
    }

    @Override
    public String getScreenTag() {
        // Tag used for the log lines written in onActivityResult.
        return "AboRegister";
    }
}
