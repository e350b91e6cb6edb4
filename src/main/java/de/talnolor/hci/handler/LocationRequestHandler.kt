/*
 * Turns TalnolorLocationRequestParams and locations into HCI location requests: location matching,
 * nearby search around a point or inside a bounding box, details, plain search and event
 * locations. Geo searches share one pipeline: buildBaseRequest fills in geo scope, date and zoom,
 * buildPoiRequest and buildStationRequest add their own flags and filters, buildPoiRequests fans
 * POI categories out into one or more frames, and createLocatingRequest or
 * createGeoLocatingRequest combine the frames into one request. Some settings come from
 * ConfigAccessor and from Android string resources read through the application context.
 */
package de.talnolor.hci.handler

import android.content.Context
import de.talnolor.app.ConfigAccessor
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.hci.applyAccuracy
import de.talnolor.data.hci.toHciCoord
import de.talnolor.data.hci.toHciDate
import de.talnolor.data.hci.toHciTime
import de.talnolor.data.request.location.TalnolorLocationRequestParams
import de.talnolor.hci.handler.converter.LocationConverter.createLocationRefWithKey
import de.talnolor.hci.handler.converter.LocationConverter.toLocationRef
import de.talnolor.hci.model.HCILocationFilterMode as FilterMode
import de.talnolor.hci.model.HCILocationFilterType as FilterType
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequestLocSearch
import de.talnolor.hci.model.HciGeoRing
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.LocDetailsRequest
import de.talnolor.hci.model.LocGeoPosRequest
import de.talnolor.hci.model.LocMatchInput
import de.talnolor.hci.model.LocMatchRequest
import de.talnolor.hci.model.LocationFilter
import de.talnolor.hci.model.LocationRole
import de.talnolor.hci.parser.LocationParser2
import de.talnolor.utils.getResourceStringByName
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.serialization.json.Json
import org.json.JSONObject

abstract class LocationRequestHandler(
    version: String?,
    language: String?,
    authentication: HciInterfaceAuthentication?,
    configuration: HciInterfaceConfiguration?,
    client: HciInterfaceClient?,
    context: Context,
    protected val packageName: String
) : BaseHciHandler(version, language, authentication, configuration, client, null) {
    /**
     * Application context of the given context; buildPoiRequests uses it to look up the filter
     * resource for each category.
     */
    protected val appContext: Context = context.applicationContext
    private val locationParser =
        LocationParser2()

    fun getEventLocations(date: DateTimeValue): HCIRequest {
        // Spans the whole coordinate range, longitude ±180 and latitude ±90 degrees, in the same
        // E6 units the other methods read from longitudeE6 and latitudeE6.
        val rect =
            HCIGeoRect(HCICoord(-180000000, -90000000), HCICoord(180000000, 90000000))
        return buildSingleRequest(
            locationParser.buildRequestItem(toHciDate(date), rect),
            HCIServiceMethod.EVENT_LOC_GEO_POS
        )
    }

    fun getLocationDetails(
        location: Location?,
        integer: Int?
    ): HCIRequest {
        val locations = listOf(toLocationRef(location))
        // Tariff data is requested unless the LOCATIONINFO_TARIFF_LIST_MODE setting is exactly
        // OFF.
        var add = "OFF" != ConfigAccessor.getInstance().getString("LOCATIONINFO_TARIFF_LIST_MODE")

        val detailsRequest = LocDetailsRequest(
            locations,
            tariff = add
        )
        if (integer != null) {
            detailsRequest.zoom = integer
        }
        return buildSingleRequest(detailsRequest, HCIServiceMethod.LOC_DETAILS)
    }

    fun createLocatingRequest(rp: TalnolorLocationRequestParams): HCIRequest {
        val frames: MutableList<HCIServiceRequestFrame> =
            ArrayList<HCIServiceRequestFrame>()
        val rect = HCIGeoRect(
            HCICoord(rp.boundingBoxLL.longitudeE6, rp.boundingBoxLL.latitudeE6),
            HCICoord(rp.boundingBoxUR.longitudeE6, rp.boundingBoxUR.latitudeE6)
        )
        // locatingType 4 asks for POIs, 2 for stations and 6 for both; the second check is true
        // only for 6. Any other value adds no frame, so an empty frame list is indexed and
        // returned.
        if (rp.locatingType == 4 || rp.locatingType - 4 == 2) {
            frames.addAll(buildPoiRequests(null, rect, rp))
        }
        if (rp.locatingType == 2 || rp.locatingType - 4 == 2) {
            frames.add(buildStationRequest(null, rect, rp))
        }
        return createIndexedRequest(frames, rp.graphIndex, rp.subGraphIndex, rp.viewIndex)
    }

    fun createGeoLocatingRequest(rp: TalnolorLocationRequestParams): HCIRequest {
        val location = rp.location
        // Both the location and its geo point must be present; otherwise control falls through to
        // the IllegalArgumentException below.
        if (location != null) {
            val geoPoint = location.geoPoint
            if (geoPoint != null) {
                val frames = ArrayList<HCIServiceRequestFrame>()
                val center = toHciCoord(geoPoint)
                applyAccuracy(center, rp.location.accuracyInMeters)
                // A maxDist of -1 marks the ring as a bare center coordinate for applyRing. With
                // maxRadius 0 it stays -1 and the request gets centerCrd; with maxRadius 500 the
                // ring itself is sent with maxDist 500.
                val ring = HciGeoRing(center, -1)
                if (rp.maxRadius != 0) {
                    ring.maxDist = rp.maxRadius
                }
                // Same type selection as createLocatingRequest: POI frames for 4 or 6, a station
                // frame for 2 or 6.
                if (rp.locatingType == 4 || rp.locatingType - 4 == 2) {
                    frames.addAll(buildPoiRequests(ring, null, rp))
                }
                if (rp.locatingType == 2 || rp.locatingType - 4 == 2) {
                    frames.add(buildStationRequest(ring, null, rp))
                }
                // Unlike createLocatingRequest, no graph, subgraph or view index is set here.
                return buildRequest(frames)
            }
        }
        throw IllegalArgumentException("parameter may not be null")
    }

    fun buildPoiRequest(
        ring: HciGeoRing?,
        rect: HCIGeoRect?, rp: TalnolorLocationRequestParams
    ): LocGeoPosRequest {
        val poiRequest = buildBaseRequest(ring, rect, rp)
        // POI searches ask for POIs but not for stops; buildStationRequest sets the reverse.
        poiRequest.getStops = false
        poiRequest.pois = true
        if (rp.maxLocations > 0) {
            poiRequest.maxLoc = rp.maxLocations
        }
        for (filter in rp.poiAttributeFilter) {
            // Each attribute becomes an included ATTRL filter appended after those already
            // present, with a new list built on every step.
            poiRequest.locFltrL = poiRequest.locFltrL + LocationFilter(
                FilterType.ATTRL,
                mode = FilterMode.INC,
                value = filter
            )
        }
        return poiRequest
    }

    fun buildBaseRequest(
        ring: HciGeoRing?,
        rect: HCIGeoRect?,
        rp: TalnolorLocationRequestParams
    ): LocGeoPosRequest {
        val request = LocGeoPosRequest()
        // A ring takes precedence, so the rect is ignored when both are given; buildPoiRequests
        // and buildStationRequest require exactly one of them.
        if (ring != null) {
            applyRing(ring, request)
        } else if (rect != null) {
            request.rect = rect
        }
        val date = rp.date
        // Date and time both come from the same DateTimeValue, and neither is set when rp.date is
        // null.
        if (date != null) {
            request.date = toHciDate(date)
            request.time = date.toHciTime()
        }
        // A negative zoom leaves zoom unset, while zero is still sent.
        if (rp.zoom >= 0) {
            request.zoom = rp.zoom
        }
        return request
    }

    open fun applyRing(ring: HciGeoRing, request: LocGeoPosRequest) {
        // check if ring is actually a center CCrd, marked by a maxDist of -1
        if (ring.maxDist == -1) {
            request.centerCrd = ring.cCrd
        } else {
            request.ring = ring
        }
    }

    fun createLocationMatchRequest(params: TalnolorLocationRequestParams?): HCIRequest {
        if (params == null || params.location == null) {
            throw IllegalArgumentException("parameter may not be null")
        }
        var role: LocationRole
        // Roles 100, 200 and 300 map to S, D and V; any other value, including 0, falls back to S.
        role = when (params.role) {
            100 -> LocationRole.S
            200 -> LocationRole.D
            300 -> LocationRole.V
            else -> LocationRole.S
        }
        val filters = ArrayList<LocationFilter>()
        val attributeFilter = params.attributeFilter
        if (attributeFilter != null) {
            val typeFilter = params.typeFilter
            // An unknown or missing type name falls back to ATTRL, and this filter is added only
            // when an attribute filter is present.
            val filterType: FilterType = if (typeFilter != null) {
                FilterType.fromName(typeFilter) ?: FilterType.ATTRL
            } else {
                FilterType.ATTRL
            }
            filters.add(LocationFilter(filterType, mode = FilterMode.INC, value = attributeFilter))
        }
        if (params.productMask != 0) {
            // The product mask is sent as its decimal string, e.g. 12 becomes "12"; a mask of 0
            // adds no product filter.
            filters.add(LocationFilter(FilterType.PROD, mode = FilterMode.INC, value = params.productMask.toString()))
        }
        val locationRef = toLocationRef(params.location)
        // A positive maxLocations wins; otherwise the LOCATION_SEARCH_MAX_RESULT_COUNT setting is
        // used, with 25 as the default passed to getInt.
        val maxLoc = if (params.maxLocations > 0) params.maxLocations else ConfigAccessor.getInstance()
            .getInt("LOCATION_SEARCH_MAX_RESULT_COUNT", 25)
        // The non-null assertion throws NullPointerException if toLocationRef returns null for the
        // given location.
        val input = LocMatchInput(locationRef!!, role, filters, maxLoc)
        val request = buildSingleRequest(LocMatchRequest(input), HCIServiceMethod.LOC_MATCH)
        // if the profile settings say so, set user position in client
        if (ConfigAccessor.getInstance().getBoolean("LOCATION_SEARCH_WITH_POSITION", true)
            && params.perimeterFilterCoordinate != null
        ) {
            // The position goes on the request's client part, not into the match input, and its
            // accuracy is applied before it is set.
            val client = request.client
            val position = toHciCoord(params.perimeterFilterCoordinate)
            applyAccuracy(position, params.perimeterFilterCoordinateAccuracy)
            client.pos = position
        }
        return request
    }

    fun createLocationSearchRequest(
        rp: TalnolorLocationRequestParams,
        pois: Boolean,
        stops: Boolean
    ): HCIRequest {
        // Only maxLocations is read from rp; entrypoints are always requested, while pois and
        // stops follow the arguments.
        val searchRequest = HCIServiceRequestLocSearch(pois = pois, entrypoints = true, stops = stops)
        if (rp.maxLocations > 0) {
            searchRequest.maxLoc = rp.maxLocations
        }
        return buildSingleRequest(searchRequest, HCIServiceMethod.LOC_SEARCH)
    }

    fun createLocationDetailsRequest(
        locations: Map<String, Location>
    ): HCIRequest {
        val mapLocations = ArrayList<HCILocation>()
        // Each key goes with its location into the reference; entries for which
        // createLocationRefWithKey gives null are dropped.
        for ((key, value) in locations) {
            val location = createLocationRefWithKey(key, value)
            if (location != null) {
                mapLocations.add(location)
            }
        }
        // An empty map, or one where every entry was dropped, fails here with
        // IllegalArgumentException.
        require(mapLocations.isNotEmpty()) { "no locations given" }

        // Details are limited to products and routes; events, attributes and infotexts are
        // switched off.
        val df = LocDetailsRequest(
            mapLocations,
            events = false,
            attributes = false,
            products = true,
            infotexts = false,
            routes = true
        )
        return buildSingleRequest(df, HCIServiceMethod.LOC_DETAILS)
    }

    fun buildPoiRequests(
        ring: HciGeoRing?,
        rect: HCIGeoRect?, rp: TalnolorLocationRequestParams
    ): List<HCIServiceRequestFrame> {
        // Exactly one of ring and rect must be given; both null or both set throw
        // IllegalArgumentException.
        require(!(ring == null && rect == null || ring != null && rect != null)) { "illegal combination of geo-references" }
        val frames: MutableList<HCIServiceRequestFrame> =
            ArrayList<HCIServiceRequestFrame>()
        val metaFilters: MutableList<LocationFilter> = ArrayList<LocationFilter>()
        val filters: MutableList<LocationFilter> = ArrayList<LocationFilter>()

        // substitute categories from config
        for (category in rp.poiCategories) {
            // A category may have a string resource named haf_map_server_filter_ followed by the
            // category, holding a filter as JSON.
            val filterStr = appContext.getResourceStringByName(
                "haf_map_server_filter_$category",
                null as String?
            )
            // Without such a resource, the category itself becomes an included ATTRP filter.
            if (filterStr == null) {
                // all other filters have to be combined into one request
                val filter = LocationFilter(FilterType.ATTRP)
                filter.mode = FilterMode.INC
                filter.value = category
                filters.add(filter)
            } else {
                // The text is first parsed as a JSON object and written back out before decoding;
                // an exception from either step drops only this category.
                try {
                    // create filter from json
                    val filter = Json.decodeFromString(LocationFilter.serializer(), JSONObject(filterStr).toString())
                    // META filters are kept apart because each one gets its own frame below.
                    if (filter.type == FilterType.META) {
                        metaFilters.add(filter)
                    } else {
                        filters.add(filter)
                    }
                } catch (e: Exception) {
                    // ignore faulty filter json
                }
            }
        }

        // create request for all the meta filter requests
        for (filter in metaFilters) {
            // Every meta frame starts from a fresh POI request, so it carries the POI attribute
            // filters plus exactly one meta filter.
            val poiRequest = buildPoiRequest(ring, rect, rp)
            // create copy of original filter list and add meta filter
            val poiFilters = ArrayList(poiRequest.locFltrL)
            poiFilters.add(filter)
            poiRequest.locFltrL = poiFilters
            frames.add(
                HCIServiceRequestFrame(
                    poiRequest,
                    HCIServiceMethod.LOC_GEO_POS,
                    createDefaultOptions()
                )
            )
        }

        // create request for all the rest (... && <none> || filter1 || filter2 ...)
        if (metaFilters.size == 0 || filters.size > 0) {
            // This frame is added when there are no meta filters at all or at least one plain
            // filter. Example: category A with a META resource and B with none give two frames,
            // [attributes + A] and [attributes + ATTRP B]; with only A the second frame is left
            // out; with no categories a single frame holds just the attribute filters.
            val poiRequest = buildPoiRequest(ring, rect, rp)
            val poiFilters = ArrayList(poiRequest.locFltrL)
            poiFilters.addAll(filters)
            poiRequest.locFltrL = poiFilters
            frames.add(
                HCIServiceRequestFrame(
                    poiRequest,
                    HCIServiceMethod.LOC_GEO_POS,
                    createDefaultOptions()
                )
            )
        }
        return frames
    }

    fun createIndexedRequest(
        frames: List<HCIServiceRequestFrame>, graph: Int, subGraph: Int, view: Int
    ): HCIRequest {
        val request = buildRequest(frames)
        request.graphIdx = graph
        request.subGraphIdx = subGraph
        request.viewIdx = view
        return request
    }

    fun buildStationRequest(
        ring: HciGeoRing?,
        rect: HCIGeoRect?, rp: TalnolorLocationRequestParams
    ): HCIServiceRequestFrame {
        require(!(ring == null && rect == null || ring != null && rect != null)) { "illegal combination of geo-references" }

        val request = buildBaseRequest(ring, rect, rp)

        // Filters are collected in a copy of the base request's list and written back once at the
        // end.
        val filters = ArrayList(request.locFltrL)
        if (rp.productMask != 0) {
            filters.add(LocationFilter(FilterType.PROD, mode = FilterMode.INC, value = rp.productMask.toString()))
        }
        if (rp.stationAttributeFilter != null) {
            for (attrFilter in rp.stationAttributeFilter) {
                filters.add(LocationFilter(FilterType.ATTRL, mode = FilterMode.INC, value = attrFilter))
            }
        }
        for (meta in rp.stationMetaFilter) {
            // Meta filters are added without a mode, unlike the included PROD and ATTRL filters.
            filters.add(LocationFilter(FilterType.META, value = meta))
        }
        request.locFltrL = filters
        if (rp.maxLocations > 0) {
            request.maxLoc = rp.maxLocations
        }
        // Station searches ask for stops and not for POIs, the reverse of buildPoiRequest.
        request.getStops = true
        request.pois = false

        return HCIServiceRequestFrame(request, HCIServiceMethod.LOC_GEO_POS, createDefaultOptions())
    }

    fun getParser(): LocationParser2 {
        return locationParser
    }
}
