package de.talnolor.map.viewmodel

/**
 * How the map camera moves: NONE without anything to follow, FOLLOW keeps the followed object in
 * view, FREE after the user moved the map away from it.
 */
enum class CameraMode {
    NONE,
    FREE,
    FOLLOW,
}
