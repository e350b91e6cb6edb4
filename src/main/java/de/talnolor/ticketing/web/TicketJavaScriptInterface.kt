/*
 * Bridges a ticketing web page to the native app: each @JavascriptInterface method is callable
 * from page script. Through them the page reads context values passed in at construction, stores
 * tickets as entitlements, navigates screens, opens dialogs, tracks events and starts payments.
 * Ticket data goes to EntitlementRepository and is then reconciled by the lazily created
 * EntitlementSynchronizer. Results that arrive later, from payments and payment-availability
 * tests, go back to the page as javascript: URLs handed to callbackListener. Coroutine work runs
 * in the lifecycleScope of lifecycleOwner or of the activity, so it is cancelled when that
 * lifecycle is destroyed.
 */
package de.talnolor.ticketing.web

import de.talnolor.utils.runOnUiThread
import android.webkit.JavascriptInterface

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.app.menu.navigationactions.TicketWeb
import de.talnolor.data.DateTimeValue
import de.talnolor.data.TariffProductWrapper
import de.talnolor.data.request.tariff.TariffRepository
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementLoadingState
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.data.ticketing.EntitlementType
import de.talnolor.proguard.Keep
import de.talnolor.spf.service.EntitlementBookeeType
import de.talnolor.data.ticketing.EntitlementContent
import de.talnolor.storage.WebsiteStorage
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketProvider
import de.talnolor.ticketing.TicketingManager
import de.talnolor.tracking.Webbug
import de.talnolor.utils.UiUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class TicketJavaScriptInterface(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: ComponentActivity,
    private val talnolorViewNavigation: ViewNavigation,
    private val shopContext: String? = null,
    private val reconstructionKey: String? = null,
    private val locationId: String? = null,
    private val tariffResultAdditionalData: String? = null,
    private val provider: String? = null,
    private val authenticators: Map<String, TicketAuthenticationHelper> = emptyMap(),
    private val eosDataRequestHelper: EosDataRequestHelper? = null,
    private val callbackListener: ResultCallback<String>
) {

    /**
     * Created on first use and shared by syncEntitlements and showEntitlement.
     */
    private val helper by lazy { EntitlementSynchronizer(activity) }

    /**
     * Backing store for the page's putValue and getValue calls.
     */
    private val storage = WebsiteStorage()


    @Keep
    @JavascriptInterface
    fun getShopContext() = shopContext

    @Keep
    @JavascriptInterface
    fun getReconstructionKey() = reconstructionKey

    @Keep
    @JavascriptInterface
    fun getLocationId() = locationId

    @Keep
    @JavascriptInterface
    fun getTariffResultAdditionalData() = tariffResultAdditionalData

    @Keep
    @JavascriptInterface
    fun getProvider() = provider

    @Keep
    @JavascriptInterface
    fun getProperty(key: String?) = MainConfig.getInstance().getString(key)

    @Keep
    @JavascriptInterface
    fun setTicket(inputType: String?, ticket: String?, id: String, name: String, info: String, price: String, timeBought: String, timeValidStart: String, timeValidEnd: String) {
        // Only the "HTML" input type is handled, compared case-insensitively; any other type,
        // including null, makes the call do nothing.
        if ("HTML".equals(inputType, true)) {
            lifecycleOwner.lifecycleScope.launch {
                // Stored already in the LOADED state with HTML type; each time string goes through
                // parseTime, so an unparseable value is stored as 0.
                val entitlementMetaData = EntitlementMeta(id, 0, name, info, price, null, null, null, EntitlementType.HTML, EntitlementLoadingState.LOADED, 0, parseTime(timeBought), parseTime(timeValidStart), parseTime(timeValidEnd), null, null, emptyList(), null, EntitlementBookeeType.TICKET)
                // Without ticket markup the entitlement is saved with metadata only.
                val newEntitlement = if (ticket != null) {
                    Entitlement(entitlementMetaData, EntitlementContent(id, ticket))
                } else {
                    Entitlement(entitlementMetaData)
                }
                EntitlementRepository.getInstance().saveEntitlement(newEntitlement)
            }
            // Launches its own coroutine rather than running inside the save coroutine above.
            syncEntitlements()
        }
    }

    @Keep
    @JavascriptInterface
    fun fetchTicket(tariffProductId: String?, offerId: String?, id: String, name: String, info: String, price: String, timeBought: String, timeValidStart: String, timeValidEnd: String) {
        // Saved first in the LOADING state with the product and offer ids, so a placeholder entry
        // exists while the full ticket is fetched.
        val entitlementMetaData = EntitlementMeta(id, 0, name, info, price, null, tariffProductId, offerId, null, EntitlementLoadingState.LOADING, 0, parseTime(timeBought), parseTime(timeValidStart), parseTime(timeValidEnd), null, null, emptyList(), null, EntitlementBookeeType.TICKET)
        lifecycleOwner.lifecycleScope.launch {
            try {
                EntitlementRepository.getInstance().saveEntitlementMetadata(entitlementMetaData)
            } catch (e: IllegalArgumentException) {
                // ignored, the ticket is fetched anyway
            }
            // A null result leaves only the LOADING placeholder; nothing further is saved and no
            // sync is started.
            val entitlement = TicketFetcherFactory.fetch(activity, entitlementMetaData)
            if (entitlement != null) {
                EntitlementRepository.getInstance().saveEntitlement(entitlement)
                syncEntitlements()
            }
        }
    }

    @Keep
    @JavascriptInterface
    fun syncEntitlements() {
        lifecycleOwner.lifecycleScope.launch {
            helper.synchronizeAll()
        }
    }

    @Keep
    @JavascriptInterface
    fun showTicketList() {
        // With a ticket web URL set, the current screen is popped and the ticket web screen
        // reopened. Otherwise a TicketProvider opens its screen, and if none can be created the
        // current screen stays.
        if (isTicketWebUrlSet()) {
            talnolorViewNavigation.goBack()
            openTicketWebScreen(talnolorViewNavigation)
        } else {
            val ticketProvider = TicketingManager.createProvider(TicketProvider::class.java, activity)
            if (ticketProvider != null) {
                talnolorViewNavigation.goBack()
                ticketProvider.openScreen(1)
            }
        }
    }

    @Keep
    @JavascriptInterface
    fun showEntitlement(priceValidName: String?) {
        // Bridge calls arrive off the main thread, so navigation and dialogs are moved to
        // Dispatchers.Main.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            talnolorViewNavigation.goBack()
            talnolorViewNavigation.showStack(TicketWeb, true)

            // The indeterminate progress dialog covers the full synchronization, so the
            // entitlement is fetched before the attempt to show it.
            val progressDialog = AlertDialog.Builder(activity).setView(R.layout.haf_view_progress_indeterminate).create()
            progressDialog.show()
            helper.synchronizeAll()
            progressDialog.dismiss()

            // Fails when no name is given or TicketFetcherFactory.show returns false; the toast
            // formats the name into its message, which may be null.
            val error = priceValidName == null || !TicketFetcherFactory.show(activity, priceValidName)
            if (error) {
                UiUtils.showToast(activity, activity.getString(R.string.haf_tariff_show_entitlement_error, priceValidName))
            }
        }
    }

    @Keep
    @JavascriptInterface
    fun showTicketProductScreen(tariffProductId: String?, offerId: String?, targetType: String?): Boolean {
        // Returns false when no connector exists, when targetType is null or unknown, or when
        // either id is missing. "relation" builds the product through TicketingLibraryFactory,
        // "product" through TariffRepository.
        val connector = TicketingManager.createProvider(TicketEosConnector::class.java)
        if (connector != null && targetType != null) {
            val product = if (targetType == "relation") {
                if (tariffProductId != null && offerId != null) {
                    TicketingLibraryFactory.createLibrary(tariffProductId, offerId)
                } else {
                    null
                }
            } else if (targetType == "product") {
                if (tariffProductId != null && offerId != null) {
                    TariffRepository.createProduct(tariffProductId, offerId)
                } else {
                    null
                }
            } else {
                null
            }
            if (product != null) {
                connector.showProduct(activity, TariffProductWrapper(product), false)
                return true
            }
        }
        return false
    }

    @Keep
    @JavascriptInterface
    fun showTicketProductScreen(tariffProductId: String?, offerId: String?): Boolean {
        // The two-argument form always uses the "relation" target type.
        return showTicketProductScreen(tariffProductId, offerId, "relation")
    }

    @Keep
    @JavascriptInterface
    fun showConnectionDetails(reconKey: String) {
        reconstructAndShowConnection(lifecycleOwner, reconKey, activity, this.talnolorViewNavigation)
    }

    @Keep
    @JavascriptInterface
    fun close() {
        talnolorViewNavigation.goBack()
    }

    @Keep
    @JavascriptInterface
    fun showDialog(title: String?, message: String?, buttonLabel: String?): Job {
        // launchWhenStarted holds the dialog back until the activity is at least STARTED; the Job
        // is returned to the caller.
        return activity.lifecycleScope.launchWhenStarted {
            AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(buttonLabel, null).setCancelable(true).show()
        }
    }

    @Keep
    @JavascriptInterface
    fun requestAuthCode(provider: String, userId: String?, forceRefresh: Boolean) {
        // Dropped silently when userId is null or no authenticator is registered under the
        // provider key.
        if (userId != null) authenticators[provider]?.requestToken(userId, forceRefresh)
    }

    @Keep
    @JavascriptInterface
    fun putValue(key: String?, value: String?) {
        // A null key or value stores nothing; getValue passes a null key straight on to the
        // storage.
        if (key != null && value != null) {
            storage.putValue(key, value)
        }
    }

    @Keep
    @JavascriptInterface
    fun getValue(key: String?): String? {
        return storage.getValue(key)
    }

    @Keep
    @JavascriptInterface
    fun pay(callbackId: String?, paymentType: String?, paymentData: String?) {
        if (callbackId != null && paymentType != null && paymentData != null) {
            // Every argument must be non-null, otherwise nothing is started and the page never
            // gets a callback.
            PaymentUtils.pay(activity, lifecycleOwner, paymentType, callbackId, paymentData) { result: Result<String> ->
                runOnUiThread {
                    // Success calls onPaymentProcessed with the result string, failure calls
                    // onPaymentError with the exception message. Both values and the callback id
                    // are encoded by toJsonLiteral before they go into the script text.
                    val error = result.exceptionOrNull()
                    val js = if (error == null) {
                        "javascript:onPaymentProcessed(${callbackId.toJsonLiteral()},${result.getOrNull().toJsonLiteral()})"
                    } else {
                        "javascript:onPaymentError(${callbackId.toJsonLiteral()},${error.message.toJsonLiteral()})"
                    }
                    // The listener receives the complete javascript: URL, built on the UI thread.
                    callbackListener.accept(js)
                }
            }
        }
    }

    @Keep
    @JavascriptInterface
    fun testPaymentAvailable(callbackId: String?, paymentType: String?) {
        if (callbackId != null && paymentType != null) {
            PaymentUtils.testPaymentAvailable(
                lifecycleOwner,
                callbackId,
                paymentType
            ) { aBoolean ->
                runOnUiThread {
                    // Reports availability to onPaymentTestResult with the callback id, using the
                    // same encoding as pay.
                    callbackListener.accept("javascript:onPaymentTestResult(${callbackId.toJsonLiteral()},${aBoolean.toJsonLiteral()})")
                }
            }
        }
    }

    @Keep
    @JavascriptInterface
    fun trackEvent(type: String?, params: String?) {
        if (type != null) {
            // Events and screens are tagged with the fixed source "webticketing"; a null type or
            // screen sends nothing.
            Webbug.trackExternalEvent("webticketing", type, parseParams(params))
        }
    }

    @Keep
    @JavascriptInterface
    fun trackScreen(screen: String?, params: String?) {
        if (screen != null) {
            Webbug.trackExternalScreen(activity, "webticketing", screen, parseParams(params))
        }
    }

    /**
     * Flattens the top-level keys of a JSON object into a string map using getString, e.g.
     * {"a":"x","b":"y"} gives a=x, b=y. A null input gives an empty map, and so does text that is
     * not a JSON object.
     */
    fun parseParams(params: String?): Map<String, String> {
        val result: MutableMap<String, String> = HashMap()
        try {
            if (params != null) {
                val paramJson = JSONObject(params)
                val iter = paramJson.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    val value = paramJson.getString(key)
                    result[key] = value
                }
            }
        } catch (e: JSONException) {
            // malformed params are ignored
        }
        return result
    }

    @Keep
    @JavascriptInterface
    fun requestData(name: String?, data: String?): String? {
        // Null when either argument is null or no eosDataRequestHelper was supplied; otherwise the
        // helper's answer is returned to the page unchanged.
        return if (name == null || data == null) null else eosDataRequestHelper?.handleRequest(name, data)
    }

    /**
     * Removes every "Z" character before parsing. Any exception, including a parse failure, gives
     * 0L, and setTicket and fetchTicket store that value as the time.
     */
    fun parseTime(time: String) = try {
        DateTimeValue.parse(time.replace("Z", "")).toEpochMillis()
    } catch (e: Exception) {
        0L
    }

}
