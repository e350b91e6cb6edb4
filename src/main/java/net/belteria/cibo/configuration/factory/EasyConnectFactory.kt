/*
 * Builds a polygon-based configuration for any organization and client whose common options set
 * easyconnect to true, compared case-insensitively. Its rules repeat DefaultFactory.createRules
 * inline, but use AreaExitRule instead of AreaExitRecheckRule, and then append the same suggestion
 * and reminder rules.
 */
package net.belteria.cibo.configuration.factory

import java.util.Locale
import net.belteria.cibo.CommonOption
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.supervisor.rules.*
import net.belteria.common.util.DateTime
import net.belteria.common.util.toDateTime

object EasyConnectFactory : ConfigurationFactory {
    override fun validate(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Boolean {
        // Organization, client and URL play no part; e.g. key 'EasyConnect' with value 'TRUE'
        // matches, while value 'yes' does not.
        return commonOptions.any { it.key.lowercase(Locale.ROOT) == "easyconnect" && it.value.lowercase(Locale.ROOT) == "true" }
    }

    override fun create(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Configuration2 {
        val areaOfValidity = buildOptions(TestHosts.isTestUrl(url))

        return Configuration2(organization, client, url.trimEnd('/'), areaOfValidity = areaOfValidity, rules = { trip, configuration ->
            val fetchTimeDateTime = DateTime().plusSeconds(configuration.retryCount ?: 0)

            val validFrom = (trip.ticket.validFrom.toDateTime() ?: fetchTimeDateTime)

            val maxValidTo = trip.ticket.validTo.toDateTime() ?: validFrom.plusSeconds(7 * 60 * 60)

            buildList<SupervisorRule> {
                add(MaxTravelTimeRule(validFrom, maxValidTo))
                add(AreaExitRule(configuration.areaOfValidity))

                // don't enable fake gps rule for test hosts.
                if (!TestHosts.isTestUrl(configuration.baseUrl)) {
                    add(FakeGpsRule())
                }

                add(StoppedUsingPublicTransportSuggestionRule())
                add(ExitVehicleNoTransitStationSuggestionRule())
                add(RemindToCheckOutRule(fetchTimeDateTime))
            }
        })
    }

    fun buildOptions(withExtensions: Boolean): Configuration2.AreaOfValidity {
        // Test hosts additionally get the easyconnect_areas polygons; a missing resource
        // contributes an empty list.
        val extensions = if (withExtensions) LocationCodes.easyConnectCodes() else emptyList()
        val polygons = LocationCodes.defaultCodes() + LocationCodes.additionalCodes() + extensions

        // No globalIds are set here, and ignoredGlobalIds is DefaultFactory.mainCodes without the
        // extra id DefaultFactory adds for test hosts.
        return Configuration2.AreaOfValidity(ignoredGlobalIds = DefaultFactory.mainCodes, polygons = polygons)
    }
}
