/*
 * Gson-mapped, Serializable indexed group of tickets with optional string values, able to sum its
 * tickets' prices.
 */
package de.norlalin.htd.android.lib.sachsen.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

data class TicketCollection(
        @SerializedName("tickets") val tickets: List<Ticket>,
        @SerializedName("index") val index: Int,
        @SerializedName("value") val value: List<String>?
) : Serializable {
        /**
         * Adds each ticket's decimalPrice to a zero BigDecimal, so an empty list yields zero.
         */
        fun getTotalPrice(): BigDecimal {
                var total: BigDecimal = BigDecimal(0)

                if (tickets.isNotEmpty()) {
                        for (ticket in tickets) {
                                total = total.add(ticket.decimalPrice())
                        }
                }

                return total
        }
}
