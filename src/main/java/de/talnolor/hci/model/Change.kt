/*
 * Serializable model that maps the short keys txt, durFS and durS onto a required text and two
 * optional durations.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class Change(
    @SerialName("txt") var text: String,
    @SerialName("durFS") var footDuration: HCITimeFormat? = null,
    @SerialName("durS") var duration: String? = null
)
