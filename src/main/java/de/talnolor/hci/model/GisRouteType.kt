package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Road type of a GIS route segment; U when unknown. */
@Serializable
enum class GisRouteType {
    U
}
