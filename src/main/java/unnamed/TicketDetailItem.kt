/*
 * Carries one row of a ticket detail list: a title, a DetailType choosing the kind of row, and
 * optional product, extra and subtitle data.
 */
package unnamed

import de.norlalin.htd.android.lib.flexticket.FlexProduct

class TicketDetailItem(
    val title: String,
    val type: DetailType,
    val product: FlexProduct? = null,
    val extra: Screen2ListItem? = null,
    val subtitle: String? = null
) {

    enum class DetailType {
        INFO,
        SUBS,
        SUBS_CANCEL,
        SUBS_CANCELLED,
        TICKET,
        TICKET_UNAVAILABLE,
        DIVIDER
    }
}
