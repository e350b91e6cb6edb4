package de.talnolor.data

/**
 * What is drawn over a marker on the map: nothing, or the products that serve the location.
 */
enum class OverlayMode {
    NONE,
    PROD
}
