package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** How a search on trip finds the trip the traveller is on; JI: by its journey id. */
@Serializable
enum class ConnectionView2 {
    JI
}
