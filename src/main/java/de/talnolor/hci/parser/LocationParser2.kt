/*
 * Turns HCI service results into Location objects and related data such as station revitalisation
 * entries, feature grids and geo-position connection lists. Most entry points keep the service
 * results whose errorCode is OK, switch on the concrete result type, and pass each HCILocation
 * with the shared CommonInfo to fillLocation. fillLocation copies fields onto a Builder seeded
 * with an existing Location. It resolves remark, product, icon and location indices against
 * CommonInfo, and it recurses through toLocation for child locations and the main mast. Where z1
 * appears, it keeps the seeded name in fillLocation and allows duplicates in parseLocations.
 */
package de.talnolor.hci.parser

import de.talnolor.data.RevitalisedLocation
import de.talnolor.data.InfoText
import de.talnolor.data.Location
import de.talnolor.data.Message2
import de.talnolor.data.Location.Builder
import de.talnolor.data.DynamicDataGrid
import de.talnolor.data.DynamicDataGridEntry
import de.talnolor.data.FloorInfo
import de.talnolor.data.hci.ConnectionList
import de.talnolor.data.hci.RouteConverter
import de.talnolor.data.hci.toRevitalisationState
import de.talnolor.data.hci.SearchResultMapper
import de.talnolor.data.hci.addMessages
import de.talnolor.data.hci.findById
import de.talnolor.data.hci.findError
import de.talnolor.data.hci.getMapMarkerTemplateId
import de.talnolor.data.hci.toContentStyle
import de.talnolor.data.hci.toMapDisplayMode
import de.talnolor.data.hci.toProduct
import de.talnolor.data.hci.toStyledIcon
import de.talnolor.data.request.RequestException
import de.talnolor.hci.model.AttributeType
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.ErrorCode3
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIGrid
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceRequest
import de.talnolor.hci.model.HCIServiceResultStationBoard
import de.talnolor.hci.model.HCIServiceResult_EventLocGeoPos
import de.talnolor.hci.model.HCIServiceResult_LocDetails
import de.talnolor.hci.model.HCISubType
import de.talnolor.hci.model.HciServiceResultTripSearch
import de.talnolor.hci.model.LocGeoPosResult
import de.talnolor.hci.model.LocSearchResult
import de.talnolor.hci.model.LocationExtras
import de.talnolor.hci.model.HCILocationState
import de.talnolor.hci.model.ServiceRequestEventLocGeoPos
import de.talnolor.hci.model.ServiceResultLocMatch
import java.util.Vector

class LocationParser2 {

    /**
     * Only non-null extras are written, so values already on the builder stay when an extra is
     * absent; external content is converted with the shared CommonInfo.
     */
    fun applyLocationFields(t: LocationExtras, b2: Builder, i1: CommonInfo?, l1: HCILocation) {
        t.extCont?.let { b2.withExtCont(RouteConverter.toExternalContent(it, i1)) }
        t.provider?.let { b2.withProvider(it) }
        t.interAppUrl?.let { b2.withInterAppUrl(it) }
    }

    /**
     * Builds a geo-position event request for the given rectangle, with s passed unchanged as its
     * date.
     */
    fun buildRequestItem(s: String, c1: HCIGeoRect): HCIServiceRequest {
        return ServiceRequestEventLocGeoPos().apply {
            rect = c1
            date = s
        }
    }

    fun toLocation(location: HCILocation, i1: CommonInfo?): Location {
        return fillLocation(location, i1, Location(), false)
    }

    // Maps the HCI location type to the numeric type of Location
    fun toProductType(l1: HCILocation?): Int {
        // A null location or an unlisted subtype both yield 0.
        return when (l1?.type) {
            HCISubType.S -> 1
            HCISubType.P -> 3
            HCISubType.A -> 2
            HCISubType.C -> 4
            HCISubType.HL -> 8
            HCISubType.MCP -> 9
            else -> 0
        }
    }

    /**
     * Looks only at the first service result. A matched error is thrown, and only an OK LocDetails
     * result with at least one location gives a value, built from its first location onto the
     * passed location; every other case returns null.
     */
    fun findLocationInResult(nc1: HCIResult?, location: Location, z1: Boolean): Location? {
        nc1?.svcResL?.firstOrNull()?.let { rg1 ->
            nc1.findError(rg1.errorCode)?.let { throw RequestException(it) }

            (rg1.takeIf { it.errorCode === ErrorCode3.OK }?.result as? HCIServiceResult_LocDetails)?.let { gi1 ->
                return gi1.locL.takeIf { it.isNotEmpty() }?.let {
                    fillLocation(it.first(), gi1.common, location, z1)
                }
            }
        }

        return null
    }

    fun parseLocations(nc: HCIResult?, z1: Boolean): Vector<Location> {
        val vector = Vector<Location>()

        if (nc != null && nc.svcResL.isNotEmpty()) {
            var sortByDistance = false

            // Locations from all OK results are merged into one vector; results of other types
            // contribute nothing.
            nc.svcResL.filter { it.errorCode === ErrorCode3.OK }.forEach { rg1 ->
                var list: List<HCILocation>? = null
                var i2: CommonInfo? = null

                when (val qg = rg1.result) {
                    is ServiceResultLocMatch -> {
                        list = qg.match.locL
                        i2 = qg.common
                    }
                    is LocGeoPosResult -> {
                        list = qg.locL
                        i2 = qg.common
                        // Set once any geo-position result is present; the later sort then orders
                        // the whole vector, including matches from the other result types.
                        sortByDistance = true
                    }
                    is LocSearchResult -> {
                        list = qg.locL
                        i2 = qg.common
                    }
                }

                // Locations without coordinates are dropped. Unless z1 is true, a location equal
                // to one already collected is skipped, so duplicates across results appear once.
                list?.filter { it.crd != null }?.forEach { l2 ->
                    toLocation(l2, i2).takeIf { z1 || !vector.contains(it) }?.let {
                        vector.add(it)
                    }
                }
            }

            if (sortByDistance && vector.size > 1) {
                vector.sortBy { it.distance }
            }
        }

        return vector
    }

    fun parse(result: HCIResult): ConnectionList? {
        // The return inside forEach leaves parse itself, so only the first OK geo-position event
        // result becomes a ConnectionList; null when there is none.
        result.svcResL.filter { it.errorCode === ErrorCode3.OK }
                .mapNotNull { it.result as? HCIServiceResult_EventLocGeoPos }
                .forEach { return ConnectionList(it) }

        return null
    }

    fun parseStationInfos(nc1: HCIResult?): List<RevitalisedLocation> {
        // Uses the first OK result only. Its CommonInfo comes from one of three result types, and
        // any other type, or a missing revLocL, gives an empty list.
        nc1?.svcResL?.firstOrNull { it.errorCode === ErrorCode3.OK }?.let { rg1 ->
            val i1: CommonInfo? = when (val qg = rg1.result) {
                is HCIServiceResult_LocDetails -> qg.common
                is HciServiceResultTripSearch -> qg.common
                is HCIServiceResultStationBoard -> qg.common
                else -> null
            }

            i1?.revLocL?.map {
                val revitalisationState = it.state.toRevitalisationState()
                val location = it.loc?.let { r1 -> toLocation(r1, i1) }

                RevitalisedLocation(it.eteId, revitalisationState, location)
            }
                    .let { return it.orEmpty() }
        }

        return emptyList()
    }

    fun parseFeatureGroup(b2: HCIGrid, i1: CommonInfo): DynamicDataGrid {
        return DynamicDataGrid(b2.type.toString(), b2.title, b2.nCols, b2.nRows).apply {
            b2.itemL.forEach {
                // Each grid item takes its last non-negative remark index, e.g. remL [3, -1, 5,
                // -1] uses remark 5; items with no such index add no entry.
                it.remL.lastOrNull { it >= 0 }?.let { index ->
                    addEntry(DynamicDataGridEntry.Builder().setColumn(it.col).setRow(it.row).setValue(i1.remarks[index].txtN))
                }
            }
        }
    }

    fun fillLocation(l1: HCILocation, i1: CommonInfo?, location: Location, z1: Boolean): Location {
        // The builder starts from the given location, so fields not set below keep its values.
        val b2 = Builder(location)

        // With z1 true the existing name stays, and that name is also the one passed to
        // addMessages further down.
        if (!z1) {
            b2.withName(l1.name.orEmpty())
        }

        b2.withRemoteId(l1.lid)
        l1.dist?.let { b2.withDistance(it.toInt()) }
        b2.withType(toProductType(l1))
        b2.withStationNumberFromString(l1.extId)

        // Coordinates are passed as y then x; floor info is added only when the view alternatives
        // yield at least one journey.
        l1.crd?.let { h ->
            b2.withCoordinates(h.y, h.x).withAltitude(h.z)

            (HciJourneyParser.buildJourneys(h.viewAlternatives, i1))
                    .takeIf { it.isNotEmpty() }
                    ?.let { b2.withFloorInfo(FloorInfo(it)) }
        }

        b2.withToRefine(l1.state === HCILocationState.M)
        // A product class of 0 leaves the existing product mask untouched.
        l1.pCls.takeIf { it != 0 }?.let { b2.withProductMask(it) }
        b2.withMapSelectable(l1.isRoutable)

        if (i1 != null) {
            val list = ArrayList<InfoText>()
            l1.rRefL.map { i1.remarks[it] }.forEach { dc1 ->
                when (dc1.type) {
                    AttributeType.I -> list.add(InfoText(dc1.code, dc1.txtN))
                    AttributeType.W -> dc1.url?.takeIf { it.isNotEmpty() }?.let { b2.withWebsiteURL(it) }
                    else -> null
                }
                b2.withInfotexts(list)
            }

            l1.msgL.let { list2 ->
                b2.withMessages(
                        ArrayList<Message2>(list2.size).apply { addMessages(list2, i1, false, b2.getName()) }
                )
                // A website from the first W remark among the messages is applied after the remark
                // references, so it overrides a website set there.
                list2.mapNotNull { i1.remarks.findById(it.remX) }
                        .firstOrNull { it.type === AttributeType.W && it.url.isNullOrEmpty().not() }
                        ?.let { it.url?.let { b2.withWebsiteURL(it) } }
            }

            l1.pRefL.takeIf { it.isNotEmpty() }?.let {
                // pRefL entries are indices into the shared products list.
                b2.withProducts(it.map { i1.products[it] }.map { it.toProduct(i1) })
            }

            i1.icons.findById(l1.icoX)?.let { b2.withIcon(it.toStyledIcon(i1)) }

            // The check looks at the seeded location, not the builder: grids are added only when
            // it had neither opening hours nor service information.
            if (l1.gridL.size != 0 && !location.hasOpeningHours() && !location.hasServiceInformation()) {
                val list = l1.gridL.map { parseFeatureGroup(it, i1) }
                b2.withDataGrids(list)
            }

            // handle location extra fields including external content
            l1.mcpData?.let { applyLocationFields(it, b2, i1, l1) }

            val locations = i1.locations
            if (!l1.isMainMast) {
                // The main mast is built only for a location that is not itself a main mast and
                // whose index lies inside the shared locations list. For example, with 4 locations
                // the indices 0 to 3 are accepted and 4 is ignored.
                l1.mMastLocX?.let { number ->
                    if (number in 0..(locations.size - 1)) {
                        b2.withMainMast(toLocation(locations[number], i1))
                    }
                }
            }

            getMapMarkerTemplateId(i1, l1)?.let { b2.withMapMarkerContentStyleTemplateId(it) }
        }

        l1.childLocL.takeIf { it.isNotEmpty() }?.let {
            b2.withChildLocations(it.map { toLocation(it, i1) })
        }

        b2.withFavorable(l1.isFavrbl)

        l1.trfRes?.let {
            b2.withTariff(SearchResultMapper.mapSearchResult(it, l1.ovwTrfRefL, null, i1))
        }

        b2.withDescription(l1.descr)
        b2.withContentStyle(l1.toContentStyle(i1))
        l1.toMapDisplayMode(i1)?.let { b2.withMapDisplayMode(it) }

        // Only the first external content typed GEO_SVCAREA sets the service area query.
        l1.extContL.mapNotNull { it.content }
                .firstOrNull { it.type.toString() == "GEO_SVCAREA" }
                ?.let { b2.setServiceAreaQuery(it.content) }

        return b2.build()
    }
}
