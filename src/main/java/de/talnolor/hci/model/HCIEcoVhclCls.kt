package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Vehicle class for the eco comparison of car trips (sent in lower case, like the other eco values). */
@Serializable
enum class HCIEcoVhclCls {
    @SerialName("medium")
    MEDIUM
}
