/*
 * Recognizes test backends by a plain, case-sensitive substring match of a fixed host list
 * anywhere in the URL, path and query text included.
 */
package net.belteria.cibo.configuration.factory

object TestHosts {
    private val HOSTS = listOf(
        "backend01-test.ticketing.example",
        "backend11-test.ticketing.example",
        "app-test.vendor.example",
        "checkin-dev.transit.example",
        "checkin-dev.mytransit.example",
        "service-test.demo.vendor.example",
        "service-test.vendor.example",
        "service-test2.vendor.example"
    )

    fun isTestUrl(url: String) = HOSTS.any { url.contains(it) }
}
