package de.talnolor.maps.pojo

import de.talnolor.data.GeoRect

/**
 * The rectangle as a map [BoundingBox], with coordinates in micro degrees (the inverse of
 * getGeoRect in MapCoreUtils).
 */
fun GeoRect.toBoundingBox(): BoundingBox = BoundingBox(
    minLatitude = lowerLatitudeE6,
    maxLatitude = upperLatitudeE6,
    minLongitude = leftLongitudeE6,
    maxLongitude = rightLongitudeE6
)
