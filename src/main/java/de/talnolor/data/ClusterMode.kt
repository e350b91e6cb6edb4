package de.talnolor.data

/**
 * Whether markers on the map are clustered: not at all, only markers of the same key, or all.
 */
enum class ClusterMode {
    OFF,
    KEY,
    ALL
}
