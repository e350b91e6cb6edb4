package de.talnolor.data

import org.json.JSONObject

class MapGeometry(val id: String, val geoJson: JSONObject, val title: String? = null, val url: String? = null, iconResName: String? = null) : AreaStyle {
    companion object {
        const val STYLE = "style"
    }

    /**
     * optJSONObject yields null when "style" is missing or is not an object.
     */
    private val styleInfo = GeoJsonStyle(geoJson.optJSONObject(STYLE), iconResName)
    /**
     * Computed once at construction. Later changes to geoJson do not affect equality or hashing. In
     * hashing, a null title or url takes part as the text "null".
     */
    private val hashValue = "$title$url$geoJson$id".hashCode()
    private val geoJsonText = geoJson.toString()
    override fun equals(other: Any?): Boolean {
        // Two geometries count as equal exactly when their title, url, geoJson text and id are
        // the same.
        return other is MapGeometry && other.hashValue == hashValue && other.id == id &&
            other.title == title && other.url == url && other.geoJsonText == geoJsonText
    }

    override fun hashCode(): Int {
        return hashValue
    }

    override val fillColor: Int? get() = styleInfo.fillColor
    override val fillOpacity: Double? get() = styleInfo.fillOpacity
    override val iconResName: String? get() = styleInfo.iconResName
    override val strokeColor: Int? get() = styleInfo.strokeColor
    override val strokeOpacity: Double? get() = styleInfo.strokeOpacity
    override val strokeWidth: Int? get() = styleInfo.strokeWidth
    override val zIndex: Int? get() = styleInfo.zIndex
}
