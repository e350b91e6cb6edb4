/*
 * Supplies the fallback configuration and the building blocks other factories reuse: a global-id
 * area of validity and the base supervisor rules derived from a ticket's validity window. create
 * combines buildOptions with a rule builder that, per trip, appends three suggestion and reminder
 * rules to the output of createRules. AmconFactory and VrnFactory call createRules directly, and
 * EasyConnectFactory reuses mainCodes, so changes here reach those configurations too.
 */
package net.belteria.cibo.configuration.factory

import net.belteria.cibo.CommonOption
import net.belteria.cibo.Ticket
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.supervisor.rules.*
import net.belteria.common.util.DateTime
import net.belteria.common.util.toDateTime

object DefaultFactory : ConfigurationFactory {
    override fun validate(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Boolean = true

    override fun create(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Configuration2 {
        val areaOfValidity = buildOptions(TestHosts.isTestUrl(url))

        // The rule lambda reads retryCount from the configuration it is handed, so fetch times are
        // computed each time rules are built, not when create runs.
        return Configuration2(organization, client, url.trimEnd('/'), areaOfValidity = areaOfValidity, rules = { trip, configuration ->
            val fetchTimeDateTime = DateTime().plusSeconds(configuration.retryCount ?: 0)

            createRules(trip.ticket, configuration) + listOf(
                StoppedUsingPublicTransportSuggestionRule(),
                ExitVehicleNoTransitStationSuggestionRule(),
                RemindToCheckOutRule(fetchTimeDateTime)
            )
        })
    }

    /**
     * On test hosts "de:11" is appended to the ignored ids; extendedCodes always become the
     * accepted globalIds.
     */
    fun buildOptions(withExtensions: Boolean): Configuration2.AreaOfValidity {
        val main = if (withExtensions) mainCodes + listOf("de:11") else mainCodes

        return Configuration2.AreaOfValidity(globalIds = extendedCodes, ignoredGlobalIds = main)
    }

    fun createRules(ticket: Ticket, configuration: Configuration2): List<SupervisorRule> {
        // Now plus retryCount seconds, or plain now when retryCount is null.
        val fetchTimeDateTime = DateTime().plusSeconds(configuration.retryCount ?: 0)

        val validFrom = (ticket.validFrom.toDateTime() ?: fetchTimeDateTime)

        // Without a parseable validTo the window is 25,200 s (7 h) from validFrom; e.g. retryCount
        // 30 and no ticket dates give a window from now+30 s to now+30 s+7 h.
        val maxValidTo = ticket.validTo.toDateTime() ?: validFrom.plusSeconds(7 * 60 * 60)

        // Rules keep a fixed order: travel time, then area recheck, then FakeGpsRule only when
        // baseUrl matches no test host.
        return buildList {
            add(MaxTravelTimeRule(validFrom, maxValidTo))
            add(AreaExitRecheckRule(configuration.areaOfValidity))

            // don't enable fake gps rule for test hosts.
            if (!TestHosts.isTestUrl(configuration.baseUrl)) {
                add(FakeGpsRule())
            }
        }
    }

    /**
     * A getter, so each access builds a new list.
     */
    val mainCodes: List<String>
        get() = listOf(
            "nl:4:2136",
            "NL:S:9670"
        )

    val extendedCodes: List<String>
        get() = listOf(
            "de:05",
            "NL:4:37167",
            "NL:4:37168",
            "NL:4:42930",
            "NL:4:73",
            "NL:S:41790010",
            "NL:S:41790030",
            "NL:S:60000030",
            "NL:S:60000230",
            "NL:S:60000590",
            "NL:S:60001000",
            "NL:S:60001020",
            "NL:S:60001280",
            "NL:S:60001630",
            "NL:S:60001670",
            "NL:S:60003260",
            "NL:S:60003280",
            "NL:S:60009650",
            "NL:S:60190010",
            "NL:S:60190060",
            "NL:S:60390040",
            "NL:S:60390060",
            "NL:S:60390150",
            "NL:S:69000900",
            "NL:S:ah",
            "NL:S:vl",
            "NL:S:zv",
            "be:63000:4275",
            "be:63000:4277",
            "be:63000:4281",
            "be:63000:4285",
            "be:63000:4287",
            "be:63000:4309",
            "be:63000:4323",
            "NL:S:66150500",
            "NL:S:66260100",
            "NL:S:66260140",
            "NL:S:66270270",
            "NL:S:66270340",
            "NL:S:66270420",
            "NL:S:66270650",
            "NL:S:66270670",
            "NL:S:66270750",
            "NL:S:66270770",
            "NL:S:66271110",
            "NL:S:66310150",
            "NL:S:66450260",
            "NL:S:66450350",
            "NL:S:66450370",
            "NL:S:66450400",
            "NL:S:66451100",
            "NL:S:66451110",
            "NL:S:66451130",
            "NL:S:66451150",
            "NL:S:66451170",
            "NL:S:67000140",
            "NL:S:67000470",
            "NL:S:67000490",
            "NL:S:67000610",
            "NL:S:67000650",
            "NL:S:67000680",
            "NL:S:68270200",
            "NL:S:68480100"
        )
}
