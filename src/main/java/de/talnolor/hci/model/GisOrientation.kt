package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Compass orientation of a GIS route segment; U when unknown. */
@Serializable
enum class GisOrientation {
    U,
    N,
    S,
    W,
    E,
    NE,
    NW,
    SE,
    SW
}
