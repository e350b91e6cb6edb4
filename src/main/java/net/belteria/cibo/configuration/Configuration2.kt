package net.belteria.cibo.configuration

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import net.belteria.cibo.CurrentTrip
import net.belteria.cibo.configuration.factory.TestHosts
import net.belteria.cibo.i18n.TranslationSource
import net.belteria.cibo.i18n.Translations
import net.belteria.cibo.supervisor.rules.SupervisorRule
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.Polygon
import net.belteria.tracking.Event2
import net.belteria.tracking.stopInfo.StopInfoProviderConfiguration

/**
 * Settings of one check-in backend: where it is, which stops and areas count as valid, which
 * supervisor rules watch a trip and which texts the messages use. Built by the factories in
 * configuration.factory.
 */
data class Configuration2(
    val organization: String,
    val client: String,
    val baseUrl: String,
    val areaOfValidity: AreaOfValidity = AreaOfValidity(),
    val rules: (trip: CurrentTrip, configuration: Configuration2) -> List<SupervisorRule> = { _, _ -> emptyList() },
    val i18nSource: TranslationSource = Translations(),
    /** Seconds added to "now" for fetch times and ticket validity checks; null counts as 0. */
    val retryCount: Int? = null,
    val checkInOutTimeout: Duration = 30.seconds,
    val stopInfoProviderConfiguration: StopInfoProviderConfiguration =
        StopInfoProviderConfiguration(allowGpsSnapOnStopsWithBeacon = false),
    /** Shown instead of a ticket's QR code while that code must not be used. */
    val invalidQrCodeImage: String? = null,
) {
    /**
     * Separates stored tokens and trips of different backends.
     */
    val cacheKey: String get() = "$organization.$client"

    /**
     * True on test hosts, where mock locations are accepted (FakeGpsRule is not added there).
     */
    val isValid: Boolean get() = TestHosts.isTestUrl(baseUrl)

    fun applyRules(trip: CurrentTrip): List<SupervisorRule> = rules(trip, this)

    /**
     * Stops and places where a check-in ticket is valid. A stop counts when its id (or its parent's)
     * starts with one of globalIds, when it lies in one of the nets' zones, or inside one of the
     * polygons; ids starting with a blackListGlobalIds entry never count. ignoredGlobalIds mark
     * stops that neither count nor end a trip.
     */
    data class AreaOfValidity(
        val globalIds: List<String> = emptyList(),
        val ignoredGlobalIds: List<String> = emptyList(),
        val blackListGlobalIds: List<String> = emptyList(),
        val nets: List<Net> = emptyList(),
        val polygons: List<Polygon> = emptyList(),
    ) {
        /**
         * A transport net by name: zones where the ticket is valid and zones that are excluded.
         */
        data class Net(val name: String, val zones: Set<Int>, val excludedZones: Set<Int> = emptySet())

        private fun Event2.StopInfo.ids() = listOfNotNull(id, parentId)

        private fun List<String>.matches(stop: Event2.StopInfo) =
            stop.ids().any { id -> any { id.startsWith(it) } }

        fun isStopIgnored(stop: Event2.StopInfo): Boolean = ignoredGlobalIds.matches(stop)

        fun isStopInArea(stop: Event2.StopInfo): Boolean {
            if (blackListGlobalIds.matches(stop)) return false
            if (globalIds.matches(stop)) return true
            val inNet = stop.nets?.any { stopNet ->
                nets.any { net ->
                    net.name.equals(stopNet.name, ignoreCase = true) &&
                        stopNet.zones.any { it in net.zones && it !in net.excludedZones }
                }
            } ?: false
            if (inNet) return true
            return stop.coordinate?.let { isCoordinateInArea(it) } ?: false
        }

        fun isCoordinateInArea(coordinate: Coordinate): Boolean {
            val point = coordinate.toCoordinate2d()
            return polygons.any { it.contains(point) }
        }

        /**
         * True when the stop may be travelled from or to: in the area and not ignored.
         */
        fun contains(stop: Event2.StopInfo): Boolean = !isStopIgnored(stop) && isStopInArea(stop)
    }
}
