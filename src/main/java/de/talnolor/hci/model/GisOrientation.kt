package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Orientation of a GIS route segment; U when unknown. */
@Serializable
enum class GisOrientation {
    U
}
