/*
 * Holds a ticket option's title and URL, serializable with kotlinx.serialization.
 */
package de.talnolor.ticketing

import kotlinx.serialization.Serializable

@Serializable
class TicketOption(val title: String, val url: String)
