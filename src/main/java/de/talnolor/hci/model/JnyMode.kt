package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Whether a line details request also asks for the line's journeys; OFF for none. */
@Serializable
enum class JnyMode {
    OFF
}
