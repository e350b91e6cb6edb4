/*
 * Copies style values onto the GeoJSON library's polygon, line-string and point styles, either for
 * one feature or as a layer's defaults. For a feature, its properties are rebuilt into a JSON
 * object and read as a GeoJsonStyle together with the geometry's icon name. The layer path takes
 * an AreaStyle directly. Both paths end in one private helper, which sets only the values the
 * style supplies and asks the shared FloatOffsetAllocator for a z-index on every call.
 */
@file:JvmName("GeoJsonStyleHelper")

package de.talnolor.googlemap.component

import android.content.Context
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonLineStringStyle
import com.google.maps.android.data.geojson.GeoJsonPointStyle
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle
import com.google.maps.android.data.geojson.GeoJsonLayer
import de.talnolor.data.AreaStyle
import de.talnolor.data.GeoJsonStyle
import de.talnolor.data.MapGeometry
import de.talnolor.maps.component.FloatOffsetAllocator
import de.talnolor.utils.dpToPx
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider
import org.json.JSONObject

internal fun GeoJsonFeature.applyMapGeometry(
    zIndexTranslator: FloatOffsetAllocator,
    mapGeometry: MapGeometry,
    context: Context
) {
    // Entries that are not Map.Entry are dropped, and a repeated key keeps its last value;
    // JSONObject needs a Map, so the entries are rebuilt into one.
    val properties = this.properties.map { it as? Map.Entry<*, *> }.filterNotNull().associate { it.key to it.value }
    val json = JSONObject(properties)
    val style = GeoJsonStyle(json, mapGeometry.iconResName)
    // A missing style is created and stored on the feature before use, so the helper writes into
    // styles the feature keeps, and the title and anchor below have a style to land on.
    applyStyleProperties(
        style,
        zIndexTranslator,
        context,
        this.polygonStyle ?: GeoJsonPolygonStyle().also { this.polygonStyle = it },
        this.lineStringStyle ?: GeoJsonLineStringStyle().also { this.lineStringStyle = it },
        this.pointStyle ?: GeoJsonPointStyle().also { this.pointStyle = it },
    )
    this.pointStyle.title = mapGeometry.title
    // A 0.5/0.5 anchor puts the icon's centre on the point instead of its bottom edge.
    this.pointStyle.setAnchor(0.5f, 0.5f)
}

internal fun GeoJsonLayer.applyDefaultStyles(
    zIndexTranslator: FloatOffsetAllocator,
    style: AreaStyle,
    context: Context
) {
    applyStyleProperties(
        style,
        zIndexTranslator,
        context,
        this.defaultPolygonStyle,
        this.defaultLineStringStyle,
        this.defaultPointStyle,
    )
}

private fun applyStyleProperties(
    style: AreaStyle,
    zIndexTranslator: FloatOffsetAllocator,
    context: Context,
    polygonStyle: GeoJsonPolygonStyle,
    lineStyle: GeoJsonLineStringStyle,
    pointStyle: GeoJsonPointStyle
) {
    // Opacity only matters when a fill colour is given; without a colour both are ignored and the
    // existing fill stays.
    style.fillColor?.let {
        var fillColor = it.toInt()
        style.fillOpacity?.let { opacity ->
            fillColor = GraphicUtils.rgbSetAlpha(fillColor, opacity.toDouble())
        }
        polygonStyle.fillColor = fillColor
    }
    // One stroke colour serves both the polygon outline and the line colour.
    style.strokeColor?.let {
        var strokeColor = it.toInt()
        style.strokeOpacity?.let { opacity ->
            strokeColor = GraphicUtils.rgbSetAlpha(strokeColor, opacity.toDouble())
        }
        polygonStyle.strokeColor = strokeColor
        lineStyle.color = strokeColor
    }
    style.strokeWidth?.let {
        // A fractional width is truncated before the dp-to-pixel conversion, so 2.7 is treated as
        // 2 dp.
        val width = context.dpToPx(it.toInt().toFloat()).toFloat()
        polygonStyle.strokeWidth = width
        lineStyle.width = width
    }

    // A missing zIndex counts as 0, and an offset is drawn even then. Point styles get no z-index
    // here.
    val zIndexOffset = zIndexTranslator.nextOffset(style.zIndex?.toInt() ?: 0)
    polygonStyle.zIndex = zIndexOffset
    lineStyle.zIndex = zIndexOffset

    style.iconResName?.let {
        val resourceProvider = LocationResourceProvider(context, it)
        val icon = BitmapDescriptorFactory.fromBitmap(resourceProvider.mapBitmap)
        pointStyle.setIcon(icon)
    }
}
