/*
 * Collects credit-card, phone and email details for a direct purchase, validates them, and drives
 * a chain of server processes from the result callbacks. A submit click sends a direct-payment
 * request; when its result code is 0 or 1, or when a later 3DS reply returns code 3, submitPayment
 * runs a registration task. The registration's success response then launches the activation
 * process and the ticket-purchase process together. paymentData, paymentResponse, userId and
 * ticketOrder carry state between these steps, so each later step relies on an earlier one having
 * filled them. The phone, email and card number can be kept in the shared preferences and are
 * restored when the view is created.
 */
package de.norlalin.htd.android.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;

import unnamed.AnalyticsEvents;
import unnamed.AppPrefs;
import unnamed.AssortmentHelper;
import unnamed.CardNumberValidator;
import unnamed.CardNumberWatcher;
import unnamed.ClientInfo;
import unnamed.DateCallback;
import unnamed.DateTextWatcher;
import unnamed.DateUtil;
import unnamed.DirektPaymentResponse;
import unnamed.EmailValidator;
import unnamed.FragmentNavigator;
import unnamed.HttpPostHelper;
import unnamed.PaymentRequest;
import unnamed.PersonalData;
import unnamed.PhoneNumberUtils;
import unnamed.PriceInfo;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RegisterTask;
import unnamed.RegistrationData;
import unnamed.RequestConfig;
import unnamed.ResultCallback2;
import unnamed.ServiceResponse;
import unnamed.ServiceResponseCallback;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.TicketDatabase;
import unnamed.TravelEvent;
import unnamed.UrlOpener;
import unnamed.XmlParser;
import unnamed.AppLog;
import unnamed.SettingsCache;

/**
 * The request configs, the registration task and the date dialog are all given this instance as
 * their listener, so their results come back into this fragment and its fields.
 */
public class CreditCardDirectFragment extends BaseTicketFragment implements
    OnClickListener, ProcessResultListener, OnFocusChangeListener, DateCallback, ResultCallback2,
    ServiceResponseCallback {

  /**
   * Filled by fillPaymentData just before the direct-payment request and read again in
   * submitPayment and onResponse, so it holds the card data of the last successful submit.
   */
  public PersonalData paymentData = new PersonalData();
  /**
   * Starts as the current time and is replaced by the value picked in onDateSelected.
   */
  public Calendar calendar = Calendar.getInstance();
  public EditText cardOwnerEdit = null;
  public CreditCardEditText cardNumberEdit = null;
  public EditText expiryDateEdit = null;
  public EditText cvcEdit = null;

  public EditText phoneEdit = null;
  public EditText emailEdit = null;
  public CheckBox saveCheckBox = null;
  public CheckBox agbCheckBox = null;
  public TextView phoneErrorView = null;
  public TextView cardErrorView = null;
  public TextView emailErrorView = null;
  public TextView termsErrorView = null;

  /**
   * Set from the direct-payment result or from the 3DS reply; onResponse reads its payment
   * reference, so it must be set before registration completes.
   */
  public DirektPaymentResponse paymentResponse = null;
  /**
   * Built in onResponse and handed to the purchase analytics call when the ticket-purchase process
   * reports back.
   */
  public TravelEvent ticketOrder = null;
  /**
   * Normalized phone number recorded in onResponse; onProcessResult passes it to ClientInfo once
   * activation succeeds without a message.
   */
  public String userId = "";

  @Override
  public String getScreenTag() {
    // Also used as the log tag for every AppLog call in this fragment.
    return "DirektKaufKKDaten";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View layout = inflater.inflate(R.layout.frag_cc_direkt, container, false);
    cardOwnerEdit = layout.findViewById(R.id.edit_card_owner);
    cardNumberEdit = layout.findViewById(R.id.edit_card_number);
    // The number field may contain spaces, so every later read of it strips them with replace(" ",
    // "").
    cardNumberEdit.addTextChangedListener(new CardNumberWatcher(cardNumberEdit));

    expiryDateEdit = layout.findViewById(R.id.edit_expiry_date);
    expiryDateEdit.addTextChangedListener(new DateTextWatcher(expiryDateEdit));
    cvcEdit = layout.findViewById(R.id.edit_cvc);

    phoneEdit = layout.findViewById(R.id.inputMob);
    emailEdit = layout.findViewById(R.id.inputEMail);
    saveCheckBox = layout.findViewById(R.id.chk_SaveOnDevice);
    agbCheckBox = layout.findViewById(R.id.chkAGBDS);

    Button okButton = layout.findViewById(R.id.btn_Submit);
    okButton.setOnClickListener(CreditCardDirectFragment.this);

    phoneErrorView = layout.findViewById(R.id.phone_error);
    cardErrorView = layout.findViewById(R.id.card_error);
    emailErrorView = layout.findViewById(R.id.email_error);
    termsErrorView = layout.findViewById(R.id.terms_error);

    View iconDetect = layout.findViewById(R.id.icon_detect);
    iconDetect.setOnClickListener(CreditCardDirectFragment.this);

    // Has to run after all four error views are bound, because it dereferences each of them.
    hideErrors();

    ImageButton agbButton = layout.findViewById(R.id.btn_open_agb);
    agbButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // getAgbUrl comes from the base class; the link opens in whichever app handles
        // ACTION_VIEW.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAgbUrl()));
        startActivity(myIntent);
      }
    });

    String cardNrSaved = "";
    String emailSaved = "";
    String phoneSaved = "";

    // Values saved by an earlier submit with the save box ticked; each is an empty string when
    // nothing was stored.
    SharedPreferences prefs = AppPrefs.getPrefs();
    cardNrSaved = prefs.getString("DIRPAY_CREDITCARD_NUMBER", "");
    emailSaved = prefs.getString("DIRPAY_EMAIL_ADRESS", "");
    phoneSaved = prefs.getString("DIRPAY_PHONE", "");

    emailEdit.setText(emailSaved);
    phoneEdit.setText(phoneSaved);
    cardNumberEdit.setCopyPastedText(cardNrSaved);

    String savedValues = cardNrSaved + emailSaved + phoneSaved;

    // The box starts ticked if any of the three values was stored, so a lone saved email also
    // ticks it and the next submit keeps saving unless the user clears it.
    saveCheckBox.setChecked(savedValues.length() > 0);

    return layout;
  }

  @Override
  public void onClick(View view) {

    // The detect icon only fills the phone field from getScreenId and never submits; an empty
    // result leaves the field as it was.
    if (view.getId() == R.id.icon_detect) {

      String phoneNumber = getScreenId();
      if (StringUtils2.isNotEmpty(phoneNumber)) {
        phoneEdit.setText(phoneNumber);
      }

      return;
    }

    // Any other click comes from the submit button; validateInput shows its own error and focus
    // change before this returns.
    if (!(validateInput())) {
      return;
    }

    fillPaymentData();

    // Runs only after validation passes, so stored values have passed the checks; with the box
    // unticked, a successful submit deletes all three keys.
    SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
    if (saveCheckBox.isChecked()) {
      editor.putString("DIRPAY_EMAIL_ADRESS", emailEdit.getText().toString());
      editor.putString("DIRPAY_PHONE", PhoneNumberUtils.normalizePhoneNumber(phoneEdit.getText().toString()));
      // Saved without spaces, in the same form that is sent to the server.
      editor.putString("DIRPAY_CREDITCARD_NUMBER", cardNumberEdit.getText().toString().replace(" ", ""));
    } else {
      editor.remove("DIRPAY_EMAIL_ADRESS");
      editor.remove("DIRPAY_PHONE");
      editor.remove("DIRPAY_CREDITCARD_NUMBER");
    }
    // commit writes synchronously, so the preferences are updated before the request is launched.
    editor.commit();

    PriceInfo priceInfo = ProcessDataHandler.getPriceInquiry();

    // The body combines the normalized phone as alias, the card data as XML and the amount from
    // the current price inquiry; the result arrives in onProcessResult under the same process
    // title.
    String content = "<aliasname>" + PhoneNumberUtils.normalizePhoneNumber(phoneEdit.getText().toString()) + "</aliasname>" +
        "<userData>" + paymentData.toXml(true) + "</userData>" +
        "<amount>" + priceInfo.getPriceDigits() + "</amount>";

    RequestConfig config = new RequestConfig.Builder().setListener(CreditCardDirectFragment.this)
        .setTitle("generic.DirektPaymentProcess").setContent(content)
        .setHint("direktPayment").setSensitive().build();

    TaskLauncher.launch(config);

  }

  /**
   * Checks the fields top to bottom and stops at the first failure, showing one message and moving
   * focus there; owner, card number, expiry and CVC share cardErrorView, so only one card message
   * is visible at a time.
   */
  public final boolean validateInput() {
    hideErrors();

    String phone = phoneEdit.getText().toString();
    phone = PhoneNumberUtils.normalizePhoneNumber(phone);
    // The normalized number is written back so the user sees what will be sent and saved.
    phoneEdit.setText(phone);

    // The normalized number must have 11 to 15 characters and start with 0; a 10-character value
    // fails even when it starts with 0.
    if ((phone.length() < 11) || (phone.length() > 15) || !(phone.startsWith("0"))) {
      phoneErrorView.setVisibility(View.VISIBLE);
      phoneErrorView.setText(R.string.err_reg_mob);
      // The error text is focused at once so a scrolling parent can show it, and the input gets
      // focus after the delay.
      focusView(phoneErrorView);
      focusViewDelayed(phoneEdit);
      return false;
    }

    if (StringUtils2.isEmpty(cardOwnerEdit.getText().toString())) {
      cardErrorView.setVisibility(View.VISIBLE);
      cardErrorView.setText(R.string.err_feld_leer);
      focusViewDelayed(cardOwnerEdit);
      return false;
    }

    String cardNr = cardNumberEdit.getText().toString();
    cardNr = cardNr.replace(" ", "");
    if (!(CardNumberValidator.isValidCardNumber(cardNr))) {
      cardErrorView.setVisibility(View.VISIBLE);
      cardErrorView.setText(R.string.lbl_info_KKNr);
      focusViewDelayed(cardNumberEdit);
      return false;
    }

    if (!(validateExpiry())) {
      focusViewDelayed(expiryDateEdit);
      return false;
    }

    if (StringUtils2.isEmpty(cvcEdit.getText().toString())) {
      cardErrorView.setVisibility(View.VISIBLE);
      cardErrorView.setText(R.string.err_feld_leer);
      focusViewDelayed(cvcEdit);
      return false;
    }

    String email = emailEdit.getText().toString();
    // Email is optional: an empty field passes, while a non-empty one must satisfy EmailValidator.
    if (StringUtils2.isNotEmpty(email)) {
      if (!(new EmailValidator().isValid(email))) {
        emailErrorView.setVisibility(View.VISIBLE);
        emailErrorView.setText(R.string.pay_quitt_per_email);
        focusViewDelayed(emailEdit);
        return false;
      }
    }

    // The terms box gets only the message, with no focus move.
    if (!(agbCheckBox.isChecked())) {
      termsErrorView.setVisibility(View.VISIBLE);
      termsErrorView.setText(R.string.err_reg_agb);
      return false;
    }

    return true;
  }

  /**
   * Accepts only MM/yy or MM/yyyy, checks the slash at index 2 before parsing, and rejects a
   * parsed month start that lies before the current moment.
   */
  public final boolean validateExpiry() {
    String expiryString = expiryDateEdit.getText().toString();

    // Monatsangabe in Verfallsdatum?
    if (StringUtils2.isEmpty(expiryString) || ((expiryString.length() != 7) && (expiryString.length() != 5))
        || !(expiryString.substring(2, 3).equals("/"))) {
      // The length must be 5 or 7 and index 2 must hold the slash, so an entry with a single-digit
      // month, which puts the slash at index 1, fails here.
      cardErrorView.setVisibility(View.VISIBLE);
      cardErrorView.setText(R.string.invalid_data);
      return false;
    }

    String expiryPattern = "";
    // The pattern follows from the length already checked above, so one of the two branches always
    // applies.
    if (expiryString.length() == 5) {
      expiryPattern = "MM/yy";
    } else {
      if (expiryString.length() == 7) {
        expiryPattern = "MM/yyyy";
      }
    }

    SimpleDateFormat parser = new SimpleDateFormat(expiryPattern, Locale.getDefault());
    Calendar calendar = Calendar.getInstance();
    try {
      calendar.setTime(parser.parse(expiryString));

      // The parser yields the first day of the given month at midnight, so the difference turns
      // negative once that instant has passed.
      long mdiff = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

      if (mdiff < 0) {
        cardErrorView.setVisibility(View.VISIBLE);
        cardErrorView.setText(R.string.err_reg_kk_datum);
        return false;
      }

    } catch (ParseException e) {
      // A non-numeric month or year ends up here with the generic invalid-data message.
      cardErrorView.setVisibility(View.VISIBLE);
      cardErrorView.setText(R.string.invalid_data);
      return false;
    }

    return true;
  }

  /**
   * Copies the form into paymentData; it is called only after validateInput succeeded, so
   * parseExpiryDate gets a string of length 5 or 7.
   */
  public final void fillPaymentData() {
    paymentData.setPaymentType("BEZ_CREDITCARD");
    paymentData.setCreditCardOwner(cardOwnerEdit.getText().toString());
    paymentData.setCreditCardNumber(cardNumberEdit.getText().toString().replace(" ", ""));

    paymentData.setExpireDateText(expiryDateEdit.getText().toString());
    paymentData.setCvc(cvcEdit.getText().toString());
    paymentData.setControlMediaType("KM_KREDITKARTE");
    // The card number also serves as the control-media number.
    paymentData.setControlMediaNumber(cardNumberEdit.getText().toString().replace(" ", ""));
    paymentData.setControlMediaDate(parseExpiryDate());
  }

  /**
   * Repeats the pattern choice of validateExpiry, but returns null instead of showing an error
   * when parsing fails.
   */
  public final Date parseExpiryDate() {
    String expiryDateStr = expiryDateEdit.getText().toString();

    String expDatePattern = "";
    if (expiryDateStr.length() == 5) {
      expDatePattern = "MM/yy";
    } else {
      if (expiryDateStr.length() == 7) {
        expDatePattern = "MM/yyyy";
      }
    }

    SimpleDateFormat expDateParser = new SimpleDateFormat(expDatePattern, Locale.getDefault());
    Calendar calendar = Calendar.getInstance();
    try {
      calendar.setTime(expDateParser.parse(expiryDateStr));
    } catch (ParseException e) {
      return null;
    }
    return calendar.getTime();
  }

  /**
   * Resets all four error texts to GONE so only the failure found by the current validation run is
   * shown.
   */
  public final void hideErrors() {
    phoneErrorView.setVisibility(View.GONE);
    cardErrorView.setVisibility(View.GONE);
    emailErrorView.setVisibility(View.GONE);
    termsErrorView.setVisibility(View.GONE);
  }

  @Override
  public void onFocusChange(View view, boolean focused) {

    // The picker opens only when the field gains focus; losing focus does nothing.
    if ((view == expiryDateEdit) && focused) {
      UrlOpener.DateDialogs.showDateDialog(getActivity(), 1,
          CreditCardDirectFragment.this);
    }
  }

  @Override
  public void onDateSelected(Calendar calendar) {
    expiryDateEdit.setText(DateUtil.formatMonthYearSlash(calendar));
    this.calendar = calendar;
  }

  public final void focusView(View view) {
    view.requestFocus();
    // Also asks the parent for child focus, because requestFocus alone has no effect on a TextView
    // that cannot take focus, such as the error text.
    view.getParent().requestChildFocus(view, view);
  }

  public final void focusViewDelayed(final View view) {
    if (view != null) {
      // Focus moves after 500 ms, and the isAdded check drops it if the fragment was detached in
      // the meantime.
      view.postDelayed(new Runnable() {

        @Override
        public void run() {
          if (isAdded()) {
            view.requestFocus();
          }
        }
      }, 500);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {

    // Only request code 2 is handled, and only when the first permission was granted; the phone
    // field then gets getScreenId's value.
    if (requestCode == 2) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        phoneEdit.setText(getScreenId());
      }
    }
  }

  // ---Callback von Direktzahlungs-Anfrage---
  @Override
  public void onProcessResult(String processName) {

    // The pending message is consumed here, so a second read would find it gone; a non-empty
    // message is treated as an error of the reporting process.
    String mtext = ProcessDataHandler.consumePendingMessageText();

    // For every process except activation, a message ends handling with an error dialog;
    // activation handles its message below, where it also clears the stored uid.
    if (StringUtils2.isNotEmpty(mtext) && processName.compareTo("generic.FreischaltenProzess") != 0) {
      PaymentRequest payRequest = new PaymentRequest.Builder()
          .setContext(getActivity()).setSource(processName).setMessage(mtext)
          .setDetail(getString(R.string.msg_FehlerVerarb)).build();
      UrlOpener.ErrorDialogs.showErrorFromResult(payRequest);
      return;
    }

    if (processName.compareTo("generic.DirektPaymentProcess") == 0) {

      // ---*** Daten übernehmen ***---
      paymentResponse = ProcessDataHandler.getDirectPayment();

      // Codes 0 and 1 go straight to registration, and any other code only shows a toast; the 3DS
      // path in ThreeDsTask continues on code 3 instead.
      int rcode = paymentResponse.getResultCode();
      if ((rcode == 0) || (rcode == 1)) {
        submitPayment();
      } else {
        Toast.makeText(getActivity(),
            getString(R.string.err_kk_validation_failed),
            Toast.LENGTH_SHORT).show();
      }

    } else {
      if (processName.compareTo("generic.FreischaltenProzess") == 0) {

        if (StringUtils2.isNotEmpty(mtext)) {
          Context ctx = getActivity();
          TicketDatabase db = TicketDatabase.getInstance(ctx);
          // Clearing the uid removes the value onResponse stored before activation was launched.
          db.setConfigItem("uid", "");
          PaymentRequest payRequest = new PaymentRequest.Builder()
              .setContext(getActivity()).setSource(processName).setMessage(mtext).build();
          UrlOpener.ErrorDialogs.showErrorFromResult(payRequest);
        } else {
          // userId was set in onResponse before this process was launched.
          ClientInfo.setUser(userId, null);
        }

      } else {
        if (processName.compareTo("generic.TicketErwerbsProzess") == 0) {

          AppLog.info(getScreenTag(), "ticketerwerbsprocess wurde durchgeführt");
          if (StringUtils2.isNotEmpty(mtext)) {
            PaymentRequest payRequest = new PaymentRequest.Builder()
                .setContext(getActivity()).setSource(processName).setMessage(mtext)
                .setDetail(getString(R.string.msg_FehlerVerarb)).build();
            UrlOpener.ErrorDialogs.showErrorFromResult(payRequest);
          } else {
            // Versenden
            if (ExternalStartHelper.getTicketRequest().isClipTicket()) {
              // A clip-ticket request is also broadcast before the purchased-tickets screen opens.
              broadcastClipTicket();
            }

            FragmentNavigator nav = getNavigator();
            if (nav != null) {
              nav.openById(R.id.btn_GekaufteTickets);
            }
          }
          // Tracked on both outcomes, with the ticketOrder built in onResponse.
          AnalyticsEvents.trackPurchase(processName, mtext, ticketOrder);
        }
      }
    }
  }

  /**
   * Registers the user with the card details as payment type BEZ_CREDITCARDDIREKT; this fragment
   * is passed as the task's callback, where onResult starts the 3DS post and onResponse continues
   * after registration.
   */
  public final void submitPayment() {
    Toast.makeText(getActivity(), "Karte ohne 3DS", Toast.LENGTH_SHORT).show();

    RegistrationData registrationData = new RegistrationData();

    registrationData.registrationMode = 10;
    registrationData.mobile = PhoneNumberUtils.normalizePhoneNumber(phoneEdit.getText().toString());
    registrationData.kvpMode = SettingsCache.getCachedValue();
    registrationData.infoAccepted = true;

    registrationData.paymentSettings.type = "BEZ_CREDITCARDDIREKT";

    registrationData.paymentSettings.inh = paymentData.getCreditCardOwner();

    registrationData.paymentSettings.kartenNr = paymentData.getCreditCardNumber();
    // Owner, number, expiry and CVC come from paymentData, so fillPaymentData must have run; both
    // the submit path and the 3DS path reach here only after a submit has filled it.
    registrationData.paymentSettings.gueltigBis = paymentData.getExpireDate();

    registrationData.paymentSettings.cvc = paymentData.getCvc();

    registrationData.email = emailEdit.getText().toString();
    registrationData.kmNumber = paymentData.getCreditCardNumber();
    registrationData.kmType = "KM_KREDITKARTE";
    registrationData.kmValidUntil = paymentData.getExpireDate();
    // The progress dialog is passed to the task rather than dismissed here.
    Dialog dialog = UrlOpener.ProgressDialogs.showWorkingDialog(getActivity());

    RegisterTask task = new RegisterTask(getActivity(), this, registrationData, dialog);
    task.execute();
  }

  /**
   * The three strings are forwarded in order as MD, PaRes and the URL that the 3DS form is posted
   * to.
   */
  @Override
  public void onResult(String arg0, String arg1, String arg2) {
    AppLog.error(getScreenTag(), "onAuthorizationCompleted");

    startThreeDsValidation(arg0, arg1, arg2);
  }

  /**
   * Shows the message as an error of the registration process; no retry is started.
   */
  @Override
  public void onError(String arg0) {
    String msg = arg0;

    PaymentRequest payRequest = new PaymentRequest.Builder().setContext(getActivity())
        .setSource("web.RegisterProzess").setMessage(msg).build();
    UrlOpener.ErrorDialogs.showErrorFromResult(payRequest);

  }

  @Override
  public void onLoadError(int arg0, String arg1, String arg2) {
    AppLog.error(getScreenTag(), "onAuthorizationWebPageLoadingError");

  }

  @Override
  public void onError(int arg0) {
    AppLog.error(getScreenTag(), "onAuthorizationWebPageLoadingProgressChanged");
  }

  /**
   * Stores the normalized phone as uid, then launches activation and ticket purchase with the
   * registration's process reference as their shared cookie name.
   */
  @Override
  public void onResponse(ServiceResponse response) {
    AppLog.info(getScreenTag(), "user registered");
    String cookieName = ProcessDataHandler.getRegister().getProcRef();
    String user = PhoneNumberUtils.normalizePhoneNumber(phoneEdit.getText().toString());
    userId = user;

    // UID direkt in DB speichern
    Context ctx = getActivity();
    TicketDatabase db = TicketDatabase.getInstance(ctx);
    db.setConfigItem("uid", userId);

    // ---*** Prozess zur Freischaltung starten ***---
    RequestConfig config = new RequestConfig.Builder().setListener(CreditCardDirectFragment.this)
        .setTitle("generic.FreischaltenProzess").setHint("nutzerFreischalten")
        .setCookieName(cookieName).build();
    TaskLauncher.launch(config);

    String cvc = paymentData.getCvc();
    String payRef = paymentResponse.getPaymentRef();
    // The purchase body carries the assortment XML, the payment reference from paymentResponse,
    // the CVC as ccRef, the portal element and any extra ticket parameters.
    String assort = AssortmentHelper.buildAssortmentXml(getActivity());

    // ---*** Zusaetzliche Parameter ***---
    Pair<TravelEvent.Builder, String> tktParams = ExternalStartHelper.getTicketRequest().buildRequestXml();
    TravelEvent.Builder tktBuilder;
    // Falls back to an empty builder when the ticket request supplies none, so build() below
    // always has a builder to work on.
    if (tktParams.first == null) {
      tktBuilder = new TravelEvent.Builder();
    } else {
      tktBuilder = tktParams.first;
    }

    String ticketParams = tktParams.second;

    RequestConfig ticketConfig = new RequestConfig.Builder().setListener(CreditCardDirectFragment.this)
        .setTitle("generic.TicketErwerbsProzess")
        .setContent(//
            "<fbe>" +
                assort +
                "<payRef>" + payRef + "</payRef>" +
                "<ccRef>" + cvc + "</ccRef>" +
                "<ausgabePortal><handyTicketPortal /></ausgabePortal>" +
                ticketParams +
                "</fbe>")
        .setCookieName(cookieName)
        .setUserId(userId)
        .build();
    TaskLauncher.launch(ticketConfig);

    // ticketOrder is assigned after both launches; onProcessResult hands it to analytics when the
    // purchase result arrives.
    ticketOrder = tktBuilder.build();
  }

  // 3DS
  public final void startThreeDsValidation(String md, String paRes, String subUrl) {
    AppLog.error(getScreenTag(), "### validate");

    final String url = subUrl;

    // MD and PaRes are encoded as a UTF-8 form body; an IOException is only printed, and whatever
    // was written so far becomes the body.
    List<NameValuePair> pairs = new LinkedList<NameValuePair>();
    pairs.add(new BasicNameValuePair("MD", md));
    pairs.add(new BasicNameValuePair("PaRes", paRes));

    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
      entity.writeTo(bos);
    } catch (IOException e) {
      e.printStackTrace();
    }

    final String data = bos.toString();

    final Activity activity = getActivity();

    AppLog.error(getScreenTag(), "### call V3dsTask do request...");
    // AsyncTask.execute has to be called on the main thread, so the task is started through
    // runOnUiThread; getActivity is dereferenced here and must not be null.
    activity.runOnUiThread(new Runnable() {
      public void run() {
        AppLog.debug("UI thread", "I am the UI thread");
        new ThreeDsTask().execute(url, data);
      }
    });
  }

  /**
   * Posts the form body off the main thread and interprets the XML reply in onPostExecute on the
   * main thread.
   */
  public class ThreeDsTask extends AsyncTask<String, Void, String> {

    @Override
    public String doInBackground(String... arg0) {
      AppLog.error(getScreenTag(), "### do request...");

      // arg0[0] is the URL and arg0[1] the encoded body, in the order startThreeDsValidation
      // passes them.
      String res = HttpPostHelper.postRequest(arg0[0], arg0[1]);

      AppLog.error(getScreenTag(), "### request done...");

      return res;
    }

    @Override
    public void onPostExecute(String result) {

      // An empty or missing reply becomes an error document carrying the timeout message, so it
      // takes the same branch as a server-reported error.
      if (!StringUtils2.isNotEmpty(result)) {
        String errString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<mserviceResponse error=\"1\">" +
            "<error>" + ExternalStartHelper.getAppContext().getString(R.string.msg_Timeout) + "</error>" +
            "</mserviceResponse>";
        result = errString;
      }

      Element xmlNode = XmlParser.parseXml(result);
      String errorCode = xmlNode.getAttribute("error");

      // Any non-empty error attribute counts as failure; the text of the first error element is
      // shown if one exists, otherwise the attribute value itself.
      if (StringUtils2.isNotEmpty(errorCode)) {
        String errorText = errorCode;
        if (xmlNode.getElementsByTagName("error").getLength() > 0) {
          errorText = xmlNode.getElementsByTagName("error").item(0).getTextContent();
        }
        PaymentRequest payRequest = new PaymentRequest.Builder()
            .setContext(getActivity())
            .setSource("3DS authorization").setMessage(errorText)
            .setDetail("Fehler beim Versuch die Autorisierung durchzuführen.").build();
        UrlOpener.ErrorDialogs.showErrorFromResult(payRequest);
      } else {
        // Walks processes, then process, then direktPaymentResponse, taking the first match at
        // each level.
        Element processes = (Element) xmlNode.getElementsByTagName("processes").item(0);
      //--- Anfrage beantworten und Antwort auswerten ---
        Element processRef = (Element) processes.getElementsByTagName("process").item(0);

        Element direktPaymentResponseElement = (Element) processRef.getElementsByTagName(
            "direktPaymentResponse").item(0);
        // Replaces the earlier paymentResponse, so the payment reference later read in onResponse
        // comes from this reply.
        paymentResponse = new DirektPaymentResponse(direktPaymentResponseElement);

        int rcode = paymentResponse.getResultCode();
        // Only result code 3 continues to registration.
        if (rcode == 3) {
          // validated
          submitPayment();
        } else {
          PaymentRequest payRequest = new PaymentRequest.Builder().setContext(getActivity()).setSource("3DS authorization").setMessage(errorCode)
              .setDetail("Nicht authorisiert!").build();
          UrlOpener.ErrorDialogs.showErrorFromResult(payRequest);
        }
      }
    }
  }

}
