package de.talnolor.ticketing.web

/**
 * A data request of the ticket web page (JSON read with Gson by EosDataRequestHelper): the
 * operation ("get", "set", "delete"), the customer-storage name, key and value, and whether a
 * logged-out user is first shown the shop's login screen.
 */
class ProviderJsonData(
    val request: String? = null,
    val name: String? = null,
    val key: String? = null,
    val value: String? = null,
    val showLoginScreen: Boolean = false
)
