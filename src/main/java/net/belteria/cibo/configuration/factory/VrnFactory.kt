/*
 * Builds the configuration for organization and client both exactly "vrn", defining the area of
 * validity through a single net of area numbers plus explicit blocked and ignored global ids,
 * rather than polygons or a global-id allow list. Its rules are DefaultFactory.createRules
 * followed by the same three suggestion and reminder rules that DefaultFactory.create appends.
 */
package net.belteria.cibo.configuration.factory

import net.belteria.cibo.CommonOption
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.supervisor.rules.*
import net.belteria.common.util.DateTime

object VrnFactory : ConfigurationFactory {
    override fun validate(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Boolean {
        // Exact, case-sensitive comparison; ChainedFactory lowercases its input before calling
        // this.
        return organization == "vrn" && client == "vrn"
    }

    override fun create(organization: String, client: String, url: String, commonOptions: List<CommonOption>): Configuration2 {
        // Unlike DefaultFactory, the area does not depend on whether the URL is a test host, and
        // 'de:11' is always ignored.
        return Configuration2(organization, client, url.trimEnd('/'), areaOfValidity = Configuration2.AreaOfValidity(nets = listOf(createVrnOptions()), blackListGlobalIds = listOf("de:08212:89", "de:08212:90"), ignoredGlobalIds = listOf("de:11")), rules = { trip, configuration ->
            val fetchTimeDateTime = DateTime().plusSeconds(configuration.retryCount ?: 0)

            DefaultFactory.createRules(trip.ticket, configuration) + listOf(
                StoppedUsingPublicTransportSuggestionRule(),
                ExitVehicleNoTransitStationSuggestionRule(),
                RemindToCheckOutRule(fetchTimeDateTime)
            )
        })
    }

    fun createVrnOptions(): Configuration2.AreaOfValidity.Net {
        // Held as a set, so repeating a number here has no effect.
        val publicAreas = setOf(
            2, 26, 162, 173, 174, 183, 193, 195, 213, 217, 218, 222, 233, 242, 300, 310, 312, 313, 314, 316, 317, 318,
            320, 321, 322, 323, 325, 327, 330, 331, 332, 333, 340, 341, 343, 345, 346, 348, 349, 351, 352, 400, 401,
            402, 403, 404, 406, 407, 408, 409, 410, 412, 413, 414, 415, 416, 418, 420, 422, 423, 424, 425, 426, 427,
            428, 429, 430, 435, 450, 451, 452, 453, 454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464, 465, 466,
            467, 468, 470, 471, 472, 473, 474, 476, 477, 480, 541, 542, 640, 641, 642, 643, 644, 645, 646, 660, 661,
            670, 671
        )
        val vrnNetId = "vrn"

        return Configuration2.AreaOfValidity.Net(vrnNetId, publicAreas, setOf(12))
    }
}
