/*
 * Builds requests for the GeoFeature service: the details of one feature by id, and geo position
 * searches over a bounding box, either with explicit filters or from location request parameters.
 * Each method wraps its request body through buildSingleRequest with the matching service method,
 * and callers read the answers with the LocationParser from getParser. The handler is always
 * constructed without a call delegate.
 */
package de.talnolor.hci.handler

import de.talnolor.data.GeoRect
import de.talnolor.data.GeoFeatureType
import de.talnolor.data.hci.buildBoundsRequest
import de.talnolor.data.hci.toHciGeoRect
import de.talnolor.data.request.location.TalnolorLocationRequestParams
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.GeoFeatureDetailsRequest
import de.talnolor.hci.model.HciGeoSelection
import de.talnolor.hci.model.HciGeoFeatureGeoPosRequest
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.LocationFilter
import de.talnolor.hci.parser.LocationParser
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Handler for the GeoFeature service.
 */
class GeoFeatureHandler(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : BaseHciHandler(
    version,
    language,
    authentication,
    configuration,
    client,
    null
) {
    private val parser =
        LocationParser()

    /**
     * The feature id goes unchanged into the details request body.
     */
    fun getGeoFeatureDetails(geoFeatureId: String): HCIRequest {
        return buildSingleRequest(
            GeoFeatureDetailsRequest(geoFeatureId),
            HCIServiceMethod.GEO_FEATURE_DETAILS
        )
    }

    /**
     * All filter arguments go to buildBoundsRequest unchanged. Each nullable filter may
     * be passed as null.
     */
    fun searchGeoPositions(
        bounds: GeoRect,
        name: String?,
        zoomSelection: String?,
        locFltrL: LocationFilter?,
        valLoc: GeoFeatureType?
    ): HCIRequest {
        return buildSingleRequest(
            buildBoundsRequest(bounds, name, zoomSelection, locFltrL, valLoc),
            HCIServiceMethod.GEO_FEATURE_GEO_POS
        )
    }

    /**
     * Creates a request for geo features within the bounding box of the given parameters.
     */
    fun requestLocatingGeoPos(rp: TalnolorLocationRequestParams): HCIRequest {
        // build geo scope
        val select = HciGeoSelection()
        // Only the two bounding box corners of rp shape the geo selection; apart from
        // maxLocations, no other field of rp affects this request.
        select.rect = toHciGeoRect(GeoRect(rp.boundingBoxLL, rp.boundingBoxUR))
        val geoPosRequest = HciGeoFeatureGeoPosRequest()
        geoPosRequest.geoSelect = select
        // A maxLocations of zero or below leaves maxResults at its initial value, e.g. 0 sends no
        // limit of its own while 30 sends 30.
        if (rp.maxLocations > 0) {
            geoPosRequest.maxResults = rp.maxLocations
        }
        return buildSingleRequest(geoPosRequest, HCIServiceMethod.GEO_FEATURE_GEO_POS)
    }

    fun getParser(): LocationParser {
        return parser
    }
}
