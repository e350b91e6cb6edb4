package de.talnolor.data

/**
 * Size of a location marker on the map, from hidden to large.
 */
enum class MarkerSize {
    HIDDEN,
    DOT,
    SMALL,
    NORMAL,
    LARGE
}
