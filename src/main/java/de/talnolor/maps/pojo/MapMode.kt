package de.talnolor.maps.pojo

import android.content.Context
import de.talnolor.data.json.TalnolorJson
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.getResourceTextByName
import kotlinx.serialization.Serializable
import de.talnolor.maps.MapMode as MapType

/**
 * One selectable mode (base map) of a map configuration: its tiles (urls, retinaUrls, hosts) or a
 * system map type, labels, notice, offline support, bounds and zoom range. Decoded through
 * MapModeSerializer, which also resolves entries that only name the id of a common mode.
 */
@Serializable(with = MapModeSerializer::class)
data class MapMode(
    val id: String,
    val nameKey: String? = null,
    var name: String? = null,
    val previewImageName: String? = null,
    val styleUrl: String? = null,
    var urls: List<String> = listOf(),
    var retinaUrls: List<String> = listOf(),
    var hosts: String? = null,
    val systemModeMap: Boolean = false,
    val systemModeSatellite: Boolean = false,
    var noticeKey: String? = null,
    var notice: String? = null,
    val offlineSupport: OfflineSupport? = null,
    var boundingBox: BoundingBox? = null,
    var boundingBoxMax: BoundingBox? = null,
    var alpha: Int? = null,
    val availableInStyle: List<String>? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null,
    /** The mode shows the map content as a list instead of a map. */
    val systemModeList: Boolean = false
) : Zoomable {

    /**
     * Whether the mode can be used with the given map style (the name of the map component's
     * style). A mode without availableInStyle fits every style.
     */
    fun isValid(mapStyle: String): Boolean = availableInStyle?.contains(mapStyle) ?: true

    /**
     * The base map the mode is drawn on: the system map, its satellite imagery, or none (EMPTY)
     * for a mode that brings its own tiles.
     */
    val mapType: MapType
        get() = when {
            systemModeMap -> MapType.NORMAL
            systemModeSatellite -> MapType.SATELLITE
            else -> MapType.EMPTY
        }
}

/** The mode as JSON text, as the map components keep it in a Bundle; null for no mode. */
fun serializeMapMode(mode: MapMode?): String? =
    mode?.let { TalnolorJson.getJson().encodeToString(MapModeSerializer, it) }

/** The mode from the JSON text that [serializeMapMode] made. */
fun deserializeMapMode(json: String): MapMode = TalnolorJson.getJson().decodeFromString(MapModeSerializer, json)

/** The drawable named by the mode's previewImageName, or 0 when it names none that exists. */
fun previewImage(mode: MapMode, context: Context): Int =
    GraphicUtils.getDrawableResByName(context, mode.previewImageName)

/** The mode's title: the string named by its nameKey, else its name, else its id. */
fun digForName(mode: MapMode, context: Context): String =
    context.getResourceTextByName(mode.nameKey, mode.name)?.toString() ?: mode.id
