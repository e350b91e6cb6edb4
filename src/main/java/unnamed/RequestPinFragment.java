/*
 * Screen where the user enters a mobile number and accepts the terms to request a login PIN. The
 * request button stays disabled until isFormValid passes, and the text watcher and both checkbox
 * listeners re-check it on every change. A click sends the number, the active organisation and the
 * tariff space as an XML message to the web.RequestPINProcess task. That task calls back
 * onProcessResult, where the stored PIN status leads either to the PIN login screen or to an error
 * dialog. The tariff checkbox only counts while its container is visible, which is set when the
 * selected ticket name has a value.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.util.List;

public class RequestPinFragment extends BaseTicketFragment implements ProcessResultListener, View.OnClickListener {
    /**
     * Prefill value taken from the mobile_number argument in onCreate; it stays null when no
     * argument was passed.
     */
    public String mobileNumber;
    public Button requestButton;
    public EditText phoneNumberInput;
    public CheckBox termsCheckBox;
    public CheckBox tariffCheckBox;
    /**
     * Holds the tariff checkbox; its visibility decides whether isFormValid requires that box to
     * be checked.
     */
    public LinearLayout containerLayout;

    @Override
    public void onProcessResult(String data) {
        // Only the PIN request task is handled here; results with any other title are ignored.
        if (data.equals("web.RequestPINProcess")) {
            String phoneNumber = phoneNumberInput.getText().toString();
            // The outcome is read from ProcessDataHandler, not from data, which only names the
            // task.
            String pinRequest = ProcessDataHandler.getPinRequest();
            int errorMessageId = -1;
            LoginFragment nextFragment = null;
            // A status not listed here leaves errorMessageId at -1 and nextFragment null, so
            // nothing is shown.
            switch (pinRequest) {
                case "PIN_SENT":
                    // to next screen (enter PIN)
                    getActivity().getSupportFragmentManager().popBackStack();
                    nextFragment = LoginFragment.newInstance(new MessageParams.Builder().setMsg(getString(R.string.msg_login_with_pin)).setTel(phoneNumber).setNavTo("back").build());
                    break;
                case "SMS_LIMIT":
                    errorMessageId = R.string.sms_limit_error;
                    break;
                case "SMS_NOT_SEND":
                    errorMessageId = R.string.sms_limit_error;
                    break;
                case "INVALID_MOBILE_NUMBER":
                    errorMessageId = R.string.pin_code_invalid_number;
                    break;
                case "UNSUPPORTED_MNO_BILLING_ORGANIZATION":
                    errorMessageId = R.string.pin_code_wrong_tariff;
                    break;
                case "USER_REGISTERED_NON_MNO":
                    errorMessageId = R.string.mno_user_has_different_method;
                    break;
                case "SYSTEM_ERROR":
                    errorMessageId = R.string.htapi_err_technical;
                    break;
            }
            if (errorMessageId != -1) {
                // The error dialog gets the task title as its description and the resolved message
                // text as its token.
                UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(this.getActivity()).setDescription(data).setToken(this.getString(errorMessageId)).build());
            }
            if (nextFragment != null) {
                showFragment(nextFragment);
            }
        }
    }

    /**
     * Example: with the tariff container visible, terms checked, tariff unchecked and a number
     * typed, the result is false. With the container not visible, terms checked and a number
     * typed, it is true. An empty number always fails.
     */
    public final boolean isFormValid() {
        boolean condition;
        if (containerLayout.getVisibility() == View.VISIBLE) {
            if (termsCheckBox.isChecked() && tariffCheckBox.isChecked()) {
                condition = !TextUtils.isEmpty(phoneNumberInput.getText());
            } else {
                condition = false;
            }
        } else {
            if (termsCheckBox.isChecked()) {
                condition = !TextUtils.isEmpty(phoneNumberInput.getText());
            } else {
                condition = false;
            }
        }
        return condition;
    }

    @Override
    public void onClick(View view) {
        // The terms text opens the terms URL in an external viewer.
        if (view.getId() == R.id.htd_frag_request_pin_terms_text) {
            Uri url = Uri.parse(getAgbUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            startActivity(intent);
        } else if (view.getId() == R.id.htd_frag_request_pin_tariff_text) {
            // The tariff text opens the value of getSelectedTicketName as a URL when it has text;
            // otherwise a short toast is shown.
            if (!TextUtils.isEmpty(getSelectedTicketName())) {
                Uri url = Uri.parse(getSelectedTicketName());
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
            } else {
                Toast.makeText(getContext(), "No Tariff conditions url", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Checked with containsKey, so a missing argument leaves mobileNumber null instead of
        // overwriting it.
        if (args != null && args.containsKey("mobile_number")) {
            mobileNumber = args.getString("mobile_number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        updateTitle(getString(R.string.request_pin));
        View view = inflater.inflate(R.layout.htd_frag_request_pin, container, false);

        phoneNumberInput = (EditText) view.findViewById(R.id.htd_frag_request_pin_telefonnummer);

        // The text is set before the watcher is attached, so afterTextChanged does not fire while
        // requestButton is still unassigned.
        if (mobileNumber != null) {
            phoneNumberInput.setText(mobileNumber);
        }

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // requestButton is assigned further down; the watcher only fires on later edits,
                // after that has happened.
                requestButton.setEnabled(isFormValid());
            }
        });


        termsCheckBox = (CheckBox) view.findViewById(R.id.htd_frag_request_pin_accept_terms);
        tariffCheckBox = (CheckBox) view.findViewById(R.id.htd_frag_request_pin_accept_tariff);
        containerLayout = (LinearLayout) view.findViewById(R.id.vrr_check_container);

        // One listener serves both checkboxes, because a change to either can flip the form's
        // validity.
        CompoundButton.OnCheckedChangeListener bottomListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                requestButton.setEnabled(isFormValid());
            }
        };

        termsCheckBox.setOnCheckedChangeListener(bottomListener);
        tariffCheckBox.setOnCheckedChangeListener(bottomListener);

        requestButton = (Button) view.findViewById(R.id.htd_frag_request_pin_btn);
        // Starts disabled even when a number was prefilled, and is only re-evaluated on the next
        // text or checkbox change.
        requestButton.setEnabled(false);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is sent when no organisation is active.
                int activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
                List<TicketProp> items = TicketConfig.getInstance().getItems(0);
                // Stays 0 when no item's hint matches the first text of the ticket request.
                int tariffSpace = 0;
                String selectedTicketName = ExternalStartHelper.getTicketRequest().texts[0];
                for (TicketProp item : items) {
                    // The first item whose hint equals the selected name supplies its validity as
                    // the tariff space.
                    if (item.getHint().equals(selectedTicketName)) {
                        tariffSpace = item.validity;
                        break;
                    }
                }
                // The number is XML-escaped because it is spliced into the request body, e.g.
                // "a<b" becomes "a&lt;b". The two ints need no escaping.
                String params = "<regData>";
                params += "<kvp>" + activeKvp + "</kvp>";
                params += "<tariffSpace>" + tariffSpace + "</tariffSpace>";
                params += "<mob>" + StringUtils2.escapeXml(phoneNumberInput.getText().toString()) + "</mob>";
                params += "</regData>";

                // Keep-open is enabled, and this fragment receives the task's result in
                // onProcessResult.
                TaskLauncher.launch(new RequestConfig.Builder().setListener(RequestPinFragment.this).setTitle("web.RequestPINProcess").setMessage(params).enableKeepOpen().build());
            }
        });

        TextView agbTextView = (TextView) view.findViewById(R.id.htd_frag_request_pin_terms_text);
        TextView tariffTextView = (TextView) view.findViewById(R.id.htd_frag_request_pin_tariff_text);

        agbTextView.setOnClickListener(this);

        // Without a usable selected name, the tariff text gets no listener and the container keeps
        // its layout visibility, which decides whether isFormValid also needs the tariff box.
        if (StringUtils2.hasValue(getSelectedTicketName())) {
            tariffTextView.setOnClickListener(this);
            containerLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public String getScreenTag() {
        return "RequestPin";
    }
}
