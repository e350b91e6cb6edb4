package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kinds of push subscriptions a channel supports; the names are those of the app's alert
 * categories, which convert to and from these by name.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrType")
enum class SubscrType {
    UNDEF,
    DETAILS_JOURNEY,
    DETAILS_CONNECTION,
    DETAILS_INTERVAL,
    STATISTICS_REGION,
    STATISTICS_LINE,
    STATISTICS_STOP,
    STATISTICS_ORGANISATION,
    FEED_RSS,
    FEED_TWITTER,
    INCOMP;

    companion object {
        /** The subscription type of the same constant name; any other name gives UNDEF. */
        @JvmStatic
        fun fromName(name: String): SubscrType = values().firstOrNull { it.name == name } ?: UNDEF
    }
}
