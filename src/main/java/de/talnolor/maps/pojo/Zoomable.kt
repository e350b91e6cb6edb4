package de.talnolor.maps.pojo

/**
 * A map element that is only shown between two zoom levels; null means no limit on that side.
 */
interface Zoomable {
    var minZoomlevel: Int?
    var maxZoomlevel: Int?
}
