package de.talnolor.ticketing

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
 * The result types that the shop delivers to the following callbacks (customer data, customer
 * storage entries, access tokens) are not part of this code, so the callbacks carry no result
 * method here; the app passes them to the connector (EosTicketAuthenticationHelper,
 * EosDataRequestHelper).
 */

/** Passed to TicketEosConnector.requestAccessToken. */
interface AccessTokenCallback

/** Passed to TicketEosConnector.getCustomerData. */
interface CustomerDataCallback

/** Passed to TicketEosConnector.saveIntoCustomerStorage. */
interface CustomerStorageSaveCallback

/** Passed to TicketEosConnector.getFromCustomerStorage. */
interface CustomerStorageGetCallback

/** Passed to TicketEosConnector.deleteFromCustomerStorage. */
interface CustomerStorageDeleteCallback
