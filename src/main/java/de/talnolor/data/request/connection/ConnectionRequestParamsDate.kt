/*
 * Pairs an optional date and time with whether it means departure.
 */
package de.talnolor.data.request.connection

import de.talnolor.data.DateTimeValue

data class ConnectionRequestParamsDate(val date: DateTimeValue?, val isDeparture: Boolean)
