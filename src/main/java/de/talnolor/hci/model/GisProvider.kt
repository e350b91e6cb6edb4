package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Provider of a GIS route; U when the server names none the app knows. */
@Serializable
enum class GisProvider {
    U
}
