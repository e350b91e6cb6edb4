/*
 * Declares the abstract contract through which the app drives a ticketing backend: setup,
 * tracking, screen navigation, customer storage, access tokens, listeners and ticket queries.
 * Results from many operations come back through callback objects, while isTicketAvailable and
 * getValidTicketsList are suspend functions for coroutine callers. ActiveEosTicketChecker gets an
 * implementation from TicketingManager.createProvider and polls getValidTicketsList.
 */
package de.talnolor.ticketing

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import de.talnolor.data.TariffProductData

/**
 * Holds no state; subclasses provide every member.
 */
abstract class TicketEosConnector {

    /**
     * Compile-time Int constants numbered 0 to 5; being const, they are inlined at each use site.
     */
    companion object {
        const val TICKETS_ALL = 0
        const val TICKETS_PURCHASED = 1
        const val TICKETS_SUGGESTIONS = 2
        const val TICKETS_FAVORITES = 3
        const val TICKETS_BUY = 4

        const val TICKETS_DASHBOARD = 5
    }

    abstract fun showXiXoDashboard(context: Context)

    abstract fun initTracking(context: Context, ticketingManager: TicketingCallback, appended: String)

    abstract fun initialize(
        connectedFragment: Context,
        baseUrl: String,
        productCategoriesPath: String,
        ownOffersPath: String,
        isInternalActivity: Boolean
    )

    /**
     * The Activity is nullable here and in the other Activity-taking screen methods, so
     * implementations must cope with a null Activity.
     */
    abstract fun showProduct(
        connectedFragment: Activity?,
        offer: TariffProductData,
        isCheckInAvailable: Boolean
    )

    abstract fun showProductListScreenByCategoryId(
        connectedFragment: Activity?,
        aBoolean: Boolean,
        categoryId: String,
        productName: String
    )

    abstract fun showTicketsScreen(connectedFragment: Activity?, displayType: Int)

    abstract fun showPersonalDataScreen(activity: Activity?, aBoolean: Boolean)

    abstract fun showLoginScreen(activity: Activity?, aBoolean: Boolean)

    abstract fun showSettingsScreen(activity: Activity?, aBoolean: Boolean)

    abstract fun getCustomerData(context: Context, callback: CustomerDataCallback)

    /**
     * Save, get and delete share the context, id and key parameters, and each reports its outcome
     * through its own callback type rather than a return value.
     */
    abstract fun saveIntoCustomerStorage(
        context: Context,
        id: String,
        key: String,
        value: String,
        callback: CustomerStorageSaveCallback
    )

    abstract fun getFromCustomerStorage(
        context: Context,
        id: String,
        key: String,
        callback: CustomerStorageGetCallback
    )

    abstract fun deleteFromCustomerStorage(
        context: Context,
        id: String,
        key: String,
        callback: CustomerStorageDeleteCallback
    )

    /**
     * The token is delivered through the callback rather than returned, and the request is keyed
     * by backendKey.
     */
    abstract fun requestAccessToken(context: Context, backendKey: String, callback: AccessTokenCallback)

    abstract fun showTicketListScreen(activity: Activity?, aBoolean: Boolean)

    abstract fun isBackendSelectionRequired(context: Context): Boolean

    /**
     * Nullable result, so callers must handle null.
     */
    abstract fun getCurrentUser(context: Context): String?

    abstract fun isUserLoggedIn(context: Context): Boolean

    abstract fun addLoginEventListener(listener: EosLoginEventListener)

    abstract fun removeLoginEventListener(listener: EosLoginEventListener)

    abstract fun addPurchaseEventListener(listener: EosPurchaseEventListener)

    abstract fun showPurchasedTicket(context: Context, id: String)

    abstract fun addExternalProductReceiver(receiver: ExternalProductReceiver)

    abstract fun removeExternalProductReceiver(receiver: ExternalProductReceiver)

    abstract fun hasFeatureBackendSelectableByUser(): Boolean

    abstract fun showBackendSelectionDialog(
        context: Context,
        cancelable: Boolean,
        listener: DialogInterface.OnDismissListener
    ): Boolean

    abstract fun getBackPressResultCode(): Int

    abstract val requestCode: Int

    /** The version of the shop's consent texts that the user agreed to (EosDataRequestHelper). */
    abstract val consentVersion: String?

    abstract fun getSelectedBackend(context: Context): String?

    abstract suspend fun isTicketAvailable(
        context: Context,
        tariffProductData: TariffProductData
    ): Boolean

    /**
     * A null result is allowed; ActiveEosTicketChecker maps it to an empty list, and any non-empty
     * list makes hasActiveTickets true.
     */
    abstract suspend fun getValidTicketsList(context: Context): List<String>?
}
