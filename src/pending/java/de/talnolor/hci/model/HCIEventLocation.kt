package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIEventLocation(eventX: Int, locX: Int, date: String? = null, time: String? = null) {
    val eventX: Int = eventX
    val locX: Int = locX
    val date: String? = date
    val time: String? = time
}
