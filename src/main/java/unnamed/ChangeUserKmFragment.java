/*
 * Loads the user's personal data and the offered control media, lets the user pick a medium and
 * enter its number and validity, and sends the changed data back. Setup is a chain of background
 * requests: onViewCreated sends web.RegisterProzess, whose result fills the medium lists and
 * requests the user data with hint getUserData; that result narrows the lists and fills the
 * spinner and fields. The OK button builds an edited copy and, if it differs and validates, sends
 * it with hint setUserData, setting finishAfterRequest so the next result closes the screen.
 * mediumKeys and mediumLabels are parallel lists indexed by spinner position.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Zeigt eine Maske an, in der das Kontrollmedium des Nutzers geändert werden kann.
 */
public class ChangeUserKmFragment extends BaseTicketFragment implements ProcessResultListener {

    public TextView mediumError;
    public TextView validityError;
    public TextView photoIdError;

    public Spinner mediumSpinner = null;
    public ImageView helpButton = null;
    public EditText mediumNumberEdit = null;
    public TextView editValidity;

    /**
     * Index i of mediumKeys and mediumLabels both describe spinner position i. filterMediumKeys
     * replaces both list objects, so copies of the old references go stale.
     */
    public List<String> mediumKeys = new ArrayList<>();
    public List<String> mediumLabels = new ArrayList<>();
    /**
     * Set only when a save is launched; loading and saving both report as
     * generic.ChangeUserDataProcess, and this flag tells onProcessResult which one finished.
     */
    public boolean finishAfterRequest = false;
    /**
     * The user data as last loaded. It is null until the getUserData result arrives, and until
     * then the OK button does nothing.
     */
    public PersonalData userData;
    /**
     * The chosen validity date. It starts as the moment of onCreate, so an untouched, visible date
     * fails isValidityInFuture.
     */
    public Calendar validityCalendar;
    /**
     * True while the lists contain the user's saved medium only because addCurrentMedium added it.
     */
    public boolean hasPlaceholder = false;
    /**
     * The open date dialog, kept so showDatePicker can skip opening another while it is showing.
     */
    public androidx.appcompat.app.AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle(getString(R.string.spinner_control_medium_header));
        // Stands in until a saved date or a picker choice replaces it.
        validityCalendar = Calendar.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.frag_change_user_km, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated here as well as in onCreate so the title is set each time the fragment comes to
        // the foreground.
        updateTitle(getString(R.string.spinner_control_medium_header));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoIdError = (TextView) view.findViewById(R.id.photoidentification_error);
        mediumSpinner = (Spinner) view.findViewById(R.id.spinner_control_medium);
        mediumError = (TextView) view.findViewById(R.id.medium_error);

        mediumNumberEdit = (EditText) view.findViewById(R.id.edit_control_medium_number);
        Button okButton = (Button) view.findViewById(R.id.button_action);
        editValidity = (TextView) view.findViewById(R.id.edit_validity);
        validityError = (TextView) view.findViewById(R.id.validity_error);
        // Both inputs start hidden until updateMediumFields knows the selected medium; hidden
        // fields count as valid in validateLength and isValidityInFuture.
        mediumNumberEdit.setVisibility(View.GONE);
        editValidity.setVisibility(View.GONE);

        mediumNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideErrors();
            }
        });

        helpButton = (ImageView) view.findViewById(R.id.button_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialogs.showControlMedium(getContext());
            }
        });

        // Shown only for photo identification, by updateMediumFields.
        helpButton.setVisibility(View.GONE);

        // Focus and click both open the picker; showDatePicker skips the call while a dialog is
        // showing, so both firing opens only one.
        editValidity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    showValidityPicker();
            }

        });
        editValidity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showValidityPicker();
            }

        });

        // Beim ersten Berühren wird der zusätzlich angehängte Eintrag entfernt und der Spinner neu befüllt.
        mediumSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Removing the first entry is correct only because filterMediumKeys puts the
                // placeholder at the front of both lists.
                if (hasPlaceholder) {
                    mediumKeys.remove(0);
                    mediumLabels.remove(0);
                    hasPlaceholder = false;
                    refillSpinner(ChangeUserKmFragment.this, mediumSpinner, "", mediumKeys.toArray(new String[0]),
                            mediumLabels.toArray(new String[0]), true);
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });

        mediumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips selection events that arrive while the lists are empty.
                if (mediumKeys != null && mediumKeys.size() > 0) {
                    String medium = mediumKeys.get(position);

                    // Unpassende Felder löschen
                    updateMediumFields(medium);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until the user data has loaded and the spinner has entries.
                if (userData == null || mediumKeys.isEmpty()) {
                    return;
                }
                PersonalData userData1 = buildUserData();

                // Compares the edited copy with the loaded data; when they are equal no request is
                // sent and the screen just closes.
                if (userData1.equals(userData)) {
                    NavigationListener navigator = getHostActivity(ChangeUserKmFragment.this);
                    if (navigator != null) {
                        navigator.onBackPressed();
                    }

                } else {
                    // With &&, the date is checked only after the medium passes, so one click
                    // shows at most one of the two kinds of error.
                    if (validateMedium(userData1) && isValidityInFuture()) {
                        // Set before launching so this request's result closes the screen instead
                        // of reloading the form.
                        finishAfterRequest = true;
                        TaskLauncher.launch(new RequestConfig.Builder()
                                .setListener(ChangeUserKmFragment.this)
                                .setTitle("generic.ChangeUserDataProcess")
                                .setMessage(userData1.toXml(true))
                                .setHint("setUserData")
                                .setText(ClientInfo.get()).build());
                    }
                }
            }
        });

        SharedPreferences prefs = AppPrefs.getPrefs();

        try {
            RegistrationData data = new RegistrationData();
            // Integer.parseInt throws NumberFormatException for null or non-numeric text; the
            // catch below then shows an error and no register request is sent.
            data.kvpMode = Integer.parseInt(TicketDatabase.getInstance(getActivity()).getConfigValue("pkvp"));
            data.registrationMode = 0;
            // Falls back to 0 when the preference is absent.
            data.mode = prefs.getInt("ANZ_BONI_PRUEF", 0);

            // First request of the setup chain; its result returns to onProcessResult as
            // web.RegisterProzess.
            TaskLauncher.launch(new RequestConfig.Builder()
                    .setListener(this)
                    .setTitle("web.RegisterProzess")
                    .setMessage(data.toXml(true))
                    .enableKeepOpen().build());

        } catch (NumberFormatException e) {
            UrlOpener.ErrorDialogs.showEmptyDownloadError(getActivity());
        }
    }

    public final void hideErrors() {
        photoIdError.setVisibility(View.GONE);
        mediumError.setVisibility(View.GONE);
        validityError.setVisibility(View.GONE);
    }

    /**
     * Appends the saved medium and its label when the server list lacks it, and records that in
     * hasPlaceholder. An empty saved type leaves the lists and the flag untouched. It runs before
     * filterMediumKeys, which needs the saved medium to be in the list.
     */
    public final void addCurrentMedium() {
        if (!TextUtils.isEmpty(userData.getControlMediaType())) {
            hasPlaceholder = !mediumKeys.contains(userData.getControlMediaType());
            if (hasPlaceholder) {
                mediumKeys.add(userData.getControlMediaType());
                mediumLabels.add(CardTypeLabels.getLabel(userData.getControlMediaType()));
            }
        }
    }

    public final void showIncompleteDataError() {
        photoIdError.setText(R.string.err_fotoindetification_personal_data_incomplete);
        photoIdError.setVisibility(View.VISIBLE);
    }

    /**
     * The error appears only while the validity field is visible.
     */
    public final void showValidityError() {
        if (editValidity.getVisibility() == View.VISIBLE) {
            validityError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picker type follows the selected key: month and year for dated media, full date
     * otherwise.
     */
    public final void showValidityPicker() {
        validityError.setVisibility(View.GONE);
        showDatePicker(getPickerType(mediumKeys.get(mediumSpinner.getSelectedItemPosition())));
    }

    /**
     * Checks the trimmed length against an inclusive range and reports messageId if it is outside.
     * For example, with 9 to 10, "AB1234567 " trims to nine characters and passes. A GONE field is
     * valid whatever its text; an INVISIBLE one is never valid.
     */
    public final boolean validateLength(EditText editText, int minLength, int maxLength, int messageId) {
        String value = editText.getText().toString().trim();
        boolean isValid = (value.length() >= minLength && value.length() <= maxLength);

        if (!isValid) {
            showMediumError(messageId);
        }

        return (isValid && editText.getVisibility() == View.VISIBLE)
                || editText.getVisibility() == View.GONE;
    }

    /* (non-Javadoc)
     * @see unnamed.ProcessResultListener#onProcessResult(java.lang.String)
     */
    @Override
    public void onProcessResult(String processName) {

        // An empty pending message means the process succeeded; any other text is treated as an
        // error token.
        String errorToken = ProcessDataHandler.consumePendingMessageText();
        if (TextUtils.isEmpty(errorToken)) {

            // Fills the medium lists, then requests the current user data, which comes back here
            // as generic.ChangeUserDataProcess.
            if (processName.equals("web.RegisterProzess")) {
                KvpConfigReader regInfo = ProcessDataHandler.getRegisterInfo();
                if (regInfo != null) {
                    // setup UI
                    fillMediumSpinner(regInfo.getPaymentTypes(), mediumKeys, mediumLabels);

                    TaskLauncher.launch(new RequestConfig.Builder()
                            .setListener(this)
                            .setTitle("generic.ChangeUserDataProcess")
                            .setMessage("")
                            .setHint("getUserData")
                            .setText(ClientInfo.get()).build());
                }
            } else if (processName.equals("generic.ChangeUserDataProcess")) {

                // finishAfterRequest is true only after a save, so the first result under this
                // name takes the loading path.
                if (finishAfterRequest) {
                    NavigationListener navigator = getMainCallback();
                    if (navigator != null) {
                        navigator.onBackPressed();
                    }
                } else {
                    userData = ProcessDataHandler.getUserData();
                    if (userData != null) {
                        // The order matters: addCurrentMedium makes sure the saved medium is
                        // listed, filterMediumKeys then narrows the lists, and only then is the
                        // spinner built from them.
                        addCurrentMedium();
                        filterMediumKeys(userData.getControlMediaType());
                        initSpinner(mediumSpinner, userData.getControlMediaType(),
                                mediumKeys.toArray(new String[0]), mediumLabels.toArray(new String[0]), false);
                        // With no saved medium, filtering leaves only KM_FOTOIDENTIFICATION, so
                        // that first key is shown.
                        updateMediumFields(TextUtils.isEmpty(userData.getControlMediaType())
                                ? mediumKeys.get(0) : userData.getControlMediaType());
                        mediumNumberEdit.setText(userData.getControlMediaNumber());
                        // The field is visible only when updateMediumFields chose a medium other
                        // than photo identification. For a dated medium like KM_EC the date shows
                        // as month and year.
                        if (userData.getControlMediaDate() != null && editValidity.getVisibility() == View.VISIBLE) {
                            validityCalendar = Calendar.getInstance();
                            validityCalendar.setTime(userData.getControlMediaDate());

                            if (isDatedMedium(userData.getControlMediaType())) {
                                editValidity.setText(DateUtil.formatMonthYearSlash(validityCalendar));
                            } else {
                                editValidity.setText(DateUtil.formatDate(validityCalendar));
                            }
                        }
                    }
                }
            }
        } else {
            // Any error shows a dialog, and dismissing it leaves this screen.
            UrlOpener.ErrorDialogs.showErrorFromResult(
                    new PaymentRequest.Builder()
                            .setContext(getActivity())
                            .setDescription(processName)
                            .setToken(errorToken)
                            .setHandler(new NoOpCallback() {
                                @Override
                                public void onDismiss() {
                                    NavigationListener navigator = getHostActivityOf(ChangeUserKmFragment.this);
                                    if (navigator != null) {
                                        navigator.onBackPressed();
                                    }
                                }

                            }).build());
        }
    }

    public static NavigationListener getHostActivityOf(ChangeUserKmFragment changeUserKmFragment) {
        return changeUserKmFragment.getMainCallback();
    }

    /**
     * Compares with the current time in milliseconds, so a date equal to now fails. The result
     * counts only while the field is visible; a GONE field passes.
     */
    public final boolean isValidityInFuture() {
        boolean isValid = (validityCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis());

        if (!isValid) {
            showValidityError();
        }

        return (isValid && editValidity.getVisibility() == View.VISIBLE)
                || editValidity.getVisibility() == View.GONE;
    }

    /**
     * Works on a clone so the loaded userData stays unchanged for the equality check in the OK
     * handler. The date is copied in only when the validity field is visible; otherwise the clone
     * keeps the date it came with.
     */
    public final PersonalData buildUserData() {
        PersonalData data = userData.clone();

        String medium = mediumKeys.get(mediumSpinner.getSelectedItemPosition());
        String number = mediumNumberEdit.getText().toString();

        data.setControlMediaType(medium);
        data.setControlMediaNumber(number);

        if (editValidity.getVisibility() == View.VISIBLE) {
            data.setControlMediaDate(validityCalendar.getTime());
        }

        return data;
    }

    /**
     * Opens a date dialog unless one is already showing. The chosen date is stored even when it
     * lies in the past; an error is shown then, and isValidityInFuture rejects it on OK.
     */
    public final void showDatePicker(int type) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = UrlOpener.DateDialogs.showDateDialog(getActivity(), type, new DateCallback() {
                @Override
                public void onDateSelected(Calendar validity) {
                    // Every pick is moved to the last day of its month, so a mid-February pick in
                    // a leap year becomes the 29th.
                    validity.set(Calendar.DAY_OF_MONTH, validity.getActualMaximum(Calendar.DAY_OF_MONTH));

                    // Typ 1: nur Monat und Jahr
                    if (type == 1) {
                        editValidity.setText(DateUtil.formatMonthYearSlash(validity));
                    } else {
                        editValidity.setText(DateUtil.formatDate(validity));
                    }

                    validityCalendar = validity;
                    if (validity.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                        showValidityError();
                    }
                }
            });
        }
    }

    /**
     * Credit and EC cards are the only media whose validity uses month and year.
     */
    public final boolean isDatedMedium(String medium) {
        return "KM_KREDITKARTE".equals(medium)
                || "KM_EC".equals(medium);
    }

    /**
     * The message appears only while the number field is visible.
     */
    public final void showMediumError(int messageId) {
        if (mediumNumberEdit.getVisibility() == View.VISIBLE) {
            mediumError.setVisibility(View.VISIBLE);
            mediumError.setText(messageId);
        }
    }

    public final int getPickerType(String medium) {
        // 1: Monat und Jahr, 2: vollständiges Datum
        return isDatedMedium(medium) ? 1 : 2;
    }

    /**
     * Leaves at most two entries: the saved medium, unless it is empty or photo identification, then
     * KM_FOTOIDENTIFICATION. For example, [-, KM_DPA, KM_EC, KM_FOTOIDENTIFICATION] with saved
     * KM_EC becomes [KM_EC, KM_FOTOIDENTIFICATION]. Both keys must be present, because get(-1)
     * throws.
     */
    public final void filterMediumKeys(String savedMedium) {
        int photoIdentificationPosition = mediumKeys.indexOf("KM_FOTOIDENTIFICATION");
        List<String> filteredKeys = new ArrayList<>();
        List<String> filteredLabels = new ArrayList<>();

        // A saved photo identification is skipped here because it is always added below, which
        // would otherwise list it twice.
        if (!TextUtils.isEmpty(savedMedium) && !savedMedium.equals("KM_FOTOIDENTIFICATION")) {
            int selectedIndex = mediumKeys.indexOf(savedMedium);
            filteredKeys.add(mediumKeys.get(selectedIndex));
            filteredLabels.add(mediumLabels.get(selectedIndex));
        }

        filteredKeys.add(mediumKeys.get(photoIdentificationPosition));
        filteredLabels.add(mediumLabels.get(photoIdentificationPosition));

        // Replaces the list objects rather than editing them in place.
        mediumKeys = filteredKeys;
        mediumLabels = filteredLabels;
    }

    /**
     * Clears and refills the given lists in place: "-" with the empty-item label first, then each
     * payment type in the sorted map's order, with keys and labels at matching indexes.
     */
    public final void fillMediumSpinner(Map<String, String> paymentTypes, List<String> mediumKeys, List<String> mediumLabels) {
        // Sortierte Medien übernehmen, mit leerem Eintrag am Anfang
        Map<String, String> remasteredPaymentTypes = CollectionUtils.sortMap(paymentTypes, CollectionUtils.DEFAULT_ORDER);

        mediumKeys.clear();
        mediumLabels.clear();

        mediumKeys.add("-");
        mediumLabels.add(getString(R.string.spinner_initial_emptyitem));

        for (String k : remasteredPaymentTypes.keySet()) {
            mediumKeys.add(k);
            mediumLabels.add(remasteredPaymentTypes.get(k));
        }
    }

    /**
     * Clears earlier errors, then picks the rule by key prefix. DPA and passport numbers need 9 to
     * 10 characters, credit cards exactly 4, EC cards 10 to 11, and other media 4 to 32. Photo
     * identification instead needs complete personal data. Prefix matching sends KM_DPA_V to the
     * DPA rule and KM_EC_G to the EC rule, so KM_EC_G needs 10 or 11 characters.
     */
    public final boolean validateMedium(PersonalData userData) {
        boolean isValid = false;

        hideErrors();

        String selectedMedium = mediumKeys.get(mediumSpinner.getSelectedItemPosition());
        // The "-" placeholder is rejected without any error message.
        if ("-".compareTo(selectedMedium) == 0) {
            return false;

        } else if (selectedMedium.startsWith("KM_DPA")
                || selectedMedium.startsWith("KM_REISEPASS")) {
            isValid = validateLength(mediumNumberEdit, 9, 10, R.string.lbl_info_DPA);

        } else if (selectedMedium.startsWith("KM_KREDITKARTE")) {
            isValid = validateLength(mediumNumberEdit, 4, 4, R.string.hint_last_digits_cc_number);

        } else if (selectedMedium.startsWith("KM_EC")) {
            isValid = validateLength(mediumNumberEdit, 10, 11, R.string.err_ec_karten_length);

        } else if (selectedMedium.startsWith("KM_FOTOIDENTIFICATION")) {
            isValid = validateFotoIdentification(userData);

        } else {
            isValid = validateLength(mediumNumberEdit, 4, 32, R.string.err_km_length);
        }

        return isValid;
    }

    /**
     * Salutation, first name, name and birth date must all be present; otherwise the photo-id
     * error is shown.
     */
    public final boolean validateFotoIdentification(PersonalData userData) {
        boolean isValid = !StringUtils2.isNullOrEmpty(userData.getSalutation())
                && !StringUtils2.isNullOrEmpty(userData.getFirstName())
                && !StringUtils2.isNullOrEmpty(userData.getName())
                && userData.getBirthDate() != null;

        if (!isValid) {
            showIncompleteDataError();
        }

        return isValid;
    }

    /**
     * Photo identification hides number, date and errors and shows help. Any other medium shows
     * both fields: the saved medium refills them from userData, a different one clears them. Then
     * hint, keyboard and maximum length are set.
     */
    public final void updateMediumFields(String keyMedium) {
        if (keyMedium.equals("KM_FOTOIDENTIFICATION")) {
            editValidity.setVisibility(View.GONE);
            mediumNumberEdit.setVisibility(View.GONE);
            hideErrors();

            helpButton.setVisibility(View.VISIBLE);

        } else {
            // Handelt es sich um das "zuvor" gespeicherte Medium, dann die Daten anzeigen.
            if (userData != null && keyMedium.equals(userData.getControlMediaType())) {

                String value = userData.getControlMediaNumber();
                CharSequence displayValue = value;

                // Bei Kreditkarten nur die letzten vier Ziffern anzeigen
                if (keyMedium.equals("KM_KREDITKARTE")) {
                    // Keeps the last four characters; for example, "123456789" shows as "6789".
                    // Values shorter than four characters show whole.
                    displayValue = StringUtils2.isNullOrEmpty(value) || value.length() < 4 ? value : value.subSequence(value.length() - 4, value.length());
                }

                mediumNumberEdit.setText(displayValue);
                // Wenn es ein Datum ist, dann wieder anzeigen.
                if (userData.getControlMediaDate() != null) {

                    validityCalendar = Calendar.getInstance();
                    validityCalendar.setTime(userData.getControlMediaDate());

                    if (isDatedMedium(userData.getControlMediaType())) {
                        editValidity.setText(DateUtil.formatMonthYearSlash(validityCalendar));
                    } else {
                        editValidity.setText(DateUtil.formatDate(validityCalendar));
                    }
                }

            } else {
                mediumNumberEdit.setText("");
                editValidity.setText("");
            }

            helpButton.setVisibility(View.GONE);
            mediumNumberEdit.setVisibility(View.VISIBLE);
            // Hint & Keyboard und InputMethod umstellen
            switch (keyMedium) {
                case "KM_DPA":
                case "KM_REISEPASS":
                    mediumNumberEdit.setHint(R.string.lbl_km_nr);
                    mediumNumberEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    // The length filters 10, 4, 11 and 32 match the upper limits checked in
                    // validateMedium.
                    mediumNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    break;

                case "KM_KREDITKARTE":
                    mediumNumberEdit.setHint(R.string.hint_last_digits_cc_number);
                    mediumNumberEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                    mediumNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    break;

                case "KM_EC":
                    mediumNumberEdit.setHint(R.string.lbl_km_nr);
                    mediumNumberEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                    mediumNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    break;

                default:
                    mediumNumberEdit.setHint(R.string.lbl_km_nr);
                    mediumNumberEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    mediumNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                    break;
            }
            // Plaziere den Cursor
            mediumNumberEdit.requestFocus();
            // The validity field is shown for every medium other than photo identification.
            editValidity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getScreenTag() {
        return "ChangeUserKM";
    }

    public static void refillSpinner(ChangeUserKmFragment changeUserKmFragment, Spinner mediumSpinner, String selection, String[] mediumKeys, String[] mediumLabels, boolean b) {
        changeUserKmFragment.initSpinner(mediumSpinner, selection, mediumKeys, mediumLabels, b);
    }

    /**
     * Same result as getHostActivityOf: both return getMainCallback, which the call sites check
     * for null.
     */
    public static NavigationListener getHostActivity(ChangeUserKmFragment changeUserKmFragment) {
        return changeUserKmFragment.getMainCallback();
    }
}
