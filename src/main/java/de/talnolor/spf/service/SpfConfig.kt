package de.talnolor.spf.service

/**
 * Settings of the sales platform client: the server's base URL, the language and market that the
 * app is set to, the user agent sent with every request and the parameters of the entitlement list
 * request. Without an own user agent the platform's default HTTP agent is sent.
 */
data class SpfConfig(
    val baseUrl: String,
    val acceptLanguage: String,
    val acceptMarket: String,
    val userAgent: String = System.getProperty("http.agent").orEmpty(),
    val entitlementParameter: Map<String, String> = emptyMap()
)
