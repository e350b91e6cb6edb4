package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Place of a journey group in the group tree; ROOT for the top group. */
@Serializable
enum class JourneyGroupType {
    ROOT
}
