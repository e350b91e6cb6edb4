/*
 * Turns HCI geo-feature results into app Location points and MapGeometry shapes. Service results
 * in svcResL are picked by type: GeoFeatureGeoPosResult entries feed getLocations and
 * getAllGeometries, while getFirstGeometry reads GeoFeatureDetailsResult entries. Each feature is
 * resolved against the common block of its own result, which supplies icons, remarks and encoded
 * geometry data by index. Locations and geometries both take their link from getWebViewUrl.
 */
package de.talnolor.hci.parser

import android.util.Base64
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.data.hci.findByIndex
import de.talnolor.data.hci.textFor
import de.talnolor.data.hci.toGeoPoint
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.GeoFeature2
import de.talnolor.hci.model.GeoFeatureDetailsResult
import de.talnolor.hci.model.GeoFeatureGeoPosResult
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HciMessage
import org.json.JSONObject

/**
 * Responsible for parsing [GeoFeatureGeoPosResult] objects
 */
class LocationParser {

    fun getLocations(hciResult: HCIResult?): List<Location> {
        val result = ArrayList<Location>()

        hciResult ?: return result

        // Results of other types are skipped, and locations from several geo-pos results are
        // appended in service order; a null result gives an empty list.
        hciResult.svcResL.forEach { meta ->
            (meta.result as? GeoFeatureGeoPosResult)?.let {
                result.addAll(parseLocations(it))
            }
        }

        return result
    }

    fun getGeometries(geoPosResult: GeoFeatureGeoPosResult): List<MapGeometry>? {
        val result = ArrayList<MapGeometry>()

        geoPosResult.geoFeatures.forEach { geoFeature ->
            result.addAll(parseGeometries(geoFeature, geoPosResult.common))

        }

        // An empty result becomes null so callers can tell that no geometry was found;
        // getAllGeometries drops these nulls.
        return result.ifEmpty { null }
    }

    fun getFirstGeometry(hciResult: HCIResult?): MapGeometry? {
        hciResult ?: return null

        // The sequence is lazy and stops at the first geometry found; a details result with no
        // geoFeature, or whose feature resolves to no geometry, is passed over.
        return hciResult.svcResL.asSequence()
            .map { meta -> meta.result }
            .filterIsInstance<GeoFeatureDetailsResult>()
            .map { details ->
                val geoFeature = details.geoFeature ?: return@map null
                parseGeometries(geoFeature, details.common)
            }
            .filterNotNull()
            .flatten()
            .firstOrNull()
    }

    fun getAllGeometries(hciResult: HCIResult?) : List<MapGeometry> {
        hciResult ?: return emptyList()

        return hciResult.svcResL.asSequence()
            .map { meta -> meta.result }
            .filterIsInstance<GeoFeatureGeoPosResult>()
            .map { geoPosResult -> getGeometries(geoPosResult) }
            .filterNotNull()
            .flatten()
            .toList()
    }

    fun parseLocations(geoPosResult: GeoFeatureGeoPosResult): List<Location> {
        val result = ArrayList<Location>()

        geoPosResult.geoFeatures.forEach { geoFeature ->

            val iconRes = geoPosResult.common?.iconList.findByIndex(geoFeature.icoX)?.res

            val webviewUrl = getWebViewUrl(geoFeature, geoPosResult.common)

            // One Location is made per point, so a feature with three points yields three
            // Locations with the same name, icon and URL, and a feature with no points yields
            // none.
            geoFeature.points.forEach { point ->

                val name = geoFeature.title ?: ""
                val geoPoint = point.toGeoPoint()
                val height = point.z

                result.add(
                    Location(
                        name = name,
                        geoPoint = geoPoint,
                        altitude = height,
                        iconResource = iconRes,
                        websiteURL = webviewUrl
                    )
                )
            }
        }

        return result
    }

    // First non-empty web view URL among the messages tagged for the geo fly-web view
    fun getWebViewUrl(geoFeature: GeoFeature2, common: CommonInfo?) = geoFeature.msgL.asSequence().filter { msg ->
        msg.tagL.contains(HciMessage.RES_GEO_FLY_WEB)
    }.mapNotNull { msg -> common?.remarkList.findByIndex(msg.remX) }.firstOrNull {
        // All three conditions must hold; a remark with the right code and text but an empty url
        // is skipped, and the search moves on to the next tagged message.
        it.code == "WV_URL" && it.txtN == "WEBVIEW" && !it.url.isNullOrEmpty()
    }?.url

    fun parseGeometries(geoFeature: GeoFeature2, common: CommonInfo?): List<MapGeometry> {
        // Each entry of geoDataXL is an index into common.geoDataList, and entries that do not
        // resolve, or a null common, are dropped. The resolved data is Base64 text holding a
        // GeoJSON object, so invalid Base64 or invalid JSON throws out of this method.
        return geoFeature.geoDataXL.mapNotNull { number ->
            val data = common?.geoDataList?.findByIndex(number)
            if (common != null && data != null) {
                MapGeometry(
                    id = geoFeature.id,
                    geoJson = JSONObject(String(Base64.decode(data.data, Base64.DEFAULT))),
                    title = geoFeature.title,
                    url = getWebViewUrl(geoFeature, common),
                    iconResName = common.textFor(geoFeature.icoX)
                )
            } else null
        }
    }
}
