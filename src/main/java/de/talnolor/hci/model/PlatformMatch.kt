package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Platform matching of a HIM search; NOMATCH leaves platforms out of the match. */
@Serializable
enum class PlatformMatch {
    NOMATCH
}
