package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A user that a result refers to (userL of connections, journeys, chat and feedback results). */
@Serializable
@SerialName("de.talnolor.hci.model.HCIUser")
open class User(
    var id: String? = null,
    var name: String? = null,
)
