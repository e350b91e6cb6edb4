package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Transport type of a trip search (pt); STD is the server's standard mix. */
@Serializable
enum class TransportType {
    STD
}
