/*
 * Login screen that takes a mobile number and numeric PIN, submits them as a background process,
 * then routes to the screen named in its MessageParams. onCreate reads the parameters from the
 * arguments, and onViewCreated wires the fields. A shared text watcher enables the login button
 * only for plausible input. submitLogin records the user id and launches the request with this
 * fragment as listener. onProcessResult treats an empty pending message as success: it stores
 * credentials, may offer fingerprint activation and then calls navigateTo. Failures are counted
 * and reported. navigateTo maps the target name to back navigation, the home screen, a payment
 * screen or the subscription menu.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.HTDActivity;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedButton;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedTextView;

public class LoginFragment extends BaseTicketFragment implements View.OnClickListener, ProcessResultListener, View.OnKeyListener {
    /**
     * Counts failed logins for this fragment instance. Failures one to four show the generic fail
     * dialog; from the fifth on, the server message is shown instead.
     */
    public int failedAttempts = 0;
    /**
     * Read from the arguments in onCreate; onViewCreated, navigateTo and navigateBack depend on it
     * being set.
     */
    public MessageParams loginParams;
    public EditText mobileInput = null;
    public TextView pinInput = null;
    public Button registerButton = null;
    public TextView forgotPinView;
    public BrandedButton loginButton = null;
    /**
     * Attached to both inputs, so editing either one re-evaluates the button. Example: a
     * 10-character number with a 4-digit PIN enables it, while 9 characters or a 3-digit PIN
     * disables it.
     */
    public SimpleTextWatcher pinTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (mobileInput.getText().length() > 9 && pinInput.getText().length() >= 4)
                setLoginEnabled(true);
            else
                setLoginEnabled(false);
        }
    };
    public CheckBox savePinCheckBox;
    /**
     * Set from the number field in submitLogin, passed to analytics on success and reset to empty
     * after each result.
     */
    public String userId;

    public static LoginFragment newInstance(MessageParams loginParams) {
        LoginFragment result = new LoginFragment();
        // The parameters travel in the argument bundle, which is how onCreate gets them back after
        // the fragment is recreated.
        result.setArguments(MessageParams.toBundle(loginParams));
        return result;
    }

    // Aktiviert den Login-Button je nach Eingaben
    public final void setLoginEnabled(boolean enabled) {
        // When disabled, the button is half transparent and has neither a listener nor
        // clickability; onKey reads isClickable to decide whether Enter may submit.
        loginButton.setAlpha(enabled ? 1.0f : 0.5f);
        loginButton.setOnClickListener(enabled ? this : null);
        loginButton.setClickable(enabled);
    }

    public final void submitLogin() {

        userId = mobileInput.getText().toString();
        String pin = pinInput.getText().toString();
        // The cache is cleared and the number is stored as config item "uid" before launching; the
        // request itself carries only the PIN as its text.
        LogPayRegistry.getInstance().clearCache();

        // UserID als Konfigurationsparameter speichern
        TicketDatabase.getInstance(getActivity()).setConfigItem("uid", userId);

        // Tastatur schließen
        hideKeyboard();

        TaskLauncher.launch(new RequestConfig.Builder().
                setListener(LoginFragment.this).
                setTitle("generic.FreischaltenProzess").
                setHint("nutzerFreischalten").
                setText(pin).
                disableCancel().
                build()
        );

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginParams = MessageParams.fromBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.screen_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mobileInput = (EditText) view.findViewById(R.id.inputMob);
        // Both inputs share the key listener and text watcher; onKey tells them apart by identity.
        mobileInput.setOnKeyListener(this);
        mobileInput.addTextChangedListener(pinTextWatcher);
        savePinCheckBox = (CheckBox) view.findViewById(R.id.htd_frag_loginregister_savepin);

        pinInput = (TextView) view.findViewById(R.id.inputPin);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The PIN is digits only and masked.
        pinInput.setTransformationMethod(new PasswordTransformationMethod());
        pinInput.setOnKeyListener(this);
        pinInput.addTextChangedListener(pinTextWatcher);

        forgotPinView = (TextView) view.findViewById(R.id.btn_pin_forgotten);

        boolean alternativeRegistration =
                AppConfig.getInstance(getContext()).isAlternativeRegistrationButton();

        registerButton = (Button) view.findViewById(R.id.btn_to_reg);
        // The standard register button appears only when the parameters request it and alternative
        // registration is off; in alternative mode setupAlternativeRegistration shows its own
        // block.
        registerButton.setVisibility((loginParams.isNeedShowRegButton() && !alternativeRegistration)
                ? View.VISIBLE : View.GONE);
        registerButton.setOnClickListener(this);

        view.findViewById(R.id.icon_detect).setOnClickListener(this);

        loginButton = (BrandedButton) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        // Starts disabled until the watcher sees valid input. A prefilled number below fires the
        // watcher too, but the still-empty PIN keeps the button disabled.
        setLoginEnabled(false);

        String nextScrn = loginParams.getNavTo();
        // The plain login label is used when the target is empty, is "home", or alternative
        // registration is on; any other target gets the goOn label.
        boolean autoLogin = StringUtils2.isEmpty(nextScrn) || "home".equals(nextScrn) || alternativeRegistration;
        loginButton.setText(autoLogin ?
                R.string.btn_login : R.string.polish_command_goOn);

        if (loginParams.getMsg() != null) {
            TextView textView = (TextView) view.findViewById(R.id.login_expl_ext);
            textView.setText(loginParams.getMsg());
            textView.setVisibility(View.VISIBLE);
        }

        if (StringUtils2.isNotEmpty(loginParams.getTel())) {
            mobileInput.setText(loginParams.getTel());
        }

        setupAlternativeRegistration(view, alternativeRegistration);
    }

    public final void setupAlternativeRegistration(View view, boolean isAlternativeRegistration) {
        // Without alternative registration, its layout keeps whatever visibility it has in the
        // layout file.
        if (!isAlternativeRegistration) {
            return; // Do nothing.
        }
        View layout = view.findViewById(R.id.alter_registration_ui);
        layout.setVisibility(View.VISIBLE);
        BrandedTextView buttonView = (BrandedTextView) view.findViewById(R.id.btn_alter_registration);
        BrandedTextView textView = (BrandedTextView) view.findViewById(R.id.btn_alter_payment_methods_and_text);
        buttonView.setOnClickListener(this);
        // Text Link erzeugen
        Context context = getContext();
        // Without a context no colour or link text can be resolved, so the link setup is skipped
        // while the click listener stays set.
        if (context != null) {
            int color = AppTheme.getButtonColor(context);
            buttonView.setBrandedTextColor(color);
            // If the link text is not contained in the base text, buildLinkSpan returns it without
            // a clickable span.
            LinkTextUtils.applyLinkStyle(textView, new LinkSpec.Builder()
                .setText(context.getString(R.string.lbl_zahlverfahren))
                .setLinkText(context.getString(R.string.lbl_alter_payment_methods_and_text))
                .setLinkColor(color)
                .setListener(new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onLinkClicked(String linkUrl) {
                        MessageDialogs.showWebViewDialog(LoginFragment.this.getContext());
                    }
                }).build()
            );
        }
    }

    @Override
    public void onProcessResult(String token) {
        String nextScreen = loginParams.getNavTo();
        // Prüfen, ob Login mit Erfolg abgeschlossen
        String message = ProcessDataHandler.consumePendingMessageText();
        // Success is defined only by an empty pending message; any text is treated as the failure
        // reason.
        if (message.length() == 0) {

            // Stored PIN aktualisieren, wenn erwünscht
            if (savePinCheckBox.isChecked()) {

                // Prefs ändern
                SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
                editor.putString("STORED_PIN", pinInput.getText().toString());
                editor.apply();

            }

            // Zugangsdaten setzen
            ClientInfo.setUser(mobileInput.getText().toString(), pinInput.getText().toString());

            // Login erfolgreich: evtl. sollte die DB geleert werden!
            if (this.isLoggedIn()) {
                TicketDatabase.getInstance(getActivity()).deleteAllBerechtigungen();
            }

            // A host that is not an HTDActivity, or a missing activity, throws here; the exception
            // is discarded.
            try {
                ((HTDActivity) getActivity()).refreshHeader();
            } catch (Exception e) {
                // This is a success route, so we can discard the exception.
            }

            // When fingerprint login is possible, navigation waits until the activation dialog is
            // dismissed; otherwise it happens at once.
            if (FingerprintSupport.canUseFingerprintLogin(getActivity())) {
                UrlOpener.FingerprintDialogs.showFingerprintActivationWithCallback(getActivity(), new NoOpCallback() {
                    @Override
                    public void onDismiss() {
                        navigateTo(nextScreen);
                    }
                });
            } else {
                navigateTo(nextScreen);
            }

            // Organisation und zugehörige Daten cachen
            LogPayRegistry.getInstance().ensureFeaturesLoaded(getContext());

            FirebaseTopicManager.getInstance().subscribeTopics();

            AnalyticsEvents.trackLogin(token, message, this.userId);
        } else {
            failedAttempts++;

            // Wenn letzter Login (Passwort) fehlschlug: Benutzer-ID zurücksetzen
            TicketDatabase.getInstance(getActivity()).setConfigItem("uid", "");

            if (failedAttempts < 5) {
                UrlOpener.ErrorDialogs.showLoginFail(getContext());
            } else {
                PaymentRequest messageParams = new PaymentRequest.Builder().setContext(
                    this.getActivity()).setDescription(token).
                    setToken(message).build();
                UrlOpener.ErrorDialogs.showErrorFromResult(messageParams);
            }
        }

        // User-ID löschen für nächsten Login-Versuch
        userId = "";

        AppLog.info("Login", "onDataAvailable()");
    }

    public final void navigateTo(String nextScreen) {
        NavigationListener nl = getMainCallback();
        // A null target is mapped to an empty string because switching on a null String throws;
        // empty or unknown targets match no case and nothing navigates.
        switch (nextScreen == null ? "" : nextScreen) {
            case "back":
                if (nl != null) {
                    nl.onBackPressed();
                }
                break;
            case "byname":
                navigateBack();
                break;
            // Closes the login screen first, then opens the card payment screen with the entered
            // PIN and, when CcdInfo exists, its currency, price and ticket.
            case "ccd":
                // Login-Screen schließen
                if (nl != null)
                    nl.onBackPressed();
                Fragment frag = new CreditCardPaymentFragment();
                Bundle args = new Bundle();
                // Bundle setzen
                args.putString("pin", pinInput.getText().toString());
                CcdInfo ccdInfo = null;
                if (loginParams != null)
                    ccdInfo = loginParams.getCcdInfo();
                if (ccdInfo != null) {
                    args.putString("currency", ccdInfo.getCurrency());
                    args.putString("price", ccdInfo.getPrice());
                    args.putString("ticket", ccdInfo.getTicket());
                }
                frag.setArguments(args);
                showFragment(frag);
                break;
            case "home":
                FragmentNavigator navigator = getNavigator();
                if (navigator != null) {
                    navigator.openById(R.id.btn_Home);
                }
                break;
            // Unlike "ccd", the login screen is not closed first, and only currency and price are
            // passed on.
            case "waitscreen":
                Bundle nxScrnArgs = new Bundle();
                CcdInfo ccdParams = null;
                if (loginParams != null)
                    ccdParams = loginParams.getCcdInfo();
                if (ccdParams != null) {
                    nxScrnArgs.putString("currency", ccdParams.getCurrency());
                    nxScrnArgs.putString("price", ccdParams.getPrice());
                }
                frag = new PayPalConfirmFragment();
                frag.setArguments(nxScrnArgs);
                showFragment(frag);
                break;
            // The argument key must match AboManagementFragment2's check_abo_feature constant so
            // that screen verifies the feature before fetching its token.
            case "abo":
                // alten Backstack abschließen
                getActivity().getSupportFragmentManager().popBackStack();
                // und nun zur Abo-Übersicht!
                Bundle args2 = new Bundle();
                args2.putBoolean("check_abo_feature", true);
                Fragment fr2 = new AboManagementFragment2();
                fr2.setArguments(args2);
                showFragment(fr2);
                break;
        }
    }

    public final void navigateBack() {
        String startPoint = loginParams.getStartPoint();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // This fragment is not attached to a context
            return;
        }
        // With no start point, the main callback goes back one step. Otherwise popBackStack with
        // flags 0 pops down to the named entry and leaves that entry on top.
        if (StringUtils2.isEmpty(startPoint)) {

            NavigationListener nl = getMainCallback();
            if (nl != null) {
                nl.onBackPressed();
            }


        } else {
            activity.getSupportFragmentManager().popBackStack(startPoint, 0);
        }
    }

    @Override
    public String getScreenTag() {
        return "Login";
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops any running search session when the screen is no longer visible.
        SearchSession callback = getSearchSession();
        if (callback != null)
            callback.stop();

    }

    @Override
    public void onClick(View v) {
        FragmentNavigator navigator = getNavigator();
        // Without a navigator, no click does anything, including login.
        if (navigator != null) {
            // The standard and alternative registration buttons open the same screen with this
            // fragment's arguments.
            if (v.getId() == registerButton.getId() || v.getId() == R.id.btn_alter_registration) {
                navigator.openScreen(880, getArguments());
            } else if (v.getId() == loginButton.getId()) {
                // The number field is normalised before submitLogin reads it.
                PhoneNumberUtils.normalizeInputField(mobileInput);
                submitLogin();
            } else if (v.getId() == forgotPinView.getId()) {
                navigator.openById(R.string.title_PIN_vergessen);
            } else if (v.getId() == R.id.icon_detect) {

                // Fills the number from getScreenId only when that returns something non-empty.
                String phoneNumber = getScreenId();
                if (StringUtils2.isNotEmpty(phoneNumber))
                    mobileInput.setText(phoneNumber);
            }
        }
    }

    @Override
    public boolean onKey(View mobileInput, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // The parameter name shadows the field, so this.mobileInput is the number field. Enter
            // there moves focus to the PIN; Enter on the PIN submits only when the button is
            // enabled.
            if (mobileInput == this.mobileInput) {
                pinInput.requestFocus();
            } else if (mobileInput == pinInput) {
                if (loginButton.isClickable()) {
                    PhoneNumberUtils.normalizeInputField(this.mobileInput);
                    submitLogin();
                }
            }
            // Every Enter key-up is consumed; all other events return false so the field handles
            // them normally.
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.btn_login));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 2 is handled, and only the first grant result is read.
        if (requestCode == 2) {
            // Ein abgebrochener Dialog liefert ein leeres Ergebnis
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String phoneNumber = getScreenId();
                mobileInput.setText(phoneNumber);
            }
        }

    }
}
