/*
 * Names the sort orders for HIM message lists as a kotlinx.serialization enum, in which each wire
 * string equals its constant name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMessageSortType in the HCI backend's JSON, in the order of HCIHimMessageSortTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageSortType")
enum class HCIHimMessageSortType {
    /**
     * Each of the five sort keys appears once ascending and once descending, giving ten constants.
     */
    @SerialName("EVT_BEG_ASC")
    EVT_BEG_ASC,
    @SerialName("EVT_BEG_DESC")
    EVT_BEG_DESC,
    @SerialName("EVT_END_ASC")
    EVT_END_ASC,
    @SerialName("EVT_END_DESC")
    EVT_END_DESC,
    @SerialName("HID_ASC")
    HID_ASC,
    @SerialName("HID_DESC")
    HID_DESC,
    @SerialName("LMOD_ASC")
    LMOD_ASC,
    @SerialName("LMOD_DESC")
    LMOD_DESC,
    @SerialName("PRIO_ASC")
    PRIO_ASC,
    @SerialName("PRIO_DESC")
    PRIO_DESC
}
