package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Character encoding that the server reports in its server info; UNKNOWN when it names none. */
@Serializable
enum class Encoding {
    UNKNOWN
}
