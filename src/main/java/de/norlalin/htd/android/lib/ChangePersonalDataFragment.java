/*
 * Shows a form for changing a user's personal and payment data, loads its choices and current
 * values through two server processes, validates input and sends changes back. The pin comes from
 * the fragment arguments in onCreate. onActivityCreated starts the register process in mode 0, and
 * its result fills bankData and the spinner option arrays. The code then switches to mode 14 and
 * requests the user data with the pin; that result fills personalData, binds the spinners and
 * fields and registers the listeners. The action button validates, saves into personalData and
 * sends it in mode 15, whose success leaves the screen. registrationData.registrationMode is the
 * shared state that tells onProcessResult which answer has arrived.
 */
package de.norlalin.htd.android.lib;

import unnamed.MessageDialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import de.norlalin.htd.android.lib.client.dao.Region;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.CardNumberFormatter2;
import unnamed.CardNumberWatcher;
import unnamed.DateCallback;
import unnamed.DateTextWatcher;
import unnamed.DateUtil;
import unnamed.EmailValidator;
import unnamed.KvpConfigReader;
import unnamed.MapSorter;
import unnamed.NavigationListener;
import unnamed.NoOpCallback;
import unnamed.PaymentRequest;
import unnamed.PersonalData;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RegistrationData;
import unnamed.RequestConfig;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.TicketDatabase;
import unnamed.UrlOpener;

@Deprecated
public class ChangePersonalDataFragment extends BaseTicketFragment implements ProcessResultListener, View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, TextWatcher {
    /**
     * Used both as the log tag and as the value returned by getScreenTag.
     */
    private static final String TAG_LOG = "ChangePersonalData";
    /**
     * Register info from the first process result. It stays null until then, and validateAll
     * returns false for every input while it is null.
     */
    public KvpConfigReader bankData = null;
    /**
     * Model loaded by the user-data request. Spinner selection writes into it at once, and
     * saveData copies the remaining form values into it before it is sent.
     */
    public PersonalData personalData = null;
    /**
     * Carries the request state; its registrationMode is set before each launch so onProcessResult
     * knows which request answered.
     */
    public RegistrationData registrationData = new RegistrationData();
    /**
     * Read from the fragment arguments and sent with both user-data requests. An empty pin stops
     * the flow after the first result with an error dialog.
     */
    public String pin = "";

    /**
     * Each keys array is parallel to its names or labels array: index i of one matches index i of
     * the other, and index 0 holds the "-" placeholder. Spinner positions index straight into
     * these arrays.
     */
    public String[] mediumKeys = new String[0];
    public String[] mediumNames = new String[0];
    public String[] countryKeys = new String[0];
    public String[] countryNames = new String[0];
    public String[] paymentProcedureKeys = new String[0];
    public String[] paymentProcedureLabels = new String[0];

    // Anrede
    public String[] anredeKeys = new String[]{"BF_ANREDE_HERR", "BF_ANREDE_FRAU", "BF_ANREDE_DR"};
    /**
     * Resource ids parallel to anredeKeys in the same order; setupSpinner turns them into display
     * strings, and saveData maps the selected position back to a key.
     */
    public int[] anredeLabels = new int[]{R.string.lbl_reg_anrede_herr, R.string.lbl_reg_anrede_frau, R.string.lbl_reg_anrede_dr};

    /**
     * Follows the card expiry date, and is reset to the current time whenever the card fields are
     * cleared or the expiry text is empty.
     */
    public Calendar expiryCalendar = Calendar.getInstance();

    public Spinner anredeSpinner = null;
    public Spinner countrySpinner = null;
    public Spinner paymentSpinner = null;
    public Spinner mediumSpinner = null;
    /**
     * Chosen validity date of the control medium. It stays null until it is loaded or picked, and
     * validateValidityDate needs it to be later than now while the validity text is visible.
     */
    public Calendar validityDate;

    public ImageView amexButton = null;
    public ImageView masterButton = null;
    public ImageView visaButton = null;
    /**
     * Same drawable as the highlighted Amex icon; used by the fallback branch in
     * updateCardTypeIcons.
     */
    public static final int amexIconRes = R.drawable.amex;
    public TextView validityText;
    public TextView validityErrorText;

    public CheckBox directDebitCheckBox = null;
    public CheckBox signatureCheckBox = null;
    public CheckBox emailInfoCheckBox = null;

    public Button actionButton = null;
    public Button cancelButton = null;

    public EditText lastNameField = null;
    public EditText firstNameField = null;
    public EditText birthDateField = null;
    public EditText streetField = null;
    public EditText houseNumberField = null;
    public EditText zipCodeField = null;
    public EditText cityField = null;
    public EditText emailField = null;

    public EditText cardOwnerField = null;
    /**
     * Its formatting watcher is swapped through setCardNumberWatcher whenever the card issuer
     * changes.
     */
    public CreditCardEditText cardNumberField = null;
    /**
     * Remembers the attached number watcher so it can be removed before another one is added.
     */
    private TextWatcher activeCardNumberWatcher = null;
    public EditText expiryDateField = null;
    public EditText cvcField = null;
    public EditText accountOwnerField = null;
    public EditText ibanField = null;
    public EditText bicField = null;
    public EditText controlMediumNumberField = null;

    /**
     * One error label per field group. showFieldError hides all of them and then shows only the
     * label for the failing field. validityErrorText is handled separately by the validity
     * methods.
     */
    public TextView emailErrorText = null;
    public TextView cardErrorText = null;
    public TextView directPaymentErrorText = null;
    public TextView signatureErrorText = null;
    public TextView mediumErrorText = null;
    public TextView bankErrorText = null;

    @Override
    public String getScreenTag() {
        return TAG_LOG;
    }

    /**
     * Called only in the mode 14 branch, after the user data has arrived, so the handlers that
     * write into personalData have an object to work on. The salutation spinner gets no listener;
     * its value is read only in saveData.
     */
    public final void registerListeners() {
        countrySpinner.setOnItemSelectedListener(this);
        paymentSpinner.setOnItemSelectedListener(this);
        mediumSpinner.setOnItemSelectedListener(this);

        amexButton.setOnClickListener(this);
        masterButton.setOnClickListener(this);
        visaButton.setOnClickListener(this);

        directDebitCheckBox.setOnClickListener(this);
        signatureCheckBox.setOnClickListener(this);
        emailInfoCheckBox.setOnClickListener(this);

        actionButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        birthDateField.setOnFocusChangeListener(this);
        birthDateField.setOnClickListener(this);
    }

    /**
     * The checks run in a fixed order and stop at the first failure. Each check ends in
     * showFieldError, which hides the other error labels, so only the first problem is shown. The
     * payment type chooses the extra checks: bank, mandate and signature for BEZ_LEV, card data
     * for BEZ_CREDITCARD, and none for any other type such as prepaid or "-".
     */
    public boolean validateAll() {
        if (bankData == null) {
            return false;
        }

        if (!validateEmail()) {
            return false;
        }

        if (personalData.getPaymentType().equals("BEZ_LEV")) {
            if (!validateBankAccount() || !validateDirectDebit() || !validateSignature()) {
                return false;
            }
        } else if (personalData.getPaymentType().equals("BEZ_CREDITCARD")) {
            if (!validateCreditCard()) {
                return false;
            }
        }
        // Because && short-circuits, the validity date is checked only after the control medium
        // passes.
        return validateControlMedium() && validateValidityDate();
    }

    /**
     * The "-" placeholder fails without showing any message. A real medium only needs a non-empty
     * number.
     */
    public final boolean validateControlMedium() {
        String mediumKey = mediumKeys[mediumSpinner.getSelectedItemPosition()];

        if ("-".compareTo(mediumKey) == 0) {
            return false;
        }

        return validateNotEmpty(controlMediumNumberField, R.string.err_feld_leer);
    }

    /**
     * The card number is counted after spaces are removed, so "1234 5678 9012 3456" counts as 16
     * digits. The CVC allows 3 or 4 characters, so a masked "****" passes as 4.
     */
    public final boolean validateCreditCard() {
        return validateNotEmpty(cardOwnerField, R.string.err_feld_leer)
                && validateLength(cardNumberField, 15, 16, R.string.lbl_info_KKNr)
                && validateExpiryDate()
                && validateLength(cvcField, 3, 4, R.string.err_invalid_cvc);
    }

    public final boolean validateExpiryDate() {
        // Read before the empty check, because validateNotEmpty only reports the error and has no
        // effect on the text.
        String date = expiryDateField.getText().toString();
        if (!validateNotEmpty(expiryDateField, R.string.err_feld_leer)) {
            return false;
        }

        String formatKey;
        // The length picks the pattern. "05/27" has 5 characters and is parsed as MM/yy, "05/2027"
        // has 7 and is parsed as MM/yyyy, and any other length is rejected. Either pattern yields
        // the first day of that month at midnight.
        if (date.length() == 5) {
            formatKey = "MM/yy";
        } else if (date.length() == 7) {
            formatKey = "MM/yyyy";
        } else {
            showFieldError(expiryDateField, getString(R.string.invalid_data));
            return false;
        }
        DateFormat formatter = new SimpleDateFormat(formatKey, Locale.getDefault());

        Calendar expiryDate = Calendar.getInstance();
        try {
            expiryDate.setTime(formatter.parse(date));
            // Stored in registrationData even when the range check below fails.
            registrationData.paymentSettings.gueltigBis = expiryDate.getTime();
            // The card has to stay valid for a minimum period from now
            if (expiryDate.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() < 7100308341L) {
                showFieldError(expiryDateField, getString(R.string.err_reg_kk_datum));
                return false;
            }
            return true;
        } catch (ParseException e) {
            showFieldError(expiryDateField, getString(R.string.invalid_data));
            return false;
        }
    }

    /**
     * The IBAN must be exactly 22 characters and the BIC 8 or 11. validateLengths does not strip
     * spaces, so spaces count toward these lengths.
     */
    public final boolean validateBankAccount() {
        return validateNotEmpty(accountOwnerField, R.string.err_feld_leer)
                && validateLengths(ibanField, new int[]{22}, R.string.err_lev_IBAN)
                && validateLengths(bicField, new int[]{8, 11}, R.string.err_lev_BIC);
    }

    public final boolean validateEmail() {
        // Stays false on both failure paths. An empty field shows the empty-field error; non-empty
        // text that EmailValidator rejects shows the invalid-email error.
        boolean validated = false;
        if (validateNotEmpty(emailField, R.string.err_feld_leer)) {
            String email = emailField.getText().toString();
            validated = new EmailValidator().isValid(email);
            if (!validated) {
                showFieldError(emailField, getString(R.string.err_email_invalid));
            }
        }
        return validated;
    }

    public final boolean validateDirectDebit() {
        if (!directDebitCheckBox.isChecked()) {
            showFieldError(directDebitCheckBox, getString(R.string.err_reg_sepa));
        }
        // The checkbox state is copied even when unchecked, so a failed check also resets the
        // accepted flag.
        registrationData.sepaMandateAccepted = directDebitCheckBox.isChecked();
        return directDebitCheckBox.isChecked();
    }

    public final boolean validateSignature() {
        if (!signatureCheckBox.isChecked()) {
            showFieldError(signatureCheckBox, getString(R.string.err_reg_SEPA_sig));
        }
        // Unlike validateDirectDebit, this only reads the checkbox and stores nothing.
        return signatureCheckBox.isChecked();
    }

    public final boolean validateValidityDate() {

        // The date is valid only when it is set and later than now. If it is not,
        // hideValidityPicker shows validityErrorText, but only while the validity text is visible.
        boolean validated = validityDate != null && (validityDate.getTimeInMillis() > Calendar.getInstance().getTimeInMillis());
        if (!validated) {
            hideValidityPicker();
        }
        // A hidden (GONE) validity text passes whatever the date is; a visible one needs a valid
        // date. For example, with yesterday's date a visible text returns false with the error
        // shown, while GONE returns true.
        return (validated && validityText.getVisibility() == View.VISIBLE) || validityText.getVisibility() == View.GONE;
    }

    /**
     * Called from onClick only after validateAll has passed. If personalData is missing, it logs a
     * warning and falls back to ProcessDataHandler.getUserData.
     */
    public final void saveData() {

        if (personalData == null) {
            AppLog.warning(TAG_LOG, "ChangePersonalDataObject should be initialisated before saving data.");
            personalData = ProcessDataHandler.getUserData();
        }

        // Spinner positions index the parallel key arrays, so loadSpinnerOptions must have filled
        // those arrays before this runs.
        personalData.setSalutation(anredeKeys[anredeSpinner.getSelectedItemPosition()]);
        personalData.setName(lastNameField.getText().toString());
        personalData.setFirstName(firstNameField.getText().toString());
        personalData.setBirthDate(DateUtil.parseGermanDate(birthDateField.getText().toString()));
        personalData.setStreet(streetField.getText().toString());
        personalData.setHouseNr(houseNumberField.getText().toString());
        personalData.setPostalCode(zipCodeField.getText().toString());
        personalData.setCity(cityField.getText().toString());
        personalData.setCountry(countryKeys[countrySpinner.getSelectedItemPosition()]);
        personalData.setEmail(emailField.getText().toString());
        personalData.setPaymentType(paymentProcedureKeys[paymentSpinner.getSelectedItemPosition()]);
        personalData.setControlMediaType(mediumKeys[mediumSpinner.getSelectedItemPosition()]);
        personalData.setControlMediaNumber(controlMediumNumberField.getText().toString());
        // Reached only after validateValidityDate passed, and that check needs validityDate to be
        // set while the text is visible.
        if (validityText.getVisibility() == View.VISIBLE) {
            personalData.setControlMediaDate(validityDate.getTime());
        }

        // The payment type decides which group is kept. The other group is cleared both in
        // personalData and in the form, so only one method's details are stored.
        if (personalData.getPaymentType().equals("BEZ_LEV")) {
            clearCreditCardFields();
            personalData.setAccountOwner(accountOwnerField.getText().toString());
            personalData.setIban(ibanField.getText().toString());
            personalData.setBic(bicField.getText().toString());
            // Booleans are stored as the strings "true" and "false". noEmail holds the inverse of
            // the email-info checkbox.
            personalData.setSepaMandat(Boolean.toString(directDebitCheckBox.isChecked()));
            personalData.setReference(Boolean.toString(signatureCheckBox.isChecked()));
            personalData.setNoEmail(Boolean.toString(!emailInfoCheckBox.isChecked()));
        } else if (personalData.getPaymentType().equals("BEZ_CREDITCARD")) {
            clearBankFields();
            personalData.setCreditCardOwner(cardOwnerField.getText().toString());
            // Removes the spaces inserted by the number watcher, so "1234 5678" is stored as
            // "12345678".
            personalData.setCreditCardNumber(cardNumberField.getText().toString().replace(" ", ""));
            personalData.setExpireDate(DateUtil.parseExpiryDate(expiryDateField.getText().toString()));
            // "****" is the mask that loadAllFields shows for a stored "-1", so an untouched mask
            // is sent back as "-1" rather than as literal stars.
            if (cvcField.getText().toString().equals("****")) {
                personalData.setCvc("-1");
            } else {
                personalData.setCvc(cvcField.getText().toString());
            }
        } else {
            // Any other type, such as prepaid or the "-" placeholder, clears both payment groups.
            clearBankFields();
            clearCreditCardFields();
        }
    }

    /**
     * Replaces the $KVP$ placeholder with the name of the tariff entry for
     * registrationData.kvpMode. If no entry is found, the placeholder stays in the text. kvpMode
     * is set in onActivityCreated, which runs before onResume calls this method.
     */
    public final String getSepaAcceptText() {
        String ret = getResources().getString(R.string.lbl_accept_SEPA);
        Region tarifEntry = TicketDatabase.getInstance(getActivity()).getTarifEntry(registrationData.kvpMode);
        if (tarifEntry != null) {
            ret = ret.replace("$KVP$", tarifEntry.getName());
        }
        return ret;
    }

    public final void loadCheckBoxes() {
        // Boolean.parseBoolean returns false for null or for any text other than "true" (case
        // ignored), so missing values leave the boxes unchecked.
        directDebitCheckBox.setChecked(Boolean.parseBoolean(personalData.getSepaMandat()));
        signatureCheckBox.setChecked(Boolean.parseBoolean(personalData.getSepaMandat()));
        // The email-info box shows the inverse of noEmail, matching what saveData writes back.
        emailInfoCheckBox.setChecked(!Boolean.parseBoolean(personalData.getNoEmail()));
    }

    /**
     * Builds three option sets from bankData. Each array is one longer than its source so that
     * index 0 can hold the "-" placeholder.
     */
    public final void loadSpinnerOptions() {
        paymentProcedureKeys = new String[bankData.getTicketTypes().size() + 1];
        int[] labels = new int[paymentProcedureKeys.length];
        paymentProcedureLabels = new String[paymentProcedureKeys.length];

        mediumKeys = new String[bankData.getPaymentTypes().size() + 1];
        mediumNames = new String[bankData.getPaymentTypes().size() + 1];
        // Media and countries are sorted by loadOptions, and countries get their own placeholder
        // label.
        loadOptions(bankData.getPaymentTypes(), mediumKeys, mediumNames, false);

        countryKeys = new String[bankData.getCountries().size() + 1];
        countryNames = new String[bankData.getCountries().size() + 1];
        loadOptions(bankData.getCountries(), countryKeys, countryNames, true);

        paymentProcedureKeys[0] = "-";
        labels[0] = R.string.spinner_initial_emptyitem;
        paymentProcedureLabels[0] = getString(labels[0]);

        int index = 1;

        // Ticket types keep their source order. Only the three known keys are given a label here.
        for (String bezArt : bankData.getTicketTypes()) {
            paymentProcedureKeys[index] = bezArt;
            switch (paymentProcedureKeys[index]) {
                case "BEZ_CREDITCARD":
                    labels[index] = R.string.lbl_bez_kk;
                    break;
                case "BEZ_LEV":
                    labels[index] = R.string.lbl_bez_lev;
                    break;
                case "BEZ_PREPAID":
                    labels[index] = R.string.lbl_bez_prepaid;
                    break;
            }
            paymentProcedureLabels[index] = getString(labels[index]);
            index++;
        }
    }

    /**
     * Returns at once when no data is loaded. Otherwise it binds the four spinners and selects the
     * current values, then sets the card icons, text fields and checkboxes. It runs in mode 14,
     * after loadSpinnerOptions ran in mode 0.
     */
    public final void populateSpinners() {
        if (personalData == null) {
            return;
        }
        setupSpinner(anredeSpinner, personalData.getSalutation(), anredeKeys, anredeLabels);
        initSpinner(mediumSpinner, personalData.getControlMediaType(), mediumKeys, mediumNames, true);
        initSpinner(countrySpinner, personalData.getCountry(), countryKeys, countryNames, true);
        initSpinner(paymentSpinner, personalData.getPaymentType(), paymentProcedureKeys, paymentProcedureLabels, true);
        if (personalData != null) {
            updateCardTypeIcons();
            loadAllFields();
            loadCheckBoxes();
        }
    }

    /**
     * Fills the form from personalData and locks values that already exist. A non-empty last name
     * locks both the last name and the salutation, a first name locks only itself, and a birth
     * date locks its field. For example, the name "Muster" with an empty first name leaves the
     * first name editable.
     */
    public final void loadAllFields() {
        lastNameField.setText(personalData.getName());
        firstNameField.setText(personalData.getFirstName());
        if (lastNameField.getText().length() > 0) {
            lastNameField.setEnabled(false);
            anredeSpinner.setEnabled(false);
        }
        if (firstNameField.getText().length() > 0) {
            firstNameField.setEnabled(false);
        }
        if (personalData.getBirthDate() != null) {
            Calendar date = Calendar.getInstance();
            date.setTime(personalData.getBirthDate());
            birthDateField.setText(DateUtil.formatDate(date));
            birthDateField.setEnabled(false);
        }
        // This reads the expiry field before the card branch below fills it. The card branch
        // repeats the same check after setting the text.
        if (StringUtils2.hasText(expiryDateField.getText().toString())) {
            expiryCalendar.setTime(personalData.getExpireDate());
        } else {
            Calendar date = Calendar.getInstance();
            expiryCalendar.setTime(date.getTime());
        }
        streetField.setText(personalData.getStreet());
        houseNumberField.setText(personalData.getHouseNr());
        zipCodeField.setText(personalData.getPostalCode());
        cityField.setText(personalData.getCity());

        // getPaymentType must be non-null here, since equals is called on it. Only the group for
        // the current type is loaded, and the other group is cleared.
        if (personalData.getPaymentType().equals("BEZ_LEV")) {
            clearCreditCardFields();
            accountOwnerField.setText(personalData.getAccountOwner());
            ibanField.setText(personalData.getIban());
            bicField.setText(personalData.getBic());
        } else if (personalData.getPaymentType().equals("BEZ_CREDITCARD")) {
            clearBankFields();

            cardOwnerField.setText(personalData.getCreditCardOwner());
            cardNumberField.setCopyPastedText(personalData.getCreditCardNumber());
            expiryDateField.setText(DateUtil.formatMonthYear(personalData.getExpireDate()));
            if (StringUtils2.hasText(expiryDateField.getText().toString())) {
                expiryCalendar.setTime(personalData.getExpireDate());
            } else {
                Calendar date = Calendar.getInstance();
                expiryCalendar.setTime(date.getTime());
            }
            // A stored "-1" is shown as the mask "****", which saveData turns back into "-1".
            // getCvc must not return null here.
            if (personalData.getCvc().equals("-1")) {
                cvcField.setText("****");
            } else {
                cvcField.setText(personalData.getCvc());
            }
        }
        else {
            clearCreditCardFields();
            clearBankFields();
        }
        emailField.setText(personalData.getEmail());

        controlMediumNumberField.setText(personalData.getControlMediaNumber());

        // validityFormatFor picks the display: month/year for credit-card and EC media, full date
        // for any other medium.
        if (personalData.getControlMediaDate() != null) {
            validityDate = Calendar.getInstance();
            validityDate.setTime(personalData.getControlMediaDate());

            int format = validityFormatFor(personalData.getControlMediaType());
            if (format == 1) {
                validityText.setText(DateUtil.formatMonthYearSlash(validityDate));
            } else {
                validityText.setText(DateUtil.formatDate(validityDate));
            }
        }
    }

    /**
     * Clears the card data in both the model and the form. The issuer is reset to CARDTYPE_AMEX,
     * the same default that updateCardTypeIcons falls back to, and the expiry calendar is reset to
     * now.
     */
    public final void clearCreditCardFields() {

        personalData.setCreditCardOwner("");
        personalData.setCreditCardNumber("");
        personalData.setExpireDate(null);
        expiryCalendar.setTime(Calendar.getInstance().getTime());

        personalData.setCvc("");

        personalData.setCreditCardIssuer("CARDTYPE_AMEX");

        cardOwnerField.setText("");
        cardNumberField.setText("");
        expiryDateField.setText("");
        cvcField.setText("");
    }

    /**
     * Resets the bank data to defaults: no mandate, no reference, and noEmail "true". noEmail
     * "true" matches the unchecked email-info checkbox, since the checkbox shows the inverse of
     * noEmail.
     */
    public final void clearBankFields() {
        personalData.setAccountOwner("");
        personalData.setIban("");
        personalData.setBic("");
        personalData.setSepaMandat("false");
        personalData.setReference("false");
        personalData.setNoEmail("true");

        accountOwnerField.setText("");
        ibanField.setText("");
        bicField.setText("");
        directDebitCheckBox.setChecked(false);
        signatureCheckBox.setChecked(false);
        emailInfoCheckBox.setChecked(false);
    }

    public final void hideValidityPicker() {
        // This only makes validityErrorText visible, and only while the validity text is shown;
        // nothing is hidden here.
        if (validityText.getVisibility() == View.VISIBLE) {
            validityErrorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the validity error, then opens the date dialog for the selected medium: format 1 for
     * card media and 2 for the others.
     */
    public final void toggleValidityPicker() {
        validityErrorText.setVisibility(View.GONE);
        showDatePicker(validityFormatFor(mediumKeys[mediumSpinner.getSelectedItemPosition()]));
    }

    /**
     * Greys out all three icons, then highlights the icon for the current issuer and attaches its
     * number watcher. Amex uses CardNumberWatcher; Master and Visa use CardNumberFormatter2. An
     * unknown or empty issuer falls back to Amex and writes that issuer into personalData.
     * getCreditCardIssuer must not return null.
     */
    public void updateCardTypeIcons() {

        amexButton.setImageResource(R.drawable.amex_dis);
        masterButton.setImageResource(R.drawable.mastercard_dis);
        visaButton.setImageResource(R.drawable.visa_dis);

        if (personalData.getCreditCardIssuer().equals("CARDTYPE_AMEX")) {
            amexButton.setImageResource(R.drawable.amex);
            setCardNumberWatcher(new CardNumberWatcher(cardNumberField));
        } else if (personalData.getCreditCardIssuer().equals("CARDTYPE_MASTER")) {
            masterButton.setImageResource(R.drawable.mastercard);
            setCardNumberWatcher(new CardNumberFormatter2(cardNumberField));
        } else if (personalData.getCreditCardIssuer().equals("CARDTYPE_VISA")) {
            visaButton.setImageResource(R.drawable.visa);
            setCardNumberWatcher(new CardNumberFormatter2(cardNumberField));
        } else {
            amexButton.setImageResource(amexIconRes);
            personalData.setCreditCardIssuer("CARDTYPE_AMEX");
            setCardNumberWatcher(new CardNumberWatcher(cardNumberField));
        }
    }

    /**
     * Keeps exactly one number watcher attached. Without the removal, switching the issuer would
     * leave the earlier formatter running alongside the new one.
     */
    private void setCardNumberWatcher(TextWatcher watcher) {
        if (activeCardNumberWatcher != null) {
            cardNumberField.removeTextChangedListener(activeCardNumberWatcher);
        }
        activeCardNumberWatcher = watcher;
        cardNumberField.addTextChangedListener(watcher);
    }

    public final boolean validateLength(EditText editText, int minLength, int maxLength, int stringID) {
        boolean validated = false;
        // Spaces are stripped before counting, and both bounds are inclusive. With 15 and 16,
        // "1234 5678 9012 345" has 15 digits and passes.
        String number = editText.getText().toString().replace(" ", "");

        if ((number.length() >= minLength) && (number.length() <= maxLength)) {
            validated = true;
        }
        if (!validated) {
            showFieldError(editText, getString(stringID));
        }
        return validated;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs the full validation, which also shows the first error it finds.
        validateAll();
    }

    @Override
    public void onProcessResult(String requesThread) {
        // The pending message is consumed, so it can be read only once per result; an empty text
        // means success.
        String errorText = ProcessDataHandler.consumePendingMessageText();
        AppLog.info(TAG_LOG, "onDataAvailable(" + requesThread + ") = " + (TextUtils.isEmpty(errorText) ? "OK" : errorText));

        // One callback serves all three requests. The mode set before each launch selects the
        // branch, and any other mode is ignored.
        switch (registrationData.registrationMode) {
            case 0: // "web.RegisterProzess"
                if (TextUtils.isEmpty(errorText)) { // OK
                    // Spinner options are built only when register info arrived; without it,
                    // validateAll keeps failing later.
                    bankData = ProcessDataHandler.getRegisterInfo();

                    if (bankData != null) {
                        loadSpinnerOptions();
                    }

                    // The mode is switched before the launch so the next result is handled as the
                    // user-data load.
                    registrationData.registrationMode = 14;
                    if (!TextUtils.isEmpty(pin)) {
                        TaskLauncher.launch(new RequestConfig.Builder()
                                .setListener(this)
                                .setTitle("generic.ChangeUserDataProcess")
                                .setMessage("")
                                .setHint("getUserData")
                                .setText(pin)
                                .build());
                    } else {
                        UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                                .setContext(getActivity())
                                .setDescription(requesThread)
                                .setToken(getString(R.string.err_pin_empty))
                                .setHandler(new NoOpCallback() {
                                    @Override
                                    public void onDismiss() {
                                        // getFragmentManager is null once the fragment is
                                        // detached, so the back-stack pop is skipped in that case.
                                        if(getFragmentManager() != null) getFragmentManager().popBackStack();
                                    }
                                })
                                .build());
                    }

                } else { // ERROR
                    UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                            .setContext(getActivity())
                            .setDescription(requesThread)
                            .setToken(errorText)
                            .build());
                }
                break;

            case 14: // "generic.ChangeUserDataProcess" / getUserData
                if (TextUtils.isEmpty(errorText)) { // OK
                    // If this is null, a download error is shown; populateSpinners then returns at
                    // once, and the listeners are still registered.
                    personalData = ProcessDataHandler.getUserData();

                    if (personalData == null) {
                        UrlOpener.ErrorDialogs.showDownloadInitError(getActivity(), errorText);
                    }

                    populateSpinners();
                    registerListeners();
                } else { // ERROR
                    UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                            .setContext(getActivity())
                            .setDescription(requesThread)
                            .setToken(errorText)
                            .setHandler(new NoOpCallback() {
                                @Override
                                public void onDismiss() {
                                    FragmentManager manager = getFragmentManager();
                                    if (manager != null) {
                                        manager.popBackStack();
                                    }
                                }
                            })
                            .build());
                }
                break;

            case 15: // "generic.ChangeUserDataProcess" / setUserData
                if (TextUtils.isEmpty(errorText)) { // OK
                    // Reloads the stored data, then leaves the screen through the main callback's
                    // onBackPressed. Without a callback the screen stays open.
                    personalData = ProcessDataHandler.getUserData();
                    NavigationListener listener = getMainCallback();
                    if (listener != null) {
                        listener.onBackPressed();
                    }
                } else { // ERROR
                    UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                            .setContext(getActivity())
                            .setDescription(requesThread)
                            .setToken(errorText)
                            .build());
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // type 0: birth date, 1: month/year validity, otherwise full-date validity
    public final void showDatePicker(final int type) {
        // For type 1, the chosen date is moved to the last day of its month, so picking any day in
        // February 2028 stores 29 February 2028. validateAll then checks the form again.
        DateCallback handler = type == 1
                ? new DateCallback() {
            @Override
            public void onDateSelected(Calendar date) {
                date.set(Calendar.DAY_OF_MONTH, date.getActualMaximum(Calendar.DAY_OF_MONTH));
                validityDate = date;
                validityText.setText(DateUtil.formatMonthYearSlash(date));
                validateAll();
            }
        }
                : new DateCallback() {

            @Override
            public void onDateSelected(Calendar date) {
                // The birth date text is written before the day is moved, so the later set changes
                // only the local calendar, not the field.
                if (type == 0) {
                    birthDateField.setText(DateUtil.formatDate(date));
                    validateAll();
                    date.set(Calendar.DAY_OF_MONTH, date.getActualMaximum(Calendar.DAY_OF_MONTH));
                } else {
                    // Other types format the text for the selected medium and store the date. A
                    // past date shows the validity error. Unlike type 1, validateAll is not run
                    // here.
                    String mediumKey = mediumKeys[mediumSpinner.getSelectedItemPosition()];
                    int format = validityFormatFor(mediumKey);
                    if (format == 1) {
                        validityText.setText(DateUtil.formatMonthYearSlash(date));
                    } else {
                        validityText.setText(DateUtil.formatDate(date));
                    }
                    validityDate = date;
                    if (date.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                        hideValidityPicker();
                    }
                }
            }
        };

        UrlOpener.DateDialogs.showDateDialog(getActivity(), type, handler);
    }

    // 1: month/year validity (credit and EC cards), 2: full date
    public final int validityFormatFor(String mediumKey) {
        // "KM_KREDITKARTE" must match exactly, while any key containing "KM_EC" matches as a
        // substring. For example, "-" gives 2. mediumKey must not be null, because contains is
        // called on it.
        return ("KM_KREDITKARTE".equals(mediumKey)
                || mediumKey.contains("KM_EC"))
                ? 1 : 2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A non-numeric "pkvp" config value throws NumberFormatException, which shows the
        // empty-download error and sends no request. Mode 0 makes the first result go to the
        // register-info branch.
        super.onActivityCreated(savedInstanceState);

        SharedPreferences prefs = AppPrefs.getPrefs();

        try {
            TicketDatabase td = TicketDatabase.getInstance(getActivity());
            registrationData.kvpMode = Integer.parseInt(td.getConfigValue("pkvp"));
            registrationData.registrationMode = 0;
            // Read from the ANZ_BONI_PRUEF preference, with 0 when the preference is absent.
            registrationData.mode = prefs.getInt("ANZ_BONI_PRUEF", 0);

            // Sends registrationData serialised as XML, which includes the kvp and mode values set
            // just above.
            TaskLauncher.launch(new RequestConfig.Builder()
                    .setListener(this)
                    .setTitle("web.RegisterProzess")
                    .setMessage(registrationData.toXml(true))
                    .enableKeepOpen()
                    .build());
        } catch (NumberFormatException fail) {
            UrlOpener.ErrorDialogs.showEmptyDownloadError(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        // Saving and sending happen only when validateAll passes; mode 15 is set first so the
        // answer returns to the save branch.
        if (view == actionButton) {
            if (validateAll()) {
                saveData();

                registrationData.registrationMode = 15;
                TaskLauncher.launch(new RequestConfig.Builder()
                        .setListener(this)
                        .setTitle("generic.ChangeUserDataProcess")
                        .setMessage(personalData.toXml(true))
                        .setHint("setUserData")
                        .setText(this.pin)
                        .build());
            }
        } else if (view == cancelButton) {
            // Pops straight from the activity's support fragment manager.
            getActivity().getSupportFragmentManager().popBackStack();

        } else {
            // An icon click sets the issuer and its watcher; updateCardTypeIcons below then
            // redraws the icons and attaches the matching watcher again.
            if (view == amexButton) {
                personalData.setCreditCardIssuer("CARDTYPE_AMEX");
                setCardNumberWatcher(new CardNumberWatcher(cardNumberField));
            } else if (view == masterButton) {
                personalData.setCreditCardIssuer("CARDTYPE_MASTER");
                setCardNumberWatcher(new CardNumberFormatter2(cardNumberField));
            } else if (view == visaButton) {
                setCardNumberWatcher(new CardNumberFormatter2(cardNumberField));
                personalData.setCreditCardIssuer("CARDTYPE_VISA");
            } else if (view == birthDateField) {
                // Returns early so that a birth-date click does not redraw the card icons.
                showDatePicker(0);
                return;
            } else {
                // The three checkboxes are registered for clicks too, so their clicks land here
                // with this warning before the icons are redrawn.
                AppLog.warning(TAG_LOG, "onClick() without control match");
            }
            updateCardTypeIcons();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Defaults to an empty pin when the argument is missing.
            this.pin = args.getString("pin", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View vi = inflater.inflate(R.layout.frag_change_personal_data, container, false);

        anredeSpinner = (Spinner) vi.findViewById(R.id.spinner_anrede);
        countrySpinner = (Spinner) vi.findViewById(R.id.spinner_country);
        paymentSpinner = (Spinner) vi.findViewById(R.id.spinner_payment_procedure);
        mediumSpinner = (Spinner) vi.findViewById(R.id.spinner_control_medium);

        amexButton = (ImageView) vi.findViewById(R.id.btn_amex);
        masterButton = (ImageView) vi.findViewById(R.id.btn_master);
        visaButton = (ImageView) vi.findViewById(R.id.btn_visa);

        directDebitCheckBox = (CheckBox) vi.findViewById(R.id.checkbox_allow_automatic_direct_payment);
        signatureCheckBox = (CheckBox) vi.findViewById(R.id.checkbox_allow_direct_payment_without_signature);
        emailInfoCheckBox = (CheckBox) vi.findViewById(R.id.checkbox_enable_email_info);

        actionButton = (Button) vi.findViewById(R.id.button_action);
        cancelButton = (Button) vi.findViewById(R.id.btn_cancel);

        lastNameField = (EditText) vi.findViewById(R.id.edit_lastname);
        firstNameField = (EditText) vi.findViewById(R.id.edit_firstname);
        birthDateField = (EditText) vi.findViewById(R.id.edit_birth_date);
        streetField = (EditText) vi.findViewById(R.id.edit_street);
        houseNumberField = (EditText) vi.findViewById(R.id.edit_number);
        zipCodeField = (EditText) vi.findViewById(R.id.edit_zipcode);
        cityField = (EditText) vi.findViewById(R.id.edit_city);
        emailField = (EditText) vi.findViewById(R.id.edit_email);

        cardOwnerField = (EditText) vi.findViewById(R.id.edit_card_owner);
        cardNumberField = (CreditCardEditText) vi.findViewById(R.id.edit_card_number);
        expiryDateField = (EditText) vi.findViewById(R.id.edit_expiry_date);
        cvcField = (EditText) vi.findViewById(R.id.edit_cvc);
        accountOwnerField = (EditText) vi.findViewById(R.id.edit_owner);
        ibanField = (EditText) vi.findViewById(R.id.edit_iban);
        bicField = (EditText) vi.findViewById(R.id.edit_bic);
        controlMediumNumberField = (EditText) vi.findViewById(R.id.edit_control_medium_number);

        // The date watcher is attached once each time the view is created.
        expiryDateField.addTextChangedListener(new DateTextWatcher(expiryDateField));

        cardErrorText = (TextView) vi.findViewById(R.id.card_error);
        emailErrorText = (TextView) vi.findViewById(R.id.email_error);
        mediumErrorText = (TextView) vi.findViewById(R.id.medium_error);

        directPaymentErrorText = (TextView) vi.findViewById(R.id.check_direct_payment_automatic_error);
        signatureErrorText = (TextView) vi.findViewById(R.id.check_direct_payment_signature_error);
        bankErrorText = (TextView) vi.findViewById(R.id.direct_payment_error);

        validityText = (TextView) vi.findViewById(R.id.edit_control_medium_validity);

        // The validity text opens the picker both when it gains focus and when it is clicked.
        validityText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    toggleValidityPicker();
                }
            }
        });
        validityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleValidityPicker();
            }
        });
        validityErrorText = (TextView) vi.findViewById(R.id.medium_validity_error);

        // All group error labels start hidden; showFieldError controls them from then on.
        emailErrorText.setVisibility(View.GONE);
        cardErrorText.setVisibility(View.GONE);
        directPaymentErrorText.setVisibility(View.GONE);
        signatureErrorText.setVisibility(View.GONE);
        mediumErrorText.setVisibility(View.GONE);
        bankErrorText.setVisibility(View.GONE);
        validityErrorText.setVisibility(View.GONE);


        return vi;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // The birth date opens the picker on focus gain; onClick covers clicks on a field that is
        // already focused.
        if ((view == birthDateField) && focused) {
            showDatePicker(0);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Medium and country are matched by view id, and payment by the instance itself. Each
        // selection writes into personalData at once, so the model follows the spinners before
        // saveData runs.
        if (adapterView.getId() == mediumSpinner.getId()) {
            personalData.setControlMediaType(mediumKeys[position]);

        } else if (adapterView.getId() == countrySpinner.getId()) {
            personalData.setCountry(countryKeys[position]);

        } else if (adapterView == paymentSpinner) {
            // All three option panels are hidden first and only the panel for the chosen type is
            // shown again, so the "-" placeholder leaves every panel hidden.
            LinearLayout layout_creditCard_option = (LinearLayout) findActivityView(R.id.linear_layout_creditcard_option);
            layout_creditCard_option.setVisibility(View.GONE);

            LinearLayout layout_prepaid_option = (LinearLayout) findActivityView(R.id.linear_layout_prepaid_option);
            layout_prepaid_option.setVisibility(View.GONE);

            LinearLayout layout_directDebitProcedure_option = (LinearLayout) findActivityView(R.id.linear_layout_directDebitProcedure_option);
            layout_directDebitProcedure_option.setVisibility(View.GONE);

            personalData.setPaymentType(paymentProcedureKeys[position]);
            String paymentType = paymentProcedureKeys[position];
            switch (paymentType) {
                case "BEZ_CREDITCARD":
                    layout_creditCard_option.setVisibility(View.VISIBLE);
                    updateCardTypeIcons();
                    break;
                case "BEZ_LEV":
                    layout_directDebitProcedure_option.setVisibility(View.VISIBLE);
                    break;
                case "BEZ_PREPAID":
                    layout_prepaid_option.setVisibility(View.VISIBLE);
                    // Prepaid also opens an info dialog each time it is selected.
                    MessageDialogs.showTitledMessage(getActivity(), getString(R.string.lbl_bez_prepaid), getString(R.string.lbl_Prepaid), null);
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and the SEPA label text are refreshed on every resume.
        updateTitle(getString(R.string.title_Daten_aendern));
        directDebitCheckBox.setText(getSepaAcceptText());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final boolean validateLengths(EditText textView, int[] minLength, int stringID) {
        boolean validated = false;
        // Despite the name, each value in minLength is an exact length. Spaces are not stripped,
        // so with {8, 11} a 10-character BIC fails.
        for (int len : minLength) {
            if (textView.getText().length() == len) {
                validated = true;
                break;
            }
        }
        if (!validated) {
            showFieldError(textView, getString(stringID));
        }
        return validated;

    }

    public final boolean validateNotEmpty(EditText textView, int stringId) {
        // Only the length of the raw text counts, so text made only of spaces passes.
        boolean validated = (textView.getText().toString()).length() != 0;
        if (!validated) {
            showFieldError(textView, getString(stringId));
        }
        return validated;
    }

    /**
     * Fills keys and values from index 1 in sorted order after the "-" placeholder, so both arrays
     * must be exactly the map size plus one.
     */
    public final void loadOptions(Map<String, String> map, String[] keys, String[] values, boolean isCountry) {
        // Sorted copy of the options
        Map<String, String> treemap = MapSorter.sort(map, MapSorter.COMPARATOR);

        keys[0] = "-";
        values[0] = getString(isCountry ? R.string.lbl_adr_Land : R.string.spinner_initial_emptyitem);
        int index = 1;
        for (String key : treemap.keySet()) {
            keys[index] = key;
            values[index] = treemap.get(keys[index]);
            index++;
        }
    }

    /**
     * Builds the labels from resource ids and binds the adapter. It then selects the position of
     * the current value, or logs an error and keeps the first item when no key matches. Without
     * personalData it stops after binding the adapter.
     */
    public final void setupSpinner(Spinner spinner, String selection, String[] keys, int[] values) {
        String[] spinnerOptions = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            spinnerOptions[i] = getString(values[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (personalData == null) {
            return;
        }
        int matchIndex = indexOfString(keys, selection);
        if (matchIndex >= 0) {
            spinner.setSelection(matchIndex);
        } else {
            AppLog.error(TAG_LOG, "Init spinner for " + selection);
        }
    }

    /**
     * Hides every group error label, then shows and focuses the label for the failing field's id.
     * Views outside the listed ids show no label but are still refocused. After 1000 ms, focus
     * returns to the failing field if the fragment is still attached.
     */
    public final void showFieldError(final View view, String error) {
        emailErrorText.setVisibility(View.GONE);
        cardErrorText.setVisibility(View.GONE);
        directPaymentErrorText.setVisibility(View.GONE);
        signatureErrorText.setVisibility(View.GONE);
        mediumErrorText.setVisibility(View.GONE);
        bankErrorText.setVisibility(View.GONE);

        // A null view gives -1, which matches no group, so all labels stay hidden.
        int id = view != null ? view.getId() : -1;

        if (id == R.id.edit_email) {
            emailErrorText.setVisibility(View.VISIBLE);
            emailErrorText.setText(error);
            focusView(emailErrorText);
        } else if (id == R.id.edit_card_number || id == R.id.edit_card_owner || id == R.id.edit_expiry_date || id == R.id.edit_cvc) {
            cardErrorText.setVisibility(View.VISIBLE);
            cardErrorText.setText(error);
            focusView(cardErrorText);
        } else if (id == R.id.checkbox_allow_automatic_direct_payment || id == R.id.checkbox_allow_direct_payment_without_signature) {
            directPaymentErrorText.setVisibility(View.VISIBLE);
            directPaymentErrorText.setText(error);
            focusView(directPaymentErrorText);
        } else if (id == R.id.edit_control_medium_number) {
            mediumErrorText.setVisibility(View.VISIBLE);
            mediumErrorText.setText(error);
            focusView(mediumErrorText);
        } else if (id == R.id.edit_bic || id == R.id.edit_iban || id == R.id.edit_owner) {
            bankErrorText.setVisibility(View.VISIBLE);
            bankErrorText.setText(error);
            focusView(bankErrorText);
        }
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only refocus while the fragment is still attached
                    if (isAdded()) {
                        view.requestFocus();
                    }
                }
            }, 1000);
        }
    }

    public final void focusView(View view) {
        view.requestFocus();
        // requestChildFocus tells the parent that this child takes focus, and a scrolling parent
        // uses that to bring the view into sight. The view must have a parent.
        view.getParent().requestChildFocus(view, view);
    }
}
