package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What an HCIHimFilter filters on: HIMID selects messages by their id.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimFilterType")
enum class HCIHimFilterType {
    @SerialName("HIMID")
    HIMID
}

/** The short name HCIHimFilter uses. */
typealias HimFilterType = HCIHimFilterType
