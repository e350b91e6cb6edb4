/*
 * Fetches map geometries from the HCI backend. Both functions build a request through a geo
 * feature handler and send it with a new network client. The same handler's parser then turns the
 * result into MapGeometry values. Any exception thrown inside runCatching is swallowed and turned
 * into a null return, including one raised while parsing the filter JSON.
 */
package de.talnolor.net

import android.content.Context
import de.talnolor.data.GeoFeatureType
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.MapGeometry
import de.talnolor.hci.model.LocationFilter
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONObject

object TalnolorGeoFeatureRequest {
    suspend fun getGeoFeature(
        context: Context,
        points: List<GeoPoint>,
        mgate_epsg: String?,
        crd_epsg: String?,
        locationFilter: String?,
        geoFeatureType: GeoFeatureType?,
    ): List<MapGeometry>? {
        val handler = HciFactory.createGeoFeatureHandler(context)
        return runCatching {
            // The filter string is parsed by JSONObject and re-serialized before kotlinx decodes
            // it, so it must hold a JSON object. A null string gives a null filter.
            val filter = locationFilter?.let { json -> Json.decodeFromString<LocationFilter?>(JSONObject(json).toString()) }
            val request = handler.searchGeoPositions(GeoRect.fromPoints(points), mgate_epsg, crd_epsg, filter, geoFeatureType)
            val result = TalnolorNetworkClient(context).send(request)
            handler.getParser().getAllGeometries(result)
        }.getOrNull()
    }

    suspend fun getGeoFeatureDetails(context: Context, layerId: String): MapGeometry? {
        val handler = HciFactory.createGeoFeatureHandler(context)
        return runCatching {
            val request = handler.getGeoFeatureDetails(layerId)
            val result = TalnolorNetworkClient(context).send(request)
            // Only the first geometry of the result is returned, even if the response holds
            // several.
            handler.getParser().getFirstGeometry(result)
        }.getOrNull()
    }
}
