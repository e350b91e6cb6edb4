/*
 * Serializable pair of event and location indexes with optional date and time.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIEventLocation(val eventX: Int, val locX: Int, val date: String? = null, val time: String? = null)
