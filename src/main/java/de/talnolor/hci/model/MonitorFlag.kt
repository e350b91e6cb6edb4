package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * A switch that selects which status changes of a subscribed connection, journey or interval
 * count as updates (monitorFlags). Kept as the name the server and the app's push settings use, so
 * every flag the server offers round-trips.
 */
@Serializable(with = MonitorFlag.Serializer::class)
data class MonitorFlag(val value: String) {
    override fun toString() = value

    /** The flag's name, as the push settings and the parsers spell it. */
    fun name() = value

    object Serializer : StringValueSerializer<MonitorFlag>("de.talnolor.hci.model.HCISubscrMonitorFlag", ::MonitorFlag, MonitorFlag::value)

    companion object {
        @JvmStatic
        fun fromName(name: String) = MonitorFlag(name)
    }
}
