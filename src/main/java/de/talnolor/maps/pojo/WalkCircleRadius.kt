package de.talnolor.maps.pojo

/**
 * Walking pace used to turn a circle's minutes into meters: 80 m per minute (4.8 km/h).
 */
private const val WALK_METERS_PER_MINUTE = 80f

/**
 * The circle's radius in meters: its meter radius when set, else the distance walked in its
 * minute radius.
 */
fun calculateRadius(walkCircle: WalkCircle): Float =
    if (walkCircle.meterRadius > 0f) walkCircle.meterRadius else walkCircle.minuteRadius * WALK_METERS_PER_MINUTE
