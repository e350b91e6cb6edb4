package de.talnolor.ticketing

import de.talnolor.utils.Result

/*
 * Listener and callback types of the EOS ticket shop that TicketEosConnector's methods take. The
 * connector itself is supplied by the shop (TicketingManager.createProvider); the app only hands
 * these objects to it.
 */

/** Told by the connector when the shop user logs in or out (TicketingBridge, the ticket web helpers). */
interface EosLoginEventListener {
    fun onUserLoggedIn()

    fun onUserLoggedOut()
}

/** Told by the connector when a purchase in the shop ends (TicketingBridge). */
interface EosPurchaseEventListener {
    fun onPurchaseFinished()

    fun onPurchaseInterrupted()
}

/*
 * The results that the shop delivers to the following callbacks come as the app's Result, Success
 * with the data or Failure; customer data and storage entries are the shop's objects, which the
 * app only reads as a map (EosDataRequestHelper hands them to the ticket web page as JSON).
 */

/** The shop user's customer data, as the shop library delivers it. */
interface CustomerData {
    fun toHashmap(): HashMap<String, Any?>
}

/** One entry of the shop's customer storage, as the shop library delivers it. */
interface CustomerStorageData {
    fun toHashmap(): HashMap<String, Any?>
}

/** Passed to TicketEosConnector.requestAccessToken. */
interface AccessTokenCallback

/** Passed to TicketEosConnector.getCustomerData. */
interface CustomerDataCallback {
    fun getDataCallback(result: Result<CustomerData>)
}

/** Passed to TicketEosConnector.saveIntoCustomerStorage. */
interface CustomerStorageSaveCallback {
    fun setCustomerStorageDataCallback(result: Result<CustomerStorageData?>)
}

/** Passed to TicketEosConnector.getFromCustomerStorage. */
interface CustomerStorageGetCallback {
    fun getCustomerStorageDataCallback(result: Result<CustomerStorageData?>)
}

/** Passed to TicketEosConnector.deleteFromCustomerStorage. */
interface CustomerStorageDeleteCallback {
    fun deleteFromCustomerStorageCallback(result: Result<Unit>)
}
