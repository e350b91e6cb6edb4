/*
 * Turns app data into a map layer: a MapData pairs drawable shapes (circles, route lines) with
 * location markers and records where the data came from. Each companion factory takes one kind of
 * source (a store of event locations, a single location, a walk circle, a connection, a trip, or a
 * saved smart location), picks a bitmap for each marker and wraps the results. The connection and
 * trip builders first collect markers in mutable lists, then build route lines, and finally drop
 * every marker whose location has no geo point. The single-location and smart-location builders
 * return an empty MapData instead when the location has no geo point. Several builders read
 * MainConfig flags that change which stops and icons appear.
 */
package de.talnolor.maps.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import de.talnolor.app.MainConfig
import de.talnolor.data.Connection
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey2
import de.talnolor.data.Location
import de.talnolor.data.LocationStore
import de.talnolor.data.history.SmartLocation
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapCircle
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.pojo.WalkCircle
import de.talnolor.maps.pojo.calculateRadius
import de.talnolor.utils.obtainResourceIdFromAttribute
import de.talnolor.utils.EventResourceProvider
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.getResourceStringByName
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider
import kotlin.math.roundToInt

/**
 * All three properties have defaults, so MapData() is an empty layer with origin Unknown; the
 * early-return branches of the factories rely on this.
 */
data class MapData(val mapShapes: List<MapShape> = emptyList(), val locations: List<LocationParams> = emptyList(), val mapDataOrigin: MapDataOrigin = MapDataOrigin.Unknown) {
    companion object {

        /**
         * Read once when the companion object is first initialized, so later changes to the config
         * are not seen. When true, fromJourney and fromTrip skip stops whose departure and arrival
         * times are both zero or negative.
         */
        private val useFilteredStops = MainConfig.getInstance().isHideStopsWithNoTimes
        /**
         * Builds one NORMAL marker for each location in the store, with no shapes; locations
         * without a geo point are dropped after the markers are built.
         */
        fun fromEvents(context: Context, events: LocationStore): MapData {
            val locations = events.locations.map { location ->
                val event = events.findByLocation(location).firstOrNull()
                val eventMarker = event?.let { EventResourceProvider(context).getIcon(it) }
                var markerBackground: Bitmap? = null
                if (eventMarker != null) {
                    markerBackground = GraphicUtils.toBitmap(eventMarker)
                }
                // This one null check covers both a missing event and an event icon that did not
                // turn into a bitmap.
                if (markerBackground == null) {
                    markerBackground = LocationResourceProvider(context, location).mapBitmap
                }
                // Priority 4000 matches the route and stop markers built by the other factories.
                LocationParams(
                    location,
                    type = LocationParamsType.NORMAL,
                    bitmap = markerBackground,
                    iconPriority = 4000
                )
            }.filter { locationParams ->
                locationParams.location.geoPoint != null
            }

            return MapData(locations = locations)
        }

        fun fromLocation(context: Context, location: Location, locationParamsType: LocationParamsType): MapData {
            // A location without a geo point yields an empty layer rather than a marker that
            // cannot be placed.
            if (location.geoPoint == null) return MapData()
            // START and DESTINATION use fixed named marker resources whatever the location is;
            // every other type takes its bitmap from the location itself.
            val dependantLocationProvider = when (locationParamsType) {
                LocationParamsType.START -> LocationResourceProvider(context, "location_start")
                LocationParamsType.DESTINATION -> LocationResourceProvider(context, "location_target")
                else -> LocationResourceProvider(context, location)
            }
            val markerBackground = dependantLocationProvider.mapBitmap

            return MapData(
                locations = listOf(
                    LocationParams(
                        location,
                        type = locationParamsType,
                        bitmap = markerBackground
                    )
                )
            )
        }

        /**
         * Draws a walk circle as two circles with the same center and radius: a solid stroked one
         * at zIndex 0 and a dashed one at zIndex 1 above it. A labeled marker is added on the
         * circle's northern edge.
         */
        fun fromWalkCircle(context: Context, walkCircle: WalkCircle, center: GeoPoint, icon: Drawable?): MapData {
            val circleWidth = context.resources.getDimensionPixelSize(R.dimen.haf_map_circle_width).toFloat()
            // The label text is looked up by resource name; if the lookup fails, or returns null,
            // the label becomes an empty string.
            val text = context.getResourceStringByName(
                walkCircle.textResName,
                ""
            ) ?: ""

            val radius = calculateRadius(walkCircle)

            val maxBubbleWidth = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_walk_circle_max_width)

            // Bold, centered label text with a shadow in the neutral text color, so the label
            // stays readable over map tiles.
            val labelPaint = TextPaint().apply {
                color = context.getColor(R.color.haf_text_marker_label)
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT_BOLD
                setShadowLayer(
                    context.resources.getDimension(R.dimen.haf_text_stroke),
                    0f,
                    0f,
                    context.getColor(R.color.haf_text_neutral)
                )
                textSize = context.resources.getDimension(R.dimen.haf_t6_fixed)
            }
            val scaledLabeledBitmap = GraphicUtils.createScaledLabeledBitmap(
                icon,
                text,
                maxBubbleWidth,
                labelPaint,
                context.resources.getDimension(R.dimen.haf_map_marker_label_margin),
                0.5f
            )
            // first circle
            val circleStyle1 = MapCircle(
                center,
                radius,
                colorBg = context.getColor(R.color.haf_map_circle_stroke_bg),
                width = circleWidth,
                style = ShapeStyle.SOLID_STROKED,
                zIndex = 0
            )
            // second circle
            val circleStyle2 = MapCircle(
                center,
                radius,
                colorBg = context.getColor(R.color.haf_map_circle_stroke),
                width = circleWidth,
                style = ShapeStyle.DASHED_STROKED,
                zIndex = 1
            )
            val list = listOf(circleStyle1, circleStyle2)
            // The label is shifted north by exactly the radius. Dividing meters by 6378137, the
            // Earth's equatorial radius in meters, gives radians; multiplying by 180/π gives
            // degrees, and by 1,000,000 gives the E6 units GeoPoint uses. Longitude is kept
            // unchanged.
            val locationItem = Location.Builder(text + " " + radius).withGeoPoint(
                GeoPoint(
                    center.latitudeE6 + (1000000 * radius / 6378137 * (180 / Math.PI)).roundToInt(),
                    center.longitudeE6
                )
            ).build()
            // The label marker's title is blanked, so only the drawn bitmap carries the text.
            return MapData(
                list,
                listOf(
                    LocationParams(
                        locationItem,
                        type = LocationParamsType.LABELED,
                        bitmap = scaledLabeledBitmap
                    ).apply { title = "" }
                ).filter { locationParams ->
                    locationParams.location.geoPoint != null
                }
            )
        }

        /**
         * Uses data from [connection] to create a [MapData] object that corresponds to that connection's route.
         * If [showProductMarkers] is true, product markers are added at the start of the sections' segments.
         * If [showDestination] is true, a destination marker is added.
         */
        suspend fun fromJourney(context: Context, connection: Connection, showProductMarkers: Boolean = true, showDestination: Boolean = true): MapData {
            // Decides only which bitmap and size the destination marker uses further down.
            val markerOnTop = MainConfig.getInstance().isMapRouteLocationMarkerOnTop

            // Via locations are gathered before any section is walked, so that segment and stop
            // markers can be checked against them and marked VIA.
            val allViaLocations = mutableListOf<Location>()
            val allTrafficLocations = mutableListOf<Location>()
            val allLines = mutableListOf<MapLine>()
            val allLocations = mutableListOf<LocationParams>()
            connection.viaLocations.forEach {
                allViaLocations.add(it.location)
            }

            // For each section, markers are added in this order: product markers (or a fallback),
            // intermediate stops, then traffic markers. Lines are built later, in a separate pass.
            connection.sections.forEachIndexed { index, section ->
                var isFirstProductAtStopShown = false
                if (showProductMarkers) {
                    // The label lets a segment be skipped without leaving the section loop.
                    section.gisData?.segments?.forEachIndexed segmentLoop@{ segmentIndex, segment ->
                        val location = segment.locations?.get(0) ?: return@segmentLoop
                        val markerType: LocationParamsType
                        // True only for the first segment of the first section, so exactly one
                        // segment marker can be START.
                        if (index + segmentIndex == 0) {
                            markerType = LocationParamsType.START
                        } else if (allViaLocations.contains(location)) {
                            markerType = LocationParamsType.VIA
                        } else {
                            markerType = LocationParamsType.NORMAL
                        }

                        val productResourceProvider = ProductResourceProvider(context, segment.style?.startIcon)
                        val segmentMarker = BitmapLoader.createSectionIcon(productResourceProvider, context, markerType, true)
                            ?: return@segmentLoop
                        // Only segment 0 starts at the section's origin stop, so only it
                        // suppresses the fallback marker below.
                        if (segmentIndex == 0) { // display of segmentIndex == 0 means display for products start stop
                            isFirstProductAtStopShown = true
                        }

                        // The icon style's zIndex becomes an offset, so overlapping product
                        // markers are layered by their style.
                        val zIndexOffset = segment.style?.startIcon?.zIndex?.toFloat() ?: 0f // nullcheck just to be extra safe
                        val newParams = LocationParams(
                            location,
                            type = markerType,
                            bitmap = segmentMarker,
                            iconPriority = 4000
                        )
                            .setZIndexOffset(zIndexOffset)
                        allLocations.add(
                            newParams
                        )
                    }

                    // use a fallback icon as for some sections both product info is missing and gis info too
                    if (!isFirstProductAtStopShown) {
                        // Fallback for sections where no segment 0 marker was added: a marker at
                        // the section origin, using the section's product icon, and START for the
                        // first section. It is added even if no bitmap could be built.
                        var type = LocationParamsType.NORMAL
                        if (index == 0) {
                            type = LocationParamsType.START
                        }
                        val location = section.origin.location
                        val productResourceProvider = ProductResourceProvider(context, section)
                        val startMarker = BitmapLoader.createSectionIcon(productResourceProvider, context, type, true)
                        allLocations.add(
                            LocationParams(
                                location,
                                type = type,
                                bitmap = startMarker,
                                iconPriority = 4000
                            )
                        )
                    }
                }

                // The first and last stops are dropped because the section's own start and end
                // markers cover them. For example, stops [A, B, C, D] leave B and C, and two or
                // fewer stops leave nothing. Time filtering applies only when useFilteredStops is
                // set.
                section.stops.drop(1).dropLast(1).filter { !useFilteredStops || it.departureTime > 0 || it.arrivalTime > 0 }.forEach { location ->
                    val locationDrawable: LocationParamsType = if (allViaLocations.contains(location.location)) {
                        LocationParamsType.VIA
                    } else {
                        LocationParamsType.STOPOVER
                    }
                    // The VIA or STOPOVER choice affects only the icon; the stored marker type is
                    // STOPOVER in both cases.
                    val productResourceProvider = ProductResourceProvider(context, section)
                    val stopMarker = BitmapLoader.createSectionIcon(productResourceProvider, context, locationDrawable, false)
                    allLocations.add(
                        LocationParams(
                            location.location,
                            type = LocationParamsType.STOPOVER,
                            bitmap = stopMarker,
                            iconPriority = 4000
                        )
                    )
                }
                // Traffic markers of the current section are collected here, turned into markers
                // below and then cleared, so each section adds only its own.
                section.trafficInformation?.marker?.forEach { trafficLocation ->
                    allTrafficLocations.add(trafficLocation)
                }
                allTrafficLocations.forEach {
                    val drawable = LocationResourceProvider(context, it).mapBitmap
                    // Traffic icons are scaled to the change-marker diameter.
                    val markerBackground = GraphicUtils.scale(
                        drawable,
                        context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter)
                    )
                    allLocations.add(
                        LocationParams(
                            it,
                            type = LocationParamsType.TRAFFIC,
                            bitmap = markerBackground,
                            iconPriority = 4000
                        )
                    )
                }
                // Without this clear, the next section would add this section's traffic markers a
                // second time.
                allTrafficLocations.clear()
            }

            // Add destination icon
            if (showDestination) {
                // With markers on top, the destination uses the product-style B marker at
                // start-marker size; otherwise it uses the target marker at target size.
                var iconResNumber = R.attr.mapProdMarkerB
                var resourceIdFromAttribute = R.dimen.haf_map_marker_start_marker_diameter
                if (!markerOnTop) {
                    iconResNumber = R.attr.mapLocationMarkerTarget
                    resourceIdFromAttribute = R.dimen.haf_map_marker_target_diameter
                }
                // The theme attribute is resolved through the application context, and the result
                // may be null.
                val destinationBitmap = GraphicUtils.getScaledBitmapOrNull(context, context.applicationContext.obtainResourceIdFromAttribute(iconResNumber), context.resources.getDimensionPixelSize(resourceIdFromAttribute))
                if (destinationBitmap != null) {
                    // Called only when a bitmap was obtained.
                    drawTargetDot(context, destinationBitmap, connection)
                }
                // The destination marker sits at the last section's destination and is added even
                // when destinationBitmap is null.
                val location = connection.sections.last().destination.location
                allLocations.add(
                    LocationParams(
                        location,
                        type = LocationParamsType.DESTINATION,
                        bitmap = destinationBitmap,
                        iconPriority = 4000
                    )
                )
            }

            // Second pass over the sections: each section's detail lines come first, then its
            // traffic segment lines, in list order.
            connection.sections.forEach { section ->
                allLines.addAll(section.createDetailLines(context))
                section.trafficInformation?.segments?.map {
                    val backgroundColor = it.style?.backgroundColor
                    // A missing or zero background color falls back to red. For example, a style
                    // color of 0 gives Color.RED rather than a transparent line.
                    val color = if (backgroundColor != null && backgroundColor != 0) backgroundColor else Color.RED
                    // Starts at zIndex 0 and takes the style's zIndex only when one is set.
                    MapLine(it.points, color, 0).apply {
                        val zIndex = it.style?.zIndex
                        if (zIndex != null) {
                            this.zIndex = zIndex
                        }
                    }
                }?.let { allLines.addAll(it) }
            }

            // Marked with origin Connection; markers without a geo point are dropped only here,
            // after every list is built.
            return MapData(allLines, allLocations.filter { locationParams ->
                locationParams.location.geoPoint != null
            }, MapDataOrigin.Connection)
        }

        /**
         * Builds trip markers in two steps: product icons at segment starts, then stop markers,
         * followed by the trip's detail lines. A product icon on the first segment replaces the
         * first stop's marker.
         */
        suspend fun fromTrip(context: Context, journey: Journey2, skipInterstops: Boolean): MapData {
            val allLocations = mutableListOf<LocationParams>()

            // Either 0 or 1; it serves both as the number of stops dropped and as the index shift
            // below.
            var firstProductAtStopBubbleDisplayed = 0 // used, to shift marker icon type of 1st stop in case of 1st product bubble displays it
            // Products
            journey.gisData.segments.forEachIndexed { index, segment ->
                val startIcon = segment.style?.startIcon

                val location = segment.locations?.get(0)
                if (startIcon != null && location != null) {
                    // Only the first segment gets START and priority 4000; later product markers
                    // get NORMAL and priority 1000.
                    val isFirst = index == 0
                    val iconPriority = if (isFirst) 4000 else 1000
                    val markerType = if (isFirst) LocationParamsType.START else LocationParamsType.NORMAL
                    if (isFirst) {
                        // Set only when the first segment has both a start icon and a location, so
                        // the first stop is not marked twice.
                        firstProductAtStopBubbleDisplayed = 1
                    }

                    val provider = ProductResourceProvider(context, startIcon)
                    allLocations += LocationParams(
                        location,
                        type = markerType,
                        bitmap = BitmapLoader.createSectionIcon(provider, context, markerType, false),
                        iconPriority = iconPriority
                    ).setZIndexOffset(startIcon.zIndex.toFloat())
                }
            }

            // Show first, intermediate and final stops unless interstops are skipped, except if product icon was already displayed for first stop
            val remainingStops = (journey.stops ?: emptyList()).drop(firstProductAtStopBubbleDisplayed)
            // actualIndex is the stop's position in the full list. For example, with 5 stops and
            // the first stop covered by a product icon, indices 0–3 become 1–4: none is START and
            // the last, 3 + 1 = 4, is DESTINATION. With no product icon, stop 0 is START and stop
            // 4 is DESTINATION.
            remainingStops.forEachIndexed { index, jStop ->
                val actualIndex = (index + firstProductAtStopBubbleDisplayed)
                val markerType = when {
                    actualIndex == 0 -> LocationParamsType.START
                    actualIndex == remainingStops.lastIndex + firstProductAtStopBubbleDisplayed -> LocationParamsType.DESTINATION
                    else -> LocationParamsType.STOPOVER
                }

                // The icon is built for every stop, including stops that the condition below
                // leaves out.
                val createSectionIcon = BitmapLoader.createSectionIcon(ProductResourceProvider(context, journey), context, markerType, false)
                // With skipInterstops set, no stop markers are added at all, first and last
                // included; otherwise stops are time-filtered only when useFilteredStops is set.
                if (!skipInterstops && (!useFilteredStops || jStop.departureTime > 0 || jStop.arrivalTime > 0)) {
                    allLocations += LocationParams(
                        jStop.location,
                        type = markerType,
                        bitmap = createSectionIcon
                    ).apply { iconPriority = 4000 }
                }
            }

            // Lines
            val allLines = journey.createTripDetailLines(context, skipInterstops)

            // Marked with origin Journey, after markers without a geo point are dropped.
            return MapData(allLines, allLocations.filter { locationParams ->
                locationParams.location.geoPoint != null
            }, MapDataOrigin.Journey)
        }

        /**
         * Builds one favorite-style marker for a saved location, sized to the maximum marker
         * diameter; a location without a geo point yields an empty layer.
         */
        suspend fun fromSmartLocation(context: Context, location: SmartLocation, locationParamsType: LocationParamsType = LocationParamsType.NORMAL): MapData {
            if (location.location.geoPoint == null) return MapData()

            val markerSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter)
            val favoriteIcon = BitmapLoader.getFavoriteIcon(context, location, markerSize)
            return MapData(
                locations = listOf(
                    LocationParams(
                        location.location,
                        type = locationParamsType,
                        bitmap = favoriteIcon
                    ).apply {
                        // Lowers the marker's z slightly so it draws just below others at the same
                        // level, while keeping the usual priority of 4000.
                        incZIndex(-0.001f)
                        iconPriority = 4000
                    }
                )
            )
        }
    }
}
