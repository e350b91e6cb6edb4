/*
 * Reads area styling from a GeoJSON properties object, mapping each key to a nullable property, so
 * a null json or a missing key leaves that attribute unset.
 */
package de.talnolor.data

import android.graphics.Color
import de.talnolor.utils.getDoubleOrNull
import de.talnolor.utils.getIntOrNull
import de.talnolor.utils.getStringOrNull
import org.json.JSONObject

class GeoJsonStyle(
    json: JSONObject?,
    iconResName: String?
) : AreaStyle {


    override val strokeWidth: Int? = json?.getIntOrNull("stroke-width")
    /**
     * optString gives an empty string for a missing key, which the emptiness check turns into
     * null; Color.parseColor throws on an unrecognised colour string.
     */
    override val strokeColor: Int? = json?.optString("stroke")?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
    override val strokeOpacity: Double? = json?.getDoubleOrNull("stroke-opacity")
    override val fillColor: Int? = json?.optString("fill")?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
    override val fillOpacity: Double? = json?.getDoubleOrNull("fill-opacity")
    override val zIndex: Int? = json?.getIntOrNull("z-index")
    // The style's own marker symbol takes precedence over the given icon
    override val iconResName: String? = json?.getStringOrNull("marker-symbol") ?: iconResName

    companion object
}
