package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Type of a real-time data source of the server info (type of HCIRealtimeDataSource); DEFAULT is the value used when none is sent.
 */
@Serializable
enum class RealtimeDataSourceType {
    @SerialName("DEFAULT")
    DEFAULT
}
