/*
 * Twenty search-on-trip modes, each serialized under its own constant name. Besides the AT_ and
 * BEFORE_ positions, FROM_START and IN_TRAIN, eight constants start with ERROR; those are values
 * of this mode, not error codes of HCIServiceError.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCISOTMode in the HCI backend's JSON, in the order of SotModeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISOTMode")
enum class HCISOTMode {
    @SerialName("AT_CHANGE_STOP")
    AT_CHANGE_STOP,
    @SerialName("AT_CORRECTION_POINT")
    AT_CORRECTION_POINT,
    @SerialName("AT_DESTINATION")
    AT_DESTINATION,
    @SerialName("AT_LAST_USABLE_STOP")
    AT_LAST_USABLE_STOP,
    @SerialName("AT_PASSED_STOP")
    AT_PASSED_STOP,
    @SerialName("BEFORE_PASSED_STOP")
    BEFORE_PASSED_STOP,
    @SerialName("BEFORE_TRAVEL")
    BEFORE_TRAVEL,
    @SerialName("CHECK_COMPLETE_TRAIN")
    CHECK_COMPLETE_TRAIN,
    /**
     * ERROR and the seven ERROR_ constants after it form one group. HCIServiceError's
     * SOT_BEFORE_START, SOT_AT_DEST and SOT_CANCELLED belong to a separate type, so code that
     * handles both must test each enum on its own.
     */
    @SerialName("ERROR")
    ERROR,
    @SerialName("ERROR_ALL_TRAINS_FILTERED")
    ERROR_ALL_TRAINS_FILTERED,
    @SerialName("ERROR_IN_RECONSTRUCTION")
    ERROR_IN_RECONSTRUCTION,
    @SerialName("ERROR_SEARCH_FROM_TRAIN_AT_DESTINATION")
    ERROR_SEARCH_FROM_TRAIN_AT_DESTINATION,
    @SerialName("ERROR_SEARCH_FROM_TRAIN_BEFORE_START")
    ERROR_SEARCH_FROM_TRAIN_BEFORE_START,
    @SerialName("ERROR_SEARCH_FROM_TRAIN_NO_TIME_AT_ARRIVAL_STATION")
    ERROR_SEARCH_FROM_TRAIN_NO_TIME_AT_ARRIVAL_STATION,
    @SerialName("ERROR_STAY_IN_CURRENT_CONNECTION")
    ERROR_STAY_IN_CURRENT_CONNECTION,
    @SerialName("ERROR_TRAIN_CANCELLED")
    ERROR_TRAIN_CANCELLED,
    @SerialName("FROM_START")
    FROM_START,
    @SerialName("IN_TRAIN")
    IN_TRAIN,
    @SerialName("TO_BE_DEFINED_IN_SERVER")
    TO_BE_DEFINED_IN_SERVER,
    /**
     * UNKNOWN is also the only constant of HCISOTRequestMode, which is a distinct enum type.
     */
    @SerialName("UNKNOWN")
    UNKNOWN
}
