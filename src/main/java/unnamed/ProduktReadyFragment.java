/*
 * Shows one priced ticket product and carries its purchase through to the bought-ticket screen.
 * Once the view exists, the fragment binds the shared ticket request from ExternalStartHelper,
 * asks the backend for a price and loads payment methods. Every backend reply comes back through
 * onProcessResult, keyed by process name, which updates the view or starts the next request. A
 * purchase runs from startBuy or onSelected, through a PIN from storage or the fingerprint dialog,
 * to startPayment or startPaymentMethod, which choose the purchase builder, PayPal, coupon, card
 * router or Google Pay path. Google Pay first fetches a merchant id and returns through
 * onActivityResult with request code 991.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalCheckoutRequest;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.paymentview.PaymentView;
import de.norlalin.htd.android.lib.ui.view.produktreadyview.PaymentMethodAdapter;
import de.norlalin.htd.android.lib.ui.view.produktreadyview.ProduktReadyView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements several listener interfaces so that the product view, the payment sheet, dialogs and
 * backend tasks all call back into this one object; each RequestConfig built here names this
 * instance as its listener.
 */
public class ProduktReadyFragment extends BaseTicketFragment
    implements ProcessResultListener, AdapterView.OnItemClickListener, ResultCallback, CountListener, BuyActionListener, PaymentMethodAdapter.PaymentSelectListener {
  /**
   * Selection filter from the latest price reply, or null when that reply has none or failed;
   * onItemClick reads its param type to set the chosen bit.
   */
  public SearchFilter filterDefinition;
  /**
   * Latest price inquiry result, replaced on every price reply and possibly null; startBuy and
   * startPayPal check for null before using it, while the payment paths read it directly.
   */
  public PriceInfo productInfo;
  public UserPaymentMethod selectedPaymentMethod;
  /**
   * Set only by the coupon dialog callback, to the coupon whose balance was too small; while it
   * holds a COUPON method, later purchases pass isCouponPayment and charge the price minus the
   * coupon balance. onAction code 10 and onDestroyView clear it.
   */
  public UserPaymentMethod previousPaymentMethod;
  /**
   * Built in onViewCreated from isLoggedIn; flag A gates login-only paths throughout, so every
   * method reading it needs the view to have been created first.
   */
  public SettingsFlags userSession;
  /**
   * Text returned by bindTicket after a price set is applied; it is passed to PaymentFlowRouter
   * for card, PayPal express and phone-bill payments.
   */
  public String ticketFilterText;
  /**
   * Created in onViewCreated, so hideProgress and onProgress must not run before the view exists.
   */
  public PaymentFlow errorHandler;
  public ProduktReadyView produktReadyView;
  public ListView selectListView;
  public PaymentView paymentsView;
  /**
   * Holds the PIN of the current attempt; onSaveInstanceState writes it to the bundle and onCreate
   * restores it after the fragment is recreated.
   */
  public PhoneCredentials paymentState;
  /**
   * Rows that back the selection list; buildMenuRows replaces the list, and onItemClick indexes it
   * by the clicked position.
   */
  public ArrayList<HashMap<String, Object>> menuRows;
  /**
   * Kept per instance, so a new fragment instance shows the pre-purchase information again.
   */
  public boolean informationShown;

  public ProduktReadyFragment() {
    this.paymentState = new PhoneCredentials();
    this.menuRows = new ArrayList<HashMap<String, Object>>();
    this.informationShown = false;
  }

  /**
   * Without a price, shows an error and stops; without flag A, opens login. With flag A, a stored
   * PIN pays at once; otherwise the fingerprint dialog supplies the PIN when a method is selected.
   * With no method selected, startPayment receives an empty PIN and only records it and shows a
   * toast.
   */
  public final void startBuy() {
    if (this.productInfo == null) {
      UrlOpener.ErrorDialogs.showTicketPrice(getContext());
      return;
    }
    if (this.userSession.isFlagA()) {
      String pin = getStoredPin();
      if (StringUtils2.hasText(pin)) {
        this.paymentState.setPin(pin);
        startPayment(pin);
      }
      else if (this.selectedPaymentMethod != null) {
        FingerprintHandler.showFingerprintDialog(getActivity(), new CheckboxBinder()
            {
              @Override
              public void onResult(String pin) {
                ProduktReadyFragment.this.startPayment(pin);
              }
            });
      } else {
        proceedWithoutToken();
      }
    } else {
      requestLogin();
    }
  }

  /**
   * Reached from startBuy only when no payment method is selected, so startPayment takes its
   * no-method branch.
   */
  public final void proceedWithoutToken() {
    startPayment("");
  }

  /**
   * Publishes the direct payment methods to the product view. Google Pay is dropped when Play
   * services report anything but 0 (ConnectionResult.SUCCESS) or when the readiness check answers
   * false. The readiness check is asynchronous, so on that path the list is set from inside its
   * callback.
   */
  public final void loadDirectPaymentButtons() {
    final ArrayList<PaymentMethod4> methods = ProcessDataHandler.getDirectPaymentMethods();
    final PaymentMethod4 googlePay = new PaymentMethod4("DIRECT_PAYMENT_GOOGLE_PAY");
    // The probe is built from the code alone, so contains() and remove() match it only through
    // PaymentMethod4 equality.
    if (methods.contains(googlePay)) {
      if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == 0) {
        (new GooglePayConfig()).checkReadyToPay(getActivity(), new ValueHandler<Boolean>()
            {
              @Override
              public void onResult(Boolean result) {
                if (!result) {
                  methods.remove(googlePay);
                }
                ProduktReadyFragment.this.produktReadyView.setDirectPaymentMethodsList(methods, ProduktReadyFragment.this);
              }
            });
      } else {
        methods.remove(googlePay);
        this.produktReadyView.setDirectPaymentMethodsList(methods, this);
      }
    } else {
      // This branch passes a freshly fetched list instead of methods.
      this.produktReadyView.setDirectPaymentMethodsList(ProcessDataHandler.getDirectPaymentMethods(), this);
    }
  }

  /**
   * Skipped for WSW_ABO tickets. With flag A it asks for the user's direct methods and sends the
   * client token; otherwise it asks for the organisation's methods with a null token and keep-open
   * enabled. Either reply reaches onProcessResult, which calls loadDirectPaymentButtons.
   */
  public void fetchDirectPaymentMethods() {
    Ticket3 request = ExternalStartHelper.getTicketRequest();
    if (request.resolveType() == Ticket3.TicketType.WSW_ABO) return;
    String token = null;
    if (this.userSession.isFlagA()) {
      token = ClientInfo.getToken();
    }
    String messageString = "<orgId>" + SettingsCache.getCachedValue() + "</orgId>";

    String processName = this.userSession.isFlagA() ? "web.FetchUserDirectPaymentProcess" : "web.FetchOrgDirectPaymentProcess";
    RequestConfig.Builder builder = (new RequestConfig.Builder()).setListener(this).setTitle(processName).setMessage(messageString).setText(token).disableCancel();
    if (!this.userSession.isFlagA()) {
      builder.enableKeepOpen();
    }

    TaskLauncher.launch(builder.build());
  }

  /**
   * Called only with flag A. WSW_ABO tickets use the abo process; both replies meet in the same
   * case of onProcessResult, which stores the methods and then calls fetchDirectPaymentMethods.
   */
  public final void fetchPaymentMethods() {
    if (ExternalStartHelper.getTicketRequest().resolveType() == Ticket3.TicketType.WSW_ABO) {
      fetchAboPaymentMethods();
      return;
    }
    TaskLauncher.launch(TicketRequests.unifiedPaymentMethods(this).build());
  }

  /**
   * The organisation id from SettingsCache goes inside a selectedOrgId element; the client token
   * is always sent because this path runs only with flag A.
   */
  public final void fetchAboPaymentMethods() {
    String message = "<selectedOrgId>" + SettingsCache.getCachedValue() + "</selectedOrgId>";
    TaskLauncher.launch((new RequestConfig.Builder())
        .setListener(this)
        .setTitle("abo.FetchAboPaymentMethodsProcess")
        .setMessage(message)
        .setText(ClientInfo.getToken())
        .build());
  }

  /**
   * Opens web login with a message, a navigation target of "byname" and this class as the start
   * point.
   */
  public final void requestLogin() {
    showFragment(WebLoginFragment.Factory.newInstance((new MessageParams.Builder())
          .setMsg(getString(R.string.msg_login_with))
          .setNavTo("byname")
          .setStartPointFromClass(ProduktReadyFragment.class)
          .build()));
  }

  /**
   * When the session reports that AGB acceptance is needed, the configured default AGB number is
   * stored as a string in the "agbs" config item.
   */
  public final void storeAgbs() {
    if (this.userSession.needsAgbAccept(getActivity())) {
      int agbRequired = TicketConfig.fromContext(getActivity()).getDefaultAgb();
      TicketDatabase.getInstance(getActivity()).setConfigItem("agbs", String.valueOf(agbRequired));
    }
  }

  /**
   * The flag is set only when the configured text is non-empty, so an empty text leaves it false
   * and a later call checks again.
   */
  public final void showInformationOnce() {
    if (!this.informationShown) {
      String infoText = TicketConfig.fromContext(getContext()).getTextBeforeBuyFromInfo();
      if (StringUtils2.hasText(infoText)) {
        this.informationShown = true;
        UrlOpener.InfoDialogs.showInfoWithTitle(getActivity(),
            getString(R.string.title_Informations), infoText, "DO_NOT_SHOW_VRR_ADAPT_TICKET_VALIDITY");
      }
    }
  }

  /**
   * Result 0 opens the add-payment-method screen unless the stored method list reports its
   * required methods, in which case a limit dialog is shown. Result 1 resets the main callback.
   * Other values do nothing.
   */
  @Override
  public void onValue(int result) {
    if (result == 0) {
      PaymentMethodList methodList = ProcessDataHandler.getDefaultResponse();
      if (methodList != null && methodList.hasRequiredMethods()) {
        UrlOpener.ErrorDialogs.showPaymentMethodLimit(getActivity());
      } else {
        showFragment(new PaymentMethodFragment());
      }
    } else if (result == 1) {
      NavigationListener callback = getMainCallback();
      if (callback != null) {
        callback.reset();
      }
    }
  }

  /**
   * Dispatches product-view buttons by code: 0 buy, 1 favourite toggle, 2 payment sheet, 3 and 6
   * login, 4 add payment method, 7 start point, 8 web-view dialog, 9 date, 10 dropping the coupon
   * pairing. Unknown codes are ignored.
   */
  @Override
  public void onAction(int action) {
    AppLog.debug("ProduktReady", "onProduktReadyClick()");
    switch (action) {
      case 0:
        startBuy();
        break;

      case 1: {
        // No favourite record can be built for some requests; then nothing changes.
        DataRecord favorit = ExternalStartHelper.getTicketRequest().buildTicketMessage();
        if (favorit != null) {
          TicketDatabase database = TicketDatabase.getInstance(getActivity());
          // A successful update marks the ticket as favourite. If updateFavorit returns false, the
          // record is looked up by id and deleted, and the button is set to state 0.
          if (database.updateFavorit(favorit)) {
            this.produktReadyView.setFavoritState(1);
            Toast.makeText(getActivity(),
                getString(R.string.msg_TicketFavoritGespeichert), Toast.LENGTH_SHORT).show();
            break;
          }
          this.produktReadyView.setFavoritState(0);
          database.deleteFavoritById(database.findFavoritId(favorit));
        }
        break;
      }

      case 2:
        openPaymentView();
        break;

      case 3:
      case 6:
        requestLogin();
        break;

      case 4:
        showFragment(new PaymentMethodFragment());
        break;

      case 7:
        showFragment(StartPointFragment.newInstance((new StartPoint2.StartPointBuilder())
              .setClass(ProduktReadyFragment.class)
              .build()));
        break;

      case 8:
        MessageDialogs.showWebViewDialog(getContext());
        break;

      case 9: {
        long dateMillis = ExternalStartHelper.getTicketRequest().getDateMillis();
        int dateMode = ExternalStartHelper.getTicketRequest().getDateMode();
        // A date mode of 0 is treated as 3. The dialog opens in mode 6 for mode 3 and in mode 5
        // otherwise, so 0 gives 6 and 1 gives 5. A picked date is written into the shared request,
        // and the price is fetched again.
        if (dateMode == 0)
          dateMode = 3;
        UrlOpener.DateDialogs.showDateDialogWithDate(getContext(), (dateMode == 3) ? 6 : 5, dateMillis,
            new DateCallback()
            {
              @Override
              public void onDateSelected(Calendar cal) {
                ExternalStartHelper.setDateFromCalendar(cal);
                ProduktReadyFragment.this.fetchPriceInfo();
              }
            });
        break;
      }

      case 10:
        // Clearing the previous method before onResult makes isCouponPayment false for the next
        // purchase, and updateBuyButton then shows the single selected method.
        this.previousPaymentMethod = null;
        onResult(this.selectedPaymentMethod);
        break;

      default:
        break;
    }
  }

  /**
   * Reads keys "21" (tickets left) and "22" (persons) from the first parameter map;
   * iterator().next() throws if productInfo has no maps. Returns an empty string unless flag A is
   * set and both values are non-empty.
   */
  public final String getTicketsLeftText() {
    HashMap<String, String> params = this.productInfo.getParamMaps().iterator().next();
    String ticketsLeft = params.get("21");
    String numberOfPersons = params.get("22");
    String preline = "";
    if (this.userSession.isFlagA() &&
      !StringUtils2.isEmpty(ticketsLeft) &&
      !StringUtils2.isEmpty(numberOfPersons)) {
      preline = getString(R.string.lbl_multitrack_ticket_left, ticketsLeft, numberOfPersons);
    }
    return preline;
  }

  /**
   * Only with flag A. Registering this fragment as back handler routes the back key to
   * handleBackPressed, which hides the sheet again.
   */
  public final void openPaymentView() {
    if (this.userSession.isFlagA()) {
      this.paymentsView.show();

      NavigationListener callback = getMainCallback();
      if (null != callback)
        callback.setBackHandler(this);
    }
  }

  /**
   * Chooses the abo or normal price process and wraps the second part of buildRequestXml in an fbe
   * envelope. The reply sets productInfo and filterDefinition in onProcessResult. Called after
   * view setup, after a date change and after a filter choice.
   */
  public final void fetchPriceInfo() {
    Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
    String requestType = ticketRequest.resolveType() == Ticket3.TicketType.WSW_ABO ? "generic.AboPreisAuskunftProzess" : "generic.PreisAuskunftProzess";
    String mesg = "<fbe><ausgabePortal><handyTicketPortal /></ausgabePortal>" + ticketRequest.buildRequestXml().second + "</fbe>";
    TaskLauncher.launch((new RequestConfig.Builder())
        .setListener(this)
        .setTitle(requestType)
        .setMessage(mesg)
        .build());
  }

  public final String formatPaymentLabel(UserPaymentMethod paymentMethod, boolean fallback) {
    if (paymentMethod == null)
      return null;
    return String.format("%s %d: %s %s", getString(R.string.title_payment), Integer.valueOf(fallback ? 1 : 2), getString(paymentMethod.getLabelResId()), paymentMethod.getDetailText());
  }

  /**
   * A value of -1 means the parameter is absent. Each other value sets the bit for the parameter
   * type parsed from "area", "time", "user", "qual" or "comf". The updated request is written back
   * so later readers of ExternalStartHelper see it.
   */
  public final Ticket3 applyFilterParams(ZoneFilterParams params) {
    Ticket3 request = ExternalStartHelper.getTicketRequest();
    if (params.areaId != -1) {
      request.setBit(SearchFilter.parseParamType("area"), params.areaId);
    }
    if (params.timeId != -1) {
      request.setBit(SearchFilter.parseParamType("time"), params.timeId);
    }
    if (params.userId != -1) {
      request.setBit(SearchFilter.parseParamType("user"), params.userId);
    }
    if (params.qualifier != -1) {
      request.setBit(SearchFilter.parseParamType("qual"), params.qualifier);
    }
    if (params.comfort != -1) {
      request.setBit(SearchFilter.parseParamType("comf"), params.comfort);
    }
    ExternalStartHelper.setTicketRequest(request);
    return request;
  }

  /**
   * Builds the analytics event for sendPurchase. An empty event is returned when the request
   * yields no builder. The total price is used unless it is empty, in which case the base price is
   * used. Validity dates come from the ticket when one is given.
   */
  public final TravelEvent buildPaymentRequest(Ticket2 ticket) {
    TravelEvent.Builder builder = ExternalStartHelper.getTicketRequest().buildRequestXml().first;
    if (builder == null) {
      return (new TravelEvent.Builder()).build();
    }
    if (null != this.productInfo) {
      String price = this.productInfo.getTotalPrice();
      builder.setValue(TextFormatUtils.parseDecimal(TextUtils.isEmpty(price) ?
            this.productInfo.getPrice() : price));
    }
    builder.setFavorite(this.produktReadyView.isFavorit());
    if (ticket != null) {
      builder.setStartDate(ticket.getGueltigBeginn())
        .setEndDate(ticket.getGueltigEnde());
    }
    return builder.build();
  }

  @Override
  public void hideProgress() {
    // Also dismisses the payment-flow dialog, so progress and that dialog close together.
    super.hideProgress();
    this.errorHandler.dismissDialog();
  }

  /**
   * With no selected method, the PIN is kept and a toast asks for a method. Otherwise the buy
   * button shows as started, and the path is chosen by payment system.
   */
  public final void startPayment(final String pin) {
    if (this.selectedPaymentMethod != null) {
      this.produktReadyView.onBuyStarted();
      // True only when a coupon was chosen first and lacked balance; the flag travels into every
      // purchase builder call below.
      final boolean isCouponPayment = (this.previousPaymentMethod != null && this.previousPaymentMethod.getPaymentSystem().equals("COUPON"));
      String paymentSystem = this.selectedPaymentMethod.getPaymentSystem();
      // LOGPAY and MONHEIM_PASS purchases go straight to the builder without PayPal data.
      if (paymentSystem.equals("LOGPAY") || paymentSystem.equals("MONHEIM_PASS")) {
        PurchaseRequestBuilder.INSTANCE.startPurchase(this, ExternalStartHelper.getTicketRequest(), this.productInfo, this.selectedPaymentMethod, pin, isCouponPayment, null);
      }
      else if (paymentSystem.equals("PAYPAL")) {
        // A zero price needs no PayPal authorisation and is bought directly.
        if (this.productInfo.isZeroPrice()) {
          PurchaseRequestBuilder.INSTANCE.startPurchase(this, ExternalStartHelper.getTicketRequest(), this.productInfo, this.selectedPaymentMethod, pin, isCouponPayment, null);
        }
        else if (this.selectedPaymentMethod.getPaymentType().equals("PAYPAL")) {
          try {
            PayPalHelper.collectDeviceData(getActivity(), new PayPalHelper.DeviceDataCallback()
                {
                  @Override
                  public void onDataCollected(String deviceData) {
                    PurchaseRequestBuilder.INSTANCE.startPurchase(ProduktReadyFragment.this, ExternalStartHelper.getTicketRequest(), ProduktReadyFragment.this.productInfo, ProduktReadyFragment.this.selectedPaymentMethod, pin, isCouponPayment, new NonceDeviceData(null, deviceData));
                  }
                });
          } catch (NoClassDefFoundError e) {
            UrlOpener.ErrorDialogs.showPaypalMissing(getContext());
          }
        } else {
          startPayPal(pin);
        }
      } else {
        if (paymentSystem.equals("COUPON")) {
          // A coupon whose balance covers the price pays alone. Otherwise the dialog picks a
          // second method: the coupon becomes previousPaymentMethod, and the buy button shows both
          // labels until the user buys again.
          if (this.selectedPaymentMethod.hasBalanceAtLeast(this.productInfo.getPriceValue())) {
            PurchaseRequestBuilder.INSTANCE.startCouponPurchase(this, ExternalStartHelper.getTicketRequest(), this.productInfo, pin);
            return;
          }
          UrlOpener.CouponDialogs.showDialogFragment(this, new ResultCallback()
              {
                @Override
                public void onResult(UserPaymentMethod paymentMethod) {
                  ProduktReadyFragment.this.previousPaymentMethod = ProduktReadyFragment.this.selectedPaymentMethod;
                  ProduktReadyFragment.this.selectedPaymentMethod = paymentMethod;
                  ProduktReadyFragment.this.produktReadyView.setBuyButtonState(1,
                      ProduktReadyFragment.this.formatPaymentLabel(paymentMethod, false),
                      ProduktReadyFragment.this.formatPaymentLabel(ProduktReadyFragment.this.previousPaymentMethod, true), -1);
                }
              },  this);
          return;
        }
        if (this.selectedPaymentMethod.getPaymentSystem().equals("MONHEIM_PASS")) {
          PurchaseRequestBuilder.INSTANCE.startMonheimPassPurchase(this, this.selectedPaymentMethod, pin);
        } else if (this.selectedPaymentMethod.getPaymentSystem().equals("GOOGLE_PAY")) {
          // Google Pay first fetches a merchant id; the reply in onProcessResult calls
          // startGooglePay.
          LogPayRegistry.getInstance().fetchMerchantId(this);
        }
      }
    } else {
      this.paymentState.setPin(pin);
      Toast.makeText(getContext(), "Please select payment method", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The SimpleAdapter maps the "title" and "icon" keys of each row onto the row views; "filterpos"
   * stays in the row for onItemClick.
   */
  public final void showFilterList(ListView listView, SearchFilter filter) {
    buildMenuRows(filter);

    SimpleAdapter adapter = new SimpleAdapter(getActivity(), this.menuRows, R.layout.menu_row, new String[] { "title", "icon" }, new int[] { R.id.txt_title, R.id.img_user });

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    updateTitle(filter.getTitle());
    MessageDialogs.showInfoMessage(getActivity(), filter.getHint());
  }

  /**
   * An empty date gives the "valid from" label followed by the text for "immediately"; otherwise
   * the XML date is parsed and formatted through the session.
   */
  public final String formatValidFrom(String vfd) {
    String vfdText = getText(R.string.msg_GueltigAb) + " ";
    if (vfd.length() != 0) {
      Calendar calDate = DateUtil.parseXmlDate(vfd);
      vfdText = vfdText + this.userSession.formatDate(calDate);
    } else {
      vfdText = vfdText + getText(R.string.msg_Sofort);
    }
    return vfdText;
  }

  /**
   * With no error and a stored list, the sheet shows the methods and the first one becomes
   * selected; an empty list sets buy-button state 2. An error shows a dialog whose dismissal goes
   * back when its code is 10. With no error and no list, nothing changes.
   */
  public final void handlePaymentMethods(final ProcessResult result) {
    PaymentMethodList methodList = ProcessDataHandler.getDefaultResponse();
    if (result == null && methodList != null) {
      ArrayList<UserPaymentMethod> methods = methodList.getPaymentMethods();
      this.paymentsView.setPaymentMethods(methods);
      if (methods.isEmpty()) {
        this.produktReadyView.setBuyButtonState(2);
      } else {
        this.selectedPaymentMethod = methods.get(0);
        this.produktReadyView.setBuyButtonState(1, formatPaymentText(this.selectedPaymentMethod));
      }
    } else if (result != null) {
      UrlOpener.ErrorDialogs.showErrorFromResult((new PaymentRequest.Builder())
          .setContext(getActivity())
          .setDescription("web.FetchPaymentMethodsUnifiedProcess")
          .setToken(result.getMessage())
          .setHandler(new NoOpCallback()
            {
              @Override
              public void onDismiss() {
                NavigationListener callback = ProduktReadyFragment.this.getMainCallback();
                if (null != callback && result
                  .getCode() == 10) {
                  callback.onBackPressed();
                }
              }
            }).build());
    }
  }

  /**
   * Charges the total price text, or with a coupon pairing the price value minus the coupon
   * balance, so a price of 5 with a balance of 2 asks Google Pay for 3. resolveTask delivers the
   * outcome to onActivityResult with request code 991.
   */
  public final void startGooglePay(String merchantId) {
    boolean isCouponPayment = (this.previousPaymentMethod != null && this.previousPaymentMethod.getPaymentSystem().equals("COUPON"));
    String price = this.productInfo.getTotalPriceText();
    if (isCouponPayment) {
      price = this.productInfo.getPriceValue().subtract(this.previousPaymentMethod.getBalanceValue()).toString();
    }
    GooglePayConfig gpayUtil = new GooglePayConfig();
    PaymentDataRequest request = PaymentDataRequest.fromJson(gpayUtil.buildPaymentDataRequest(price, merchantId).toString());
    AutoResolveHelper.resolveTask(gpayUtil.createPaymentsClient(getActivity()).loadPaymentData(request), getActivity(), 991);
  }

  /**
   * The filter string holds one character per option; each '1' at index i adds a row with
   * filterpos i and its configured label. For "0101", rows are created for positions 1 and 3.
   */
  public final void buildMenuRows(SearchFilter filter) {
    this.menuRows = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < filter.getFilter().length(); i++) {
      if (filter.getFilter().charAt(i) == '1') {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("icon", Integer.valueOf(R.drawable.ic_eintrag));
        row.put("filterpos", String.valueOf(i));
        row.put("title", TicketConfig.fromContext(getActivity())
            .getItem(filter.getParamType(), i).getLabel());
        this.menuRows.add(row);
      }
    }
  }

  /**
   * With flag A, runs a PayPal checkout with the "authorize" intent and the "commit" action for
   * the price, reduced by the coupon balance when paired. The nonce then goes to the purchase
   * builder without device data. Without flag A, the express flow runs through PaymentFlowRouter.
   */
  public final void startPayPal(final String pin) {
    if (this.productInfo == null) {
      UrlOpener.ErrorDialogs.showTicketPrice(getContext());
      return;
    }
    if (this.userSession.isFlagA()) {
      final boolean isCouponPayment = (this.previousPaymentMethod != null && this.previousPaymentMethod.getPaymentSystem().equals("COUPON"));
      try { String price = this.productInfo.getTotalPriceText();
        if (isCouponPayment) {
          price = this.productInfo.getPriceValue().subtract(this.previousPaymentMethod.getBalanceValue()).toString();
        }
        PayPalCheckoutRequest request = new PayPalCheckoutRequest(price);
        request.setIntent("authorize");
        request.setUserAction("commit");
        request.setCurrencyCode(this.productInfo.getCurrency());
        PayPalHelper.startPayPal(getActivity(), this, request, new PayPalHelper.PayPalCallback()
            {
              @Override
              public void onSuccess(PayPalAccountNonce nonceDetails) {
                NonceDeviceData noncedeviceData = new NonceDeviceData(nonceDetails.getString(), null);
                PurchaseRequestBuilder.INSTANCE.startPurchase(ProduktReadyFragment.this, ExternalStartHelper.getTicketRequest(), ProduktReadyFragment.this.productInfo, ProduktReadyFragment.this.selectedPaymentMethod, pin, isCouponPayment, noncedeviceData);
              }

              @Override
              public void onError(String error) {
                if (StringUtils2.isEmpty(error)) {
                  // An empty PayPal error message is replaced by the generic "try later" text.
                  error = ProduktReadyFragment.this.getString(R.string.err_msg_please_try_later);
                }
                UrlOpener.ErrorDialogs.showErrorMessage(ProduktReadyFragment.this.getContext(), error);
              }
            },  "CHECKOUT"); } catch (NoClassDefFoundError e)
      { UrlOpener.ErrorDialogs.showPaypalMissing(getContext()); }

    } else {
      PaymentFlowRouter router = new PaymentFlowRouter(null, false);
      router.startPayment(getActivity(), this.productInfo, this.ticketFilterText, "DIRECT_PAYMENT_PAYPAL_EXPRESS");
    }
  }

  /**
   * The token is the pending error message of the price reply; an empty token means success. A
   * non-empty token shows an error dialog and resets the buy button through onBuyFailed.
   */
  public final void showProductResult(SearchFilter filterDefinition, PriceInfo productInfo, String token) {
    if (token.length() == 0) {
      // This path runs only on success. A selection filter means the user must still pick an
      // option: the product view is hidden and the choice list is shown.
      if (productInfo.isAvailable()) {
        if (filterDefinition != null) {
          this.produktReadyView.setVisibility(View.GONE);
          this.selectListView.setVisibility(View.VISIBLE);
          showFilterList(this.selectListView, filterDefinition);
        } else {
          // A returned price set is written into the shared request, and the text from bindTicket
          // is kept for the payment routers.
          if (productInfo.getPriceSet() != null) {
            ZoneFilterParams zoneParams = productInfo.getPriceSet();
            Ticket3 filteredRequest = applyFilterParams(zoneParams);
            this.ticketFilterText = this.produktReadyView.bindTicket(filteredRequest);
          }
          showPrice(productInfo);
          this.produktReadyView.setValidFrom(formatValidFrom(productInfo.getVfdText()), productInfo.getInfoText());
        }
      } else {
        UrlOpener.ErrorDialogs.showTicketUnavailable(getActivity());
        this.produktReadyView.onBuyFailed();
      }
    } else {
      UrlOpener.ErrorDialogs.showErrorFromResult((new PaymentRequest.Builder())
          .setContext(getActivity())
          .setDescription("web.RegisterProzess")
          .setToken(token)
          .setReference(getString(R.string.msg_FehlerVerarb)).build());

      this.produktReadyView.onBuyFailed();
    }
  }

  /**
   * Ends a purchase reply. A result with a message shows an error dialog and restores the buy
   * button; dismissal goes back when the code is 10. No message counts as success: clip tickets
   * are broadcast, and the bought-tickets screen opens.
   */
  public final void handleFetchError(String methodName, final ProcessResult result) {
    if (result != null && StringUtils2.hasText(result.getMessage())) {
      UrlOpener.ErrorDialogs.showErrorFromResult((new PaymentRequest.Builder())
          .setContext(getActivity())
          .setDescription(methodName)
          .setToken(result.getMessage())
          .setReference(getString(R.string.msg_FehlerVerarb))
          .setHandler(new NoOpCallback()
            {
              @Override
              public void onDismiss() {
                if (ProduktReadyFragment.this.getMainCallback() != null && result
                  .getCode() == 10) {
                  ProduktReadyFragment.this.getMainCallback().onBackPressed();
                }
              }
            }).build());
      updateBuyButton(this.selectedPaymentMethod);
    } else {
      if (ExternalStartHelper.getTicketRequest().isClipTicket()) {
        broadcastClipTicket();
      }
      FragmentNavigator navigator = getNavigator();
      if (null != navigator)
        navigator.openById(R.id.btn_GekaufteTickets);
    }
  }

  /**
   * Dispatches a tapped direct-payment button by code. PayPal express and Google Pay need flag A
   * and otherwise open the PIN login; credit card needs flag A and otherwise opens web login.
   * Phone-bill payment runs either way, and unknown codes do nothing.
   */
  public final void startPaymentMethod(final String pin, PaymentMethod4 method) {
    String paymentType = method.getCode();
    boolean payPool = this.userSession.isFlagA();

    if (paymentType.equals("DIRECT_PAYMENT_PAYPAL_EXPRESS")) {
      if (payPool) {
        // A PAYPAL method is built here so that the checkout callback in startPayPal has a
        // selected method to pass to the purchase builder.
        this.selectedPaymentMethod = new UserPaymentMethod(
            UserPaymentMethod.Companion.createFromPaymentSystem("PAYPAL"));
        startPayPal(pin);
      } else {
        showPinLogin();
      }
    } else if (paymentType.equals("DIRECT_PAYMENT_CREDIT_CARD")) {
      if (!payPool) {
        requestLogin();
      } else {
        PaymentFlowRouter paymentFlowRouter = new PaymentFlowRouter(pin, true);
        paymentFlowRouter.startPayment(getActivity(), this.productInfo, this.ticketFilterText, "DIRECT_PAYMENT_CREDIT_CARD");
      }
    } else if (paymentType.equals("DIRECT_PAYMENT_GOOGLE_PAY")) {
      if (payPool) {
        LogPayRegistry.getInstance().fetchMerchantId(this);
      } else {
        showPinLogin();
      }
    } else if (paymentType.equals("DIRECT_PAYMENT_MNO")) {
      // Paying by phone bill checks the number and asks for a PIN by SMS.
      new PaymentFlowRouter(pin, payPool).startPayment(getActivity(), this.productInfo, this.ticketFilterText, paymentType);
    }
  }

  /**
   * The status and payId from the 3-D Secure dialog are sent back as a pspData element; the reply
   * arrives as the LogPay confirmation case of onProcessResult and is finished like a purchase.
   */
  public final void confirmPspData(String payId, ThreeDsStatus pspData) {
    StringBuilder sb = new StringBuilder();
    sb.append("<pspData>");
    sb.append("<status>").append(pspData.toString()).append("</status>");
    sb.append("<payId>").append(payId).append("</payId>");
    sb.append("</pspData>");
    TaskLauncher.launch((new RequestConfig.Builder())
        .setListener(this)
        .setTitle("logpay.LogpayPspDataConfirmProcess")
        .setMessage(sb.toString())
        .setText(ClientInfo.getToken())
        .build());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // onViewCreated has already run, so userSession, produktReadyView and paymentsView exist here.
    // The price request goes out before the payment methods are fetched, and flag A chooses
    // between user and organisation methods.
    super.onActivityCreated(savedInstanceState);
    Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
    this.produktReadyView.bindTicket(ticketRequest);
    storeAgbs();
    updateFavoriteState(ticketRequest);
    fetchPriceInfo();
    (new SettingsFlags.Builder())
      .applyTo(this.userSession);
    updateBuyButton(this.selectedPaymentMethod);
    this.paymentsView.setup(this.userSession.isFlagA(), this);
    if (this.userSession.isFlagA()) {
      fetchPaymentMethods();
    } else {
      fetchDirectPaymentMethods();
    }
    LogPayRegistry.getInstance().ensureFeaturesLoaded(getContext());
    showInformationOnce();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // -1 is Activity.RESULT_OK and 1 is AutoResolveHelper.RESULT_ERROR; a cancelled sheet is
    // ignored. An error without a message gets a generic Google Pay text.
    if (requestCode == 991) {
      switch (resultCode) {
        case -1: {
          PaymentData paymentData = PaymentData.getFromIntent(data);
          if (paymentData != null) {
            final boolean isCouponPayment = (this.previousPaymentMethod != null && this.previousPaymentMethod.getPaymentSystem().equals("COUPON"));
            PurchaseRequestBuilder.INSTANCE.startGooglePayCheckout(this, paymentData, ClientInfo.getToken(), isCouponPayment);
          }
          break;
        }

        case 1: {
          Status status = AutoResolveHelper.getStatusFromIntent(data);
          if (status != null) {
            String message = status.getStatusMessage();
            if (StringUtils2.isEmpty(message)) {
              message = getString(R.string.err_gpay_something_wrong);
            }
            MessageDialogs.showUntitledMessage(getContext(), message, null);
          }
          break;
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pairs with onSaveInstanceState so that a recreated fragment keeps the PIN of the running
    // attempt.
    if (savedInstanceState != null) {
      this.paymentState = PhoneCredentials.fromBundle(savedInstanceState);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.screen_produkt_ready_new, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A recreated view starts with no selection and no coupon pairing.
    this.selectedPaymentMethod = null;
    this.previousPaymentMethod = null;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The row stores its filter position as a string. For filter "0101", clicking position 1 sets
    // bit 3 of the filter's param type, and then the price is fetched again; that reply hides this
    // list.
    HashMap<String, Object> row = this.menuRows.get(position);
    int filterPos = Integer.parseInt((String)row.get("filterpos"));
    Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
    ticketRequest.setBit(this.filterDefinition.getParamType(), filterPos);
    ExternalStartHelper.setTicketRequest(ticketRequest);
    fetchPriceInfo();
  }

  @Override
  public void onProgress(String result) {
    // The base class handles the progress text only when the payment flow has not already handled
    // it.
    hideProgress();
    if (!this.errorHandler.handleProcess(getContext(), result))
      super.onProgress(result);
  }

  @Override
  public void onResume() {
    super.onResume();
    updateTitle(getString(R.string.title_SieMoechten));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    this.paymentState.toBundle(outState);
  }

  @Override
  public void onStop() {
    super.onStop();
    NavigationListener callback = getMainCallback();
    if (callback != null)
      callback.reset();
  }

  @Override
  @SuppressLint({"ClickableViewAccessibility"})
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A fresh session built from isLoggedIn replaces any earlier one each time the view is
    // created.
    this.userSession = (new SettingsFlags.Builder())
      .setFlagA(isLoggedIn()).build();
    this.produktReadyView = (ProduktReadyView)findActivityView(R.id.produkt_ready_view);
    this.produktReadyView.setVisibilityFavoritBtn(getActivity(), this.userSession);
    this.produktReadyView.setVisibilityVfdBtn(ExternalStartHelper.getTicketRequest());
    this.produktReadyView.setClickListener(this);
    this.produktReadyView.setOnTouchListener(new View.OnTouchListener()
        {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // The listener returns false, so the touch still reaches the product view.
            if (ProduktReadyFragment.this.paymentsView.getVisibility() == View.VISIBLE && event
              .getAction() == MotionEvent.ACTION_DOWN) {
              ProduktReadyFragment.this.paymentsView.hide();
              NavigationListener callback = ProduktReadyFragment.this.getMainCallback();
              if (callback != null)
                callback.reset();
            }
            return false;
          }
        });

    // The payment flow is given the view's buy-with-method listener; paymentsView starts hidden
    // until openPaymentView.
    this.errorHandler = new PaymentFlow(this.produktReadyView.getBuyWithPaymentMethodListener());

    this.selectListView = (ListView)view.findViewById(R.id.select_listview);
    this.paymentsView = (PaymentView)view.findViewById(R.id.payments_view);
    this.paymentsView.setPaymentMethodsAdapters(this);
    this.paymentsView.setVisibility(View.GONE);
  }

  /**
   * Only NORMAL tickets can be favourites; other types, or a request with no favourite record, get
   * state -1. A stored record sets state 1; otherwise the state is left unchanged.
   */
  public final void updateFavoriteState(Ticket3 ticketRequest) {
    if (ticketRequest.resolveType() == Ticket3.TicketType.NORMAL) {
      DataRecord favoriteRecord = ExternalStartHelper.getTicketRequest().buildTicketMessage();
      if (favoriteRecord != null) {
        TicketDatabase database = TicketDatabase.getInstance(getActivity());
        if (database.favoritExists(favoriteRecord)) {
          this.produktReadyView.setFavoritState(1);
        }
      } else {
        this.produktReadyView.setFavoritState(-1);
      }
    } else {
      this.produktReadyView.setFavoritState(-1);
    }
  }

  /**
   * Builds "price label, total, currency, tickets-left text" separated by spaces, so an empty
   * tickets-left text leaves a trailing space. For abo tickets, a non-empty param01 also replaces
   * the ticket header.
   */
  public final void showPrice(PriceInfo priceInfo) {
    if (null != priceInfo) {
      String lessTicketText = getTicketsLeftText();
      String priceText = "";
      String txtPrice = getString(R.string.lbl_Preis);
      String totalPrice = priceInfo.getTotalPrice();
      String currencyCode = priceInfo.getCurrency();

      priceText = priceText + txtPrice + " ";
      priceText = priceText + totalPrice + " " + currencyCode;
      priceText = priceText + " " + lessTicketText;
      this.produktReadyView.setPriceText(0, priceText);
      if (ExternalStartHelper.getTicketRequest().resolveType().equals(Ticket3.TicketType.WSW_ABO)) {
        String param01 = priceInfo.getParam01();
        if (StringUtils2.hasText(param01))
          this.produktReadyView.setTicketHeader(param01);
      }
    }
  }

  @Override
  public String getScreenTag() {
    return "ProduktReady";
  }

  /**
   * Reports the process name, the pending error message (empty on success) and the event from
   * buildPaymentRequest to analytics.
   */
  public final void sendPurchase(Ticket2 ticket, String processName, String resultCode) {
    String itemName = processName;
    AnalyticsEvents.trackPurchase(itemName, resultCode, buildPaymentRequest(ticket));
  }

  /**
   * PayPal express shows the PayPal label instead of the method's own label; a null method gives
   * an empty string.
   */
  public final String formatPaymentText(UserPaymentMethod paymentMethod) {
    String text = "";
    if (paymentMethod != null) {
      text = getString(paymentMethod.getLabelResId());
      if (paymentMethod.getPaymentType().equals("DIRECT_PAYMENT_PAYPAL_EXPRESS")) {
        text = getString(R.string.lbl_paypal);
      }
      text = String.format("%s: %s %s", getString(R.string.title_payment), text, paymentMethod.getDetailText());
    }
    return text;
  }

  /**
   * Without flag A, the button shows action 0, or 4 when the app is set up with the alternative
   * registration button, in the theme colour. With flag A, state 1 shows the method text, and
   * state 2 means no method is selected.
   */
  public final void updateBuyButton(UserPaymentMethod paymentMethod) {
    if (!this.userSession.isFlagA()) {
      AppConfig config = AppConfig.getInstance(getContext());
      int action = 0;
      if (config.isAlternativeRegistrationButton()) {
        action = 4;
      }
      this.produktReadyView.setBuyButtonState(action, AppTheme.getButtonColor(getContext()));
    }
    else if (paymentMethod != null) {
      this.produktReadyView.setBuyButtonState(1, formatPaymentText(paymentMethod));
    } else {
      this.produktReadyView.setBuyButtonState(2);
    }
  }

  @Override
  public void handleBackPressed() {
    if (this.paymentsView.getVisibility() == View.VISIBLE) {
      this.paymentsView.hide();
      NavigationListener callback = getMainCallback();
      if (callback != null) {
        callback.reset();
      }
    }
  }

  /**
   * Resolves a PIN the way startBuy does, except that the fingerprint dialog is shown even with no
   * selected method. Without flag A, the method starts at once with an empty PIN.
   */
  @Override
  public void onSelected(final PaymentMethod4 method) {
    CheckboxBinder onParentFragmentResult = new CheckboxBinder()
      {
        @Override
        public void onResult(String pin) {
          ProduktReadyFragment.this.startPaymentMethod(pin, method);
        }
      };

    if (this.userSession.isFlagA()) {
      String pin = getStoredPin();
      if (StringUtils2.hasText(pin)) {
        this.paymentState.setPin(pin);
        startPaymentMethod(pin, method);
      }
      else {
        FingerprintHandler.showFingerprintDialog(getActivity(), onParentFragmentResult);
      }
    } else {
      startPaymentMethod("", method);
    }
  }

  @Override
  public void onResult(UserPaymentMethod paymentMethod) {
    if (this.paymentsView.getVisibility() == View.VISIBLE) {
      this.paymentsView.hide();
    }
    NavigationListener callback = getMainCallback();
    if (callback != null) {
      callback.reset();
    }
    this.selectedPaymentMethod = paymentMethod;
    showPrice(this.productInfo);
    updateBuyButton(this.selectedPaymentMethod);
    // After the payment sheet closes, a credit-card choice starts the purchase at once, and PayPal
    // express starts checkout with the stored PIN; other types wait for the buy button.
    if (this.selectedPaymentMethod.getPaymentType().equals("DIRECT_PAYMENT_CREDIT_CARD")) {
      startBuy();
    } else if (this.selectedPaymentMethod.getPaymentType().equals("DIRECT_PAYMENT_PAYPAL_EXPRESS")) {
      startPayPal(getStoredPin());
    }
  }

  @Override
  public void onProcessResult(String methodName) {
    AppLog.info("ProduktReady", "onDataAvailable(" + methodName + ")");
    this.produktReadyView.setVisibility(View.VISIBLE);
    // The pending message is consumed here, once per reply; every branch below uses this single
    // copy, and result stays empty when there is none.
    ProcessResult errorResult = ProcessDataHandler.consumePendingMessage();
    String result = "";
    if (null != errorResult) {
      result = errorResult.getMessage();
    }

    switch (methodName) {
      case "web.FetchOrgDirectPaymentProcess":
      case "web.FetchUserDirectPaymentProcess":
        loadDirectPaymentButtons();
        break;

      case "logpay.LogpayTicketPurchaseProcess":
      case "flexticket.PurchaseReducedFlexTicketProcess":
      case "generic.PurchaseProcess": {
        String pspServerUrl = ProcessDataHandler.consumePspUrl();
        // When the backend returns a 3-D Secure page, the dialog opens and the purchase ends in
        // confirmPspData.
        if (StringUtils2.hasText(pspServerUrl)) {
          DialogFragment dialog = new ThreeDsDialog(pspServerUrl, new PspResultCallback()
              {
                @Override
                public void onResult(String payId, ThreeDsStatus pspData) {
                  ProduktReadyFragment.this.confirmPspData(payId, pspData);
                }
              });
          try {
            dialog.show(getChildFragmentManager(), "3ds");
          } catch (Exception e) {}
          break;
        }
      }
      // without a 3-D Secure page the purchase is handled like the others below
      case "generic.TicketErwerbsProzess":
      case "logpay.LogpayPspDataConfirmProcess":
      case "paypal.PaypalTicketPurchaseProcess": {
        handleFetchError(methodName, errorResult);
        PriceInfo2 ticketProcess = ProcessDataHandler.getTicketProcess();
        if (ticketProcess != null && ticketProcess.getAuthorizations() != null && !ticketProcess.getAuthorizations().isEmpty()) {
          sendPurchase(ticketProcess.getAuthorizations().iterator().next(), methodName, result);
        }
        break;
      }

      case "logpay.FetchMerchantIdProcess":
        startGooglePay(ProcessDataHandler.getMerchantId());
        break;

      case "abo.FetchAboPaymentMethodsProcess":
      case "web.FetchPaymentMethodsUnifiedProcess":
        handlePaymentMethods(errorResult);
        // User or abo methods are handled first, and only then are the direct methods fetched, so
        // both lists load one after the other.
        fetchDirectPaymentMethods();
        break;

      case "generic.AboPreisAuskunftProzess":
      case "generic.PreisAuskunftProzess":
        // A new price reply hides any open selection list; showProductResult shows it again if the
        // reply carries another filter.
        this.selectListView.setVisibility(View.GONE);
        this.productInfo = ProcessDataHandler.getPriceInquiry();
        this.filterDefinition = (this.productInfo != null) ? this.productInfo.getSelection() : null;
        showProductResult(this.filterDefinition, this.productInfo, result);

        if (null != this.productInfo)
        {
          // Stores the total price text on the shared request so that later readers of
          // ExternalStartHelper have it.
          ExternalStartHelper.getTicketRequest().setPriceText(this.productInfo.getTotalPrice());
        }
        break;

      default:
        break;
    }
  }
}
