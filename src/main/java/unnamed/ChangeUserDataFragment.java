/*
 * Shows and edits the customer's personal data and postal address. The screen type from the
 * fragment arguments decides which sections and buttons appear. onActivityCreated requests the
 * current user data, and onProcessResult keeps that data unchanged as the original, clones it for
 * editing and fills the form. The action button checks the visible section, copies the form into
 * the clone and, if the clone differs from the original, sends only the changed parts as XML
 * elements through the set-customer process, whose success leaves the screen. Opening the address
 * section requests a country list, which fills the country spinner when it arrives.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ChangeUserDataFragment extends BaseTicketFragment implements ProcessResultListener, View.OnClickListener{
  /**
   * Argument key read by getScreenType; a missing key reads as 0, the full form.
   */
  private static final String EXTRA_SCREEN_TYPE = "screenType";

  /**
   * Screen types as applied in onViewCreated: 0 shows the personal section with an address button
   * and no warning, 1 hides the address button, 2 shows only the address section, and 3 hides the
   * action button.
   */
  private static final int SCREEN_TYPE_NORMAL = 0;
  private static final int SCREEN_TYPE_PERSONAL_DATA = 1;
  private static final int SCREEN_TYPE_ADDRESS = 2;
  private static final int SCREEN_TYPE_USER_DATA = 3;

  /**
   * Process titles that onProcessResult switches on; requestCountryList and onClick launch
   * requests under them.
   */
  private static final String PROCESSNAME_REGISTER = "web.RegisterProzess";

  private static final String PROCESSNAME_SETCUSTOMER = "web.SetCustomerProcess";

  public View userDataView;
  public Button addressButton;
  public Spinner countrySpinner = null;

  public View addressData;

  public EditText cityInput = null;
  public EditText zipCodeInput = null;
  public EditText numberInput = null;
  public EditText streetInput = null;

  public TextView cityError;
  public TextView streetError;
  public TextView countryError;

  public Spinner salutationSpinner;
  /**
   * Values stored for each salutation spinner position, aligned index by index with
   * salutationLabels; position 0 is the placeholder that validateInput rejects.
   */
  public String[] salutationValues =
      {"NONE", "BF_ANREDE_HERR", "BF_ANREDE_FRAU", "BF_ANREDE_DIVERS"};
  public String[] salutationLabels = new String[0];
  public EditText firstNameInput;
  public EditText lastNameInput;
  public TextView birthDateInput;
  public EditText emailInput;

  public TextView salutationError;
  public TextView firstNameError;
  public TextView lastNameError;
  public TextView birthDateError;
  public TextView emailError;

  /**
   * Data as loaded, left untouched so onClick can compare it with editedUserData, the clone that
   * the form writes into.
   */
  public PersonalData originalUserData;
  public PersonalData editedUserData;

  public Button actionButton;
  /**
   * Set once a save request is sent; it changes how a ChangeUserDataProcess result and the
   * dismissal of an error dialog are handled.
   */
  public boolean submitted = false;
  /**
   * Starts at the current time; the date picker replaces the object, and validateInput rejects a
   * value later than now.
   */
  public Calendar birthDate = Calendar.getInstance();
  public TextView warningText;

  public int screenType = SCREEN_TYPE_NORMAL;

  /**
   * Null until the country list arrives; index 0 then holds the placeholder code "-" and its
   * label, as written by fillCountryArrays.
   */
  public String[] countryCodes;
  public String[] countryNames;

  /**
   * Create a new instance which renders the full form.
   */
  public static ChangeUserDataFragment newInstance() {
    return newInstanceOfType(SCREEN_TYPE_NORMAL);
  }

  /**
   * Create a new instance which renders only the requested part.
   *
   * @param type One of the SCREEN_TYPE-constants
   */
  public static ChangeUserDataFragment newInstanceOfType(int type) {
    // The type travels in the arguments bundle, so getScreenType can read it again after the
    // fragment is recreated.
    Bundle arguments = new Bundle();
    arguments.putInt(EXTRA_SCREEN_TYPE, type);
    ChangeUserDataFragment fragment = new ChangeUserDataFragment();
    fragment.setArguments(arguments);

    return fragment;
  }

  /**
   * Checks only the section currently shown, in field order. It hides the old errors first and
   * stops at the first failure, so at most one error label is visible afterwards.
   */
  public final boolean validateInput() {
    if (userDataView.getVisibility() == View.VISIBLE) {
      salutationError.setVisibility(View.GONE);
      lastNameError.setVisibility(View.GONE);
      firstNameError.setVisibility(View.GONE);
      birthDateError.setVisibility(View.GONE);
      emailError.setVisibility(View.GONE);

      int resId = 0;

      // Position 0 is the salutation placeholder, so no salutation has been chosen.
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

      if (birthDateInput.getText().length() == 0) {
        birthDateError.setText(R.string.err_feld_leer);
        birthDateError.setVisibility(View.VISIBLE);
        return false;
      }

      // Non-empty text is not enough: a birth date later than the current moment is also rejected.
      if (birthDate == null || birthDate.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
        birthDateError.setText(R.string.err_date_incorrect);
        birthDateError.setVisibility(View.VISIBLE);
        return false;
      }

      resId = validateEmail();

      // The email rule applies only while the field is enabled, which populateForm does only when
      // the account has no email.
      if (emailInput.isEnabled() && resId != 0) {
        emailError.setText(resId);
        emailError.setVisibility(View.VISIBLE);
        return false;
      }

    } else {
      countryError.setVisibility(View.GONE);
      streetError.setVisibility(View.GONE);
      cityError.setVisibility(View.GONE);

      // Street and house number share one error label, as do city and zip code below.
      if (streetInput.getText().length() == 0 || numberInput.getText().length() == 0) {
        streetError.setText(R.string.err_feld_leer);
        streetError.setVisibility(View.VISIBLE);
        return false;
      }

      if (cityInput.getText().length() == 0 || zipCodeInput.getText().length() == 0) {
        cityError.setVisibility(View.VISIBLE);
        cityError.setText(R.string.err_feld_leer);
        return false;
      }

      // Skipped when the spinner has no selection (-1); otherwise the placeholder code "-" at
      // index 0 counts as no country chosen.
      if (countrySpinner.getSelectedItemPosition() != -1 && countryCodes[countrySpinner.getSelectedItemPosition()].equals("-")) {
        countryError.setText(R.string.err_enter_country);
        countryError.setVisibility(View.VISIBLE);
        return false;
      }
    }

    return true;
  }

  public final void showDatePicker() {
    // Opens the picker at the current birthDate; on selection the returned calendar replaces
    // birthDate and the field shows it formatted.
    UrlOpener.DateDialogs.showDateDialogWithDate(this.getActivity(), 0,
        birthDate.getTimeInMillis(), new DateCallback() {

          @Override
          public void onDateSelected(Calendar calendar) {
            ChangeUserDataFragment.this.birthDate = calendar;

            birthDateInput.setText(DateUtil.formatDate(birthDate));
          }
        });
  }

  public final void setupBirthDateField() {
    // The field opens the picker both on click (through onClick) and when it gains focus.
    birthDateInput.setEnabled(true);
    birthDateInput.setFocusableInTouchMode(true);
    birthDateInput.setOnClickListener(this);
    birthDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          showDatePicker();
        }
      }
    });

  }

  public final void navigateBack() {
    // Resets the navigation callback before asking it to go back; without a callback nothing
    // happens.
    NavigationListener cb = getMainCallback();

    if (cb != null) {
      cb.reset();
      cb.onBackPressed();
    }
  }

  /**
   * Copies the address inputs into the edited data. Without a loaded country list the stored
   * country is kept; with no spinner selection index 1 is used, which is the first country after
   * the placeholder.
   */
  public final void fillUserDataFromForm() {
    Address2 address = editedUserData.getAddress();
    address.street = streetInput.getText().toString();
    address.houseNumber = numberInput.getText().toString();
    address.zipCode = zipCodeInput.getText().toString();
    address.city = cityInput.getText().toString();
    address.country = countryCodes == null ? address.country : countryCodes[countrySpinner.getSelectedItemPosition() == -1 ? 1 : countrySpinner.getSelectedItemPosition()];

    editedUserData.setAddress(address);
  }

  /**
   * In the full form (type 0) only the section on screen is copied: personal fields while the
   * address section is hidden, address fields while it is visible. Every other type copies both.
   */
  public final void applyFormChanges() {
    // note: apply changes only for fragments that are not rendered initially as "hidden"
    if ((addressData.getVisibility() == View.GONE && getScreenType() == 0) || getScreenType() != 0) {
      if (salutationValues.length > 0) {
        // The spinner position indexes salutationValues directly; for example, position 2 stores
        // the third value.
        editedUserData.setSalutation(salutationValues[salutationSpinner.getSelectedItemPosition()]);
      }

      editedUserData.setName(lastNameInput.getText().toString());
      editedUserData.setFirstName(firstNameInput.getText().toString());

      // Empty text leaves the stored birth date unchanged.
      if (birthDateInput.getText().length() > 0) {
        editedUserData.setBirthDate(DateUtil.parseGermanDate(
            birthDateInput.getText().toString()));
      }

      // A disabled email field, meaning the account already has an email, never overwrites the
      // stored email.
      if (emailInput.isEnabled() && emailInput.getText().length() > 0) {
        editedUserData.setEmail(emailInput.getText().toString());
      }
    }

    if ((addressData.getVisibility() == View.VISIBLE && getScreenType() == 0) || getScreenType() != 0) {
      fillUserDataFromForm();
    }

  }

  /**
   * Returns from the address section to the personal section; for type 3 the action button is
   * hidden again here.
   */
  public final void showPersonalData() {
    addressData.setVisibility(View.GONE);
    userDataView.setVisibility(View.VISIBLE);
    actionButton.setVisibility(getScreenType() != 3 ? View.VISIBLE : View.GONE);

    setWarningText(getWarningMessageId(), warningText);

    updateTitle(getString(R.string.lbl_personal_data));
  }

  @Override
  public void onProcessResult(String processName) {
    // The pending result is consumed, so it is read only once. An empty or missing message counts
    // as success; anything else goes to handleProcessError.
    ProcessResult result = ProcessDataHandler.consumePendingMessage();
    String resultMessage = (result != null) ? result.getMessage() : "";

    if (TextUtils.isEmpty(resultMessage)) {
      switch (processName) {
        case "generic.ChangeUserDataProcess":
          // When submitted is false, this is the initial load started in onActivityCreated: the
          // loaded data becomes the original and a clone is put into the form. Once a save was
          // submitted, the screen is left instead.
          if (submitted) {
            navigateBack();
          } else {
            originalUserData = ProcessDataHandler.getUserData();
            if (originalUserData != null) {
              editedUserData = originalUserData.clone();
              populateForm(editedUserData);
            }
          }

          break;
        case PROCESSNAME_SETCUSTOMER:
          // A successful save leaves the screen only when the handler reports the customer as set;
          // otherwise the form stays open.
          if (ProcessDataHandler.isCustomerSet()) {
            navigateBack();
          }

          break;
        case PROCESSNAME_REGISTER:
          KvpConfigReader registrationParams = ProcessDataHandler.getRegisterInfo();

          if (registrationParams != null) {
            // One extra slot holds the placeholder entry; for example, 3 countries give arrays of
            // length 4.
            countryCodes = new String[registrationParams.getCountries().size() + 1];
            countryNames = new String[registrationParams.getCountries().size() + 1];

            Address2 address = editedUserData.getAddress();

            // The arrays are filled only when the edited data carries an address, whose stored
            // country code is passed to initSpinner.
            if (address != null) {
              fillCountryArrays(registrationParams.getCountries(), countryCodes, countryNames);
              initSpinner(countrySpinner, address.country, countryCodes, countryNames, true);
              editedUserData.setAddress(address);
            } else {
              initSpinner(countrySpinner, "", countryCodes, countryNames, true);
            }
          }

          break;
      }
    } else {
      // Any non-empty message, whatever the process, is treated as an error.
      handleProcessError(processName, result);
    }
  }

  /**
   * Returns 0 when the email passes, err_feld_leer for empty text and err_email_invalid for text
   * the validator rejects; the caller shows the id as the message.
   */
  public final int validateEmail() {
    EmailValidator emailValidator = new EmailValidator();
    int resId = 0;

    if (emailInput.getText().length() > 0) {
      if (!emailValidator.isValid(emailInput.getText().toString())) {
        return R.string.err_email_invalid;
      }
    } else {
      resId = R.string.err_feld_leer;
    }

    return resId;
  }

  public final int getScreenType() {
    // Reads the argument again on each call. Without arguments the last stored value, initially 0,
    // is returned.
    if (getArguments() != null) {
      screenType = getArguments().getInt(EXTRA_SCREEN_TYPE);
    }

    return screenType;
  }

  public final int getWarningMessageId() {
    // Returns -1 for the full form, which setWarningText treats as no change; type 3 picks the
    // message for whichever section is visible.
    switch (getScreenType()) {
    case SCREEN_TYPE_USER_DATA:
      return addressData.getVisibility() == View.VISIBLE ? R.string.msg_missing_address : R.string.msg_missing_personal;
    case SCREEN_TYPE_PERSONAL_DATA:
      return R.string.msg_missing_personal;
    case SCREEN_TYPE_ADDRESS:
      return R.string.msg_missing_address;
    }

    return -1;
  }

  /**
   * Request the list of available countries online, if it has not been loaded yet
   */
  public final void requestCountryList() {
    SharedPreferences prefs = AppPrefs.getPrefs();

    try {
      RegistrationData registrationData = new RegistrationData();

      // A config value that is not a number aborts the request and shows the download error dialog
      // instead.
      int pKvP = Integer.parseInt(TicketDatabase.getInstance(getActivity()).getConfigValue("pkvp"));

      registrationData.kvpMode = pKvP;
      registrationData.registrationMode = 0;
      registrationData.mode = prefs.getInt("ANZ_BONI_PRUEF", 0);

      // If we do not have any country list yet, set up a RegisterProcess request
      if (countryNames == null || countryCodes == null) {
        // Sent without the client token, unlike the user-data and set-customer requests; the reply
        // arrives in onProcessResult under the register title.
        TaskLauncher.launch(new RequestConfig.Builder()
            .setListener(this)
            .setTitle(PROCESSNAME_REGISTER)
            .setData(registrationData.toXml(true))
            .setAnonymous()
            .build());
      }
    } catch (NumberFormatException nfe) {
      UrlOpener.ErrorDialogs.showEmptyDownloadError(getActivity());
    }
  }

  public final void switchToAddressForm() {
    // Shows the address section after starting the country-list request. The action button becomes
    // visible here even for type 3, where onViewCreated hid it.
    requestCountryList();
    addressData.setVisibility(View.VISIBLE);
    userDataView.setVisibility(View.GONE);
    actionButton.setVisibility(View.VISIBLE);

    setWarningText(getWarningMessageId(), warningText);

    updateTitle(getString(R.string.lbl_private_address));
  }

  public final void setWarningText(int warningId, TextView msgWarning) {
    // -1 leaves the current warning text in place.
    if (warningId != -1) {
      msgWarning.setText(warningId);
    }
  }

  /**
   * Fills every input from the given data, whichever section is shown. For type 2 it then switches
   * to the address section, which also requests the country list.
   */
  public final void populateForm(PersonalData userData) {
    // Nachname
    lastNameInput.setText(userData.getName());

    // Vorname
    firstNameInput.setText(userData.getFirstName());

    // Geburtsdatum
    if (userData.getBirthDate() != null) {
      birthDate.setTime(userData.getBirthDate());
      birthDateInput.setText(DateUtil.formatDate(birthDate));
    }

    // Hooks up the picker only after the stored birth date has been written into the field.
    setupBirthDateField();

    // Email
    if (StringUtils2.isEmpty(userData.getEmail())) {
      // An empty stored email makes the field editable. Otherwise the field only shows the stored
      // email, and validateInput, applyFormChanges and onClick ignore it while it stays disabled.
      emailInput.setEnabled(true);
      emailInput.setFocusableInTouchMode(true);
    } else {
      emailInput.setText(userData.getEmail());
    }

    // Anrede
    salutationLabels = new String[] {
        getString(R.string.lbl_Anrede),
        getString(R.string.lbl_reg_anrede_herr),
        getString(R.string.lbl_reg_anrede_frau),
        getString(R.string.lbl_reg_anrede_divers)};

    // Labels are rebuilt in the same order as salutationValues, with index 0 as the prompt.
    initSpinner(salutationSpinner, userData.getSalutation(), salutationValues, salutationLabels, true);

    // The address object must not be null here; its fields are read directly.
    Address2 address = userData.getAddress();

    // Adresse
    zipCodeInput.setText(address.zipCode);
    cityInput.setText(address.city);
    streetInput.setText(address.street);
    numberInput.setText(address.houseNumber);

    // The button label depends on whether the stored address is empty.
    addressButton.setText(address.isEmpty() ? R.string.lbl_add_address : R.string.lbl_edit_address);

    if (getScreenType() == SCREEN_TYPE_ADDRESS) {
      // Address only
      switchToAddressForm();
    }
  }

  /**
   * A process named for deleting a payment method shows the disconnect info, and result code 4002
   * shows the web error dialog. Any other error shows its message; dismissing it leaves the screen
   * unless a save was submitted, so a failed load closes the form while a failed save keeps the
   * entered values.
   */
  public final void handleProcessError(String processName, ProcessResult result) {
    if ("web.DeletePaymentMethodUnifiedProcess".equals(processName)) {
      UrlOpener.InfoMessages.showDisconnectInfo(getContext());
    } else if (result.getCode() == 4002) {
      UrlOpener.ErrorDialogs.showWebErrorDialog(getContext());
    } else {
      NoOpCallback callback = new NoOpCallback() {
        @Override
        public void onDismiss() {
          if (!ChangeUserDataFragment.this.submitted) {
            ChangeUserDataFragment.this.navigateBack();
          }
        }
      };

      UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
          .setActivity(getActivity())
          .setProcessName(processName)
          .setMessage(result.getMessage())
          .setCallback(callback)
          .build());
    }
  }

  /**
   * Each array must be at least the map size plus one long. Entries follow the map's keySet
   * iteration order, starting at index 1.
   */
  public final void fillCountryArrays(Map<String, String> countryMap, String[] countryCodes, String[] countryNames) {
    int i = 1;

    countryCodes[0] = "-";
    countryNames[0] = getString(R.string.lbl_adr_Land);

    for (String key : countryMap.keySet()) {
      countryCodes[i] = key;
      countryNames[i] = countryMap.get(key);

      i++;
    }
  }

  /**
   * Escapes a value for use as XML element content.
   */
  private static String escapeXml(Object value) {
    // htmlEncode replaces characters such as <, >, & and quotes with entities; a null value
    // becomes the text "null".
    return TextUtils.htmlEncode(String.valueOf(value));
  }

  // -------------------------------------------------- Fragment ------------------------------------------------- //
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.frag_change_user_data, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Starts loading the current user data; the result comes back to onProcessResult under this
    // title.
    TaskLauncher.launch(new RequestConfig.Builder()
        .setListener(this)
        .setTitle("generic.ChangeUserDataProcess")
        .setData("")
        .setHint("getUserData")
        .setToken(ClientInfo.getToken())
        .build());
  }

  @Override
  public void onClick(View view) {
    if (view == actionButton) {
      if (validateInput()) {
        applyFormChanges();

        // Unchanged data sends nothing and just leaves the screen.
        if (!editedUserData.equals(originalUserData)) {
          // Set before launching, so the ChangeUserDataProcess branch and an error dialog's
          // dismissal treat the screen as saving.
          submitted = true;

          // Holds true when the personal parts are equal, so the personal elements below are added
          // only when those parts differ.
          boolean personalDataChanged = originalUserData.getUserData().equals(editedUserData.getUserData());
          String xmlData = "";

          if (!personalDataChanged) {
            // A missing birth date leaves dob at the current time, so the element is never empty.
            Calendar dob = Calendar.getInstance();
            Date date = editedUserData.getBirthDate();

            if (date != null) {
              dob.setTime(date);
            }

            xmlData = ("<name>" + escapeXml(editedUserData.getFirstName()) + "</name>" +
                "<surname>" + escapeXml(editedUserData.getName()) + "</surname>" +
                "<salutation>" + escapeXml(editedUserData.getSalutation()) + "</salutation>" +
                "<birthDate>" + DateUtil.formatIsoDateTime(dob, false) + "</birthDate>");
          }

          Address2 address = editedUserData.getAddress();

          // Address elements are sent only when the address changed; the placeholder country code
          // "-" is sent as an empty element.
          if (!originalUserData.getAddress().equals(address)) {
            xmlData += ("<place>" + escapeXml(address.city) + "</place>" +
                "<street>" + escapeXml(address.street) + "</street>" +
                "<houseNumber>" + escapeXml(address.houseNumber) + "</houseNumber>" +
                "<postCode>" + escapeXml(address.zipCode) + "</postCode>" +
                "<country>" + (address.country.equals("-") ? "" : escapeXml(address.country)) + "</country>");
          }

          // An enabled field means the account had no email, so an entered email is included
          // once it has been copied from the form.
          if (emailInput.isEnabled() && !StringUtils2.isEmpty(editedUserData.getEmail())) {
            xmlData += "<email>" + escapeXml(editedUserData.getEmail()) + "</email>";
          }

          // The set-customer result comes back to onProcessResult, which leaves the screen once
          // the customer is reported as set.
          TaskLauncher.launch(new RequestConfig.Builder()
              .setListener(this)
              .setTitle(PROCESSNAME_SETCUSTOMER)
              .setData(xmlData)
              .setToken(ClientInfo.getToken())
              .build());
        } else {
          navigateBack();
        }
      }
    } else if (view == addressButton) {
      switchToAddressForm();
    } else if (view == birthDateInput) {
      showDatePicker();
    }
  }

  @Override
  public void onPause() {
    // Resets the navigation callback when the fragment leaves the foreground; onResume registers
    // it as back handler again.
    super.onPause();
    NavigationListener navigationListener = getMainCallback();
    if (navigationListener != null) {
      navigationListener.reset();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    updateTitle(getString(R.string.lbl_personal_data));
    NavigationListener navigationListener = getMainCallback();
    if (navigationListener != null) {
      navigationListener.setBackHandler(this);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binds views and sets visibility by screen type: type 2 hides the personal section and shows
    // the address section, type 1 hides the address button, type 3 hides the action button, and
    // only the full form hides the warning.
    userDataView = view.findViewById(R.id.user_data);

    userDataView.setVisibility(getScreenType() == SCREEN_TYPE_ADDRESS ? View.GONE : View.VISIBLE);

    salutationError = (TextView) view.findViewById(R.id.anrede_error);
    salutationSpinner = (Spinner) view.findViewById(R.id.spinner_anrede);
    firstNameInput = (EditText) view.findViewById(R.id.edit_firstname);
    firstNameError = (TextView) view.findViewById(R.id.firstname_error);
    lastNameInput = (EditText) view.findViewById(R.id.edit_lastname);
    lastNameError = (TextView) view.findViewById(R.id.lastname_error);
    birthDateInput = (TextView) view.findViewById(R.id.edit_birth_date);
    birthDateError = (TextView) view.findViewById(R.id.birthday_error);
    countryError = (TextView) view.findViewById(R.id.country_error);
    streetError = (TextView) view.findViewById(R.id.street_error);
    cityError = (TextView) view.findViewById(R.id.city_error);
    emailInput = (EditText) view.findViewById(R.id.edit_email);
    emailError = (TextView) view.findViewById(R.id.email_error);
    addressButton = (Button) view.findViewById(R.id.button_address);
    addressButton.setVisibility(getScreenType() == SCREEN_TYPE_PERSONAL_DATA ? View.GONE : View.VISIBLE);
    addressButton.setOnClickListener(this);

    addressData = view.findViewById(R.id.address_data);
    addressData.setVisibility(getScreenType() == SCREEN_TYPE_ADDRESS ? View.VISIBLE : View.GONE);
    cityInput = (EditText) view.findViewById(R.id.edit_city);
    numberInput = (EditText) view.findViewById(R.id.edit_number);
    zipCodeInput = (EditText) view.findViewById(R.id.edit_zipcode);
    streetInput = (EditText) view.findViewById(R.id.edit_street);
    countrySpinner = (Spinner) view.findViewById(R.id.spinner_country);

    actionButton = (Button) view.findViewById(R.id.button_action);
    actionButton.setOnClickListener(this);
    actionButton.setVisibility(getScreenType() == SCREEN_TYPE_USER_DATA ? View.GONE : View.VISIBLE);

    warningText = (TextView) view.findViewById(R.id.text_msg_warning);
    warningText.setVisibility(getScreenType() == SCREEN_TYPE_NORMAL ? View.GONE : View.VISIBLE);

    setWarningText(getWarningMessageId(), warningText);

    // These error labels start hidden; validateInput later shows at most one at a time.
    lastNameError.setVisibility(View.GONE);
    firstNameError.setVisibility(View.GONE);
    birthDateError.setVisibility(View.GONE);
    countryError.setVisibility(View.GONE);
    emailError.setVisibility(View.GONE);
  }

  @Override
  public String getScreenTag() {
    return "ChangeUserDataFragment";
  }

  @Override
  public void handleBackPressed() {
    super.handleBackPressed();

    // Back from the address section returns to the personal section, except on the address-only
    // screen, where it leaves.
    if (addressData.getVisibility() == View.VISIBLE && getScreenType() != SCREEN_TYPE_ADDRESS) {
      showPersonalData();
    } else {
      navigateBack();
    }
  }
}
