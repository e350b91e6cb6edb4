/*
 * Renders a MapGeometry's GeoJSON on the map and answers taps against what was last drawn. The
 * GeoJSON is parsed once at construction, and if decoding throws IllegalArgumentException it falls
 * back to an empty feature collection. Each draw walks the parsed tree into a fresh Layers object.
 * Polygons become even-odd paths that are filled and stroked, lines become stroke-only paths, and
 * points become labeled marker overlays. hitTest works only on the Layers saved by the latest
 * draw, so it returns false until draw has run.
 */
package de.talnolor.haconmap.api.overlays

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.view.MotionEvent
import de.talnolor.data.GeoPoint
import de.talnolor.data.MapGeometry
import de.talnolor.data.json.TalnolorJson
import de.talnolor.haconmap.api.geojson.Feature
import de.talnolor.haconmap.api.geojson.FeatureCollection
import de.talnolor.haconmap.api.geojson.GeoJson
import de.talnolor.haconmap.api.geojson.Geometry
import de.talnolor.haconmap.api.geojson.GeometryCollection
import de.talnolor.haconmap.api.geojson.LineString
import de.talnolor.haconmap.api.geojson.MultiLineString
import de.talnolor.haconmap.api.geojson.MultiPoint
import de.talnolor.haconmap.api.geojson.MultiPolygon
import de.talnolor.haconmap.api.geojson.Point as GeoJsonPoint
import de.talnolor.haconmap.api.geojson.Polygon
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.utils.MapProjection
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider

internal class GeometryOverlay(val geometry: MapGeometry) : Overlay() {

    private val geoJson: GeoJson
    private val fillPaint: Paint
    private val strokePaint: Paint
    private val point = Point()
    /**
     * Holds the pixel-space paths from the most recent draw, so hit tests use the projection that
     * draw saw.
     */
    private var lastLayers: Layers? = null

    init {
        geoJson = try {
            TalnolorJson.json.decodeFromString(GeoJson.serializer(), geometry.geoJson.toString())
        } catch (e: IllegalArgumentException) {
            FeatureCollection(listOf())
        }

        fillPaint =
            Paint().apply {
                style = Paint.Style.FILL
                // When both the fill color and the fill opacity are set, rgbSetAlpha combines
                // them. When there is no fill color the paint stays transparent, and draw then
                // skips filling.
                color =
                    geometry.fillColor?.let {
                        geometry.fillOpacity?.let { opacity ->
                            GraphicUtils.rgbSetAlpha(it, opacity)
                        } ?: it
                    }
                        ?: Color.TRANSPARENT
            }

        strokePaint =
            Paint().apply {
                style = Paint.Style.STROKE
                // The stroke defaults to width 10 and black when the geometry leaves them unset.
                // Opacity is applied the same way as for the fill.
                strokeWidth = geometry.strokeWidth?.toFloat() ?: 10f
                color =
                    geometry.strokeColor?.let {
                        geometry.strokeOpacity?.let { opacity ->
                            GraphicUtils.rgbSetAlpha(it, opacity)
                        } ?: it
                    }
                        ?: Color.BLACK
            }
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        val projection = mapView.projection
        val layers = Layers()

        // Paths are rebuilt on every draw because their pixel positions depend on the current
        // projection.
        when (geoJson) {
            is Feature -> addFeature(mapView.context, geoJson, layers, projection)
            is FeatureCollection -> geoJson.features.forEach { addFeature(mapView.context, it, layers, projection) }
            is Geometry -> addGeometry(mapView.context, layers, geoJson, projection)
        }

        // Fills come first so that the outlines of the same polygons are stroked on top of them.
        if (fillPaint.color != Color.TRANSPARENT) {
            for (path in layers.fillablePaths) {
                canvas.drawPath(path, fillPaint)
            }
        }

        for (path in layers.fillablePaths) {
            canvas.drawPath(path, strokePaint)
        }

        for (path in layers.strokeOnlyPaths) {
            canvas.drawPath(path, strokePaint)
        }

        // Markers are drawn above all paths, and the layers are kept for hitTest.
        layers.icons.forEach { it.draw(canvas, mapView, shadow) }
        lastLayers = layers
    }

    override fun hitTest(event: MotionEvent?, view: MapView?): Boolean {
        val layers = lastLayers ?: return false
        if (event == null) return false

        // Markers are checked first, and any marker hit ends the test with true.
        layers.icons.forEach {
            if (it.hitTest(event, view)) return true
        }
        val region = Region()
        val regionBounds = RectF()

        // getFillPath widens each stroke-only path into its stroked outline, so a tap counts on
        // the drawn line width. Fillable paths are tested by their interior, even when the fill is
        // transparent.
        for (path in layers.fillablePaths + layers.strokeOnlyPaths.map { Path().also { p -> strokePaint.getFillPath(it, p) } }) {
            path.computeBounds(regionBounds, true)
            val bounds = Rect()
            regionBounds.roundOut(bounds)
            // The clip region is the path's bounds rounded out to whole pixels, so the region
            // covers the whole path.
            region.setPath(path, Region(bounds))

            if (region.contains(event.x.toInt(), event.y.toInt())) {
                return true
            }
        }

        return false
    }

    /**
     * Starts a new subpath at the first point and draws segments through the rest, reusing the
     * shared point for each projection. points must not be empty, because points[0] is read;
     * callers check sizes first.
     */
    private fun appendLine(
        projection: MapProjection,
        path: Path,
        points: List<GeoPoint>
    ) {
        var prev = projection.toPixels(points[0], point)
        path.moveTo(prev.x.toFloat(), prev.y.toFloat())

        for (i in 1..points.lastIndex) {
            val nextPoint = points[i]
            prev = projection.toPixels(nextPoint, point)
            path.lineTo(prev.x.toFloat(), prev.y.toFloat())
        }
    }

    private fun addFeature(context: Context, feature: Feature, layers: Layers, projection: MapProjection) {
        feature.geometry?.let { g ->
            addGeometry(context, layers, g, projection)
        }
    }

    private fun addGeometry(context: Context, layers: Layers, geometry: Geometry, projection: MapProjection) {
        when (geometry) {
            is Polygon -> addPolygon(layers, geometry.coordinates, projection)
            is MultiPolygon -> geometry.coordinates.forEach { addPolygon(layers, it, projection) }
            is GeometryCollection -> geometry.geometries.forEach { addGeometry(context, layers, it, projection) }
            is LineString -> {
                // A line needs at least two positions, and a shorter one adds nothing.
                if (geometry.coordinates.size < 2) return
                val path = Path()
                appendLine(projection, path, geometry.coordinates)
                layers.strokeOnlyPaths.add(path)
            }
            is MultiLineString -> {
                // All member lines go into one path, each as its own subpath. The path is added
                // even when every line was too short.
                val path = Path()
                geometry.coordinates.forEach { lineString ->
                    if (lineString.size < 2) return@forEach
                    appendLine(projection, path, lineString)
                }
                layers.strokeOnlyPaths.add(path)
            }
            is GeoJsonPoint -> {
                layers.icons.add(createMarker(geometry.coordinates, context))
            }
            is MultiPoint -> {
                layers.icons.addAll(geometry.coordinates.map {
                    createMarker(it, context)
                })
            }
        }
    }

    private fun addPolygon(layers: Layers, rings: List<List<GeoPoint>>, projection: MapProjection) {
        val shell = layers.fillablePaths
        val path = Path()
        // All rings share one even-odd path, so a ring closed inside the outer ring cuts a hole.
        path.fillType = Path.FillType.EVEN_ODD
        rings.forEach { ring ->
            if (ring.size < 4) return@forEach
            appendLine(projection, path, ring)
            path.close()
        }
        shell.add(path)
    }

    /**
     * Each point gets a marker with the geometry's title. When iconResName is set, the marker also
     * gets the map bitmap from LocationResourceProvider.
     */
    private fun createMarker(geoPoint: GeoPoint, context: Context): LabeledMarkerOverlay = LabeledMarkerOverlay(
        context,
        geoPoint,
        geometry.title,
        geometry.iconResName?.let {
            LocationResourceProvider(context, it).mapBitmap
        }
    )

    /**
     * Buckets for a single draw pass, sorted by how each item is painted.
     */
    class Layers(
        val strokeOnlyPaths: MutableList<Path> = mutableListOf(),
        val fillablePaths: MutableList<Path> = mutableListOf(),
        val icons: MutableList<LabeledMarkerOverlay> = mutableListOf()
    )
}
