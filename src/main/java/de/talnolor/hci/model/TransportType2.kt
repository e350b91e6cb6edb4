package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Means of transport of a reachability search; PT is public transport. */
@Serializable
enum class TransportType2 {
    PT
}
