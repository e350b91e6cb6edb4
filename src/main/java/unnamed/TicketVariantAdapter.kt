/*
 * Shows each TicketCollection as a selectable card with the ticket count, the summed price and the
 * tickets' display texts. The adapter keeps selectedIndex itself. A tap reports the collection's
 * tickets and position to the listener, moves the selection there and redraws every row, so the
 * tapped card gets the coloured border. The info view opens a dialog listing that collection's
 * tickets.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.sachsen.model.Ticket
import de.norlalin.htd.android.lib.sachsen.model.TicketCollection
import java.math.BigDecimal

/**
 * Adapter for selecting between different ticket collection variants
 */
class TicketVariantAdapter(
    private val collections: List<TicketCollection>,
    private val selectListener: OnVariantSelectListener,
    private var selectedIndex: Int
) : RecyclerView.Adapter<TicketVariantAdapter.VariantViewHolder>() {

    interface OnVariantSelectListener {
        fun onVariantSelected(tickets: List<Ticket>, index: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariantViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ticket_variant, parent, false)
        return VariantViewHolder(view)
    }

    override fun onBindViewHolder(holder: VariantViewHolder, position: Int) {
        val collection = collections[position]
        val tickets = collection.tickets
        
        // Description with price and count
        holder.descriptionView.text = "${tickets.size} Tickets: ${sumPrice(tickets)} Euro"
        
        // Append all ticket display texts
        holder.ticketsTextView.text = joinDisplayTexts(tickets)
        
        // Click handler
        holder.itemView.setOnClickListener {
            // The listener is told before the index changes. The whole list is redrawn because the
            // previously selected row must lose its border too.
            selectListener.onVariantSelected(tickets, position)
            selectedIndex = position
            notifyDataSetChanged()
        }
        
        // Info button
        holder.infoView.setOnClickListener { view ->
            MessageDialogs.showTicketList(view.context, tickets)
        }
        
        // Background based on selection
        holder.itemView.background = ResourcesCompat.getDrawable(
            holder.itemView.context.resources,
            if (position == selectedIndex) R.drawable.bg_with_border_colored 
            else R.drawable.bg_with_border_gray,
            null
        )
    }

    override fun getItemCount() = collections.size

    /**
     * Each text is followed by a newline, including the last one: [A, B] gives A, newline, B,
     * newline. An empty list gives an empty string.
     */
    fun joinDisplayTexts(list: List<Ticket>): String {
        return list.joinToString("") { "${it.displayText}\n" }
    }

    /**
     * Adds exact decimal prices starting from zero, so an empty collection shows 0; for example
     * 2.50 and 3.00 give 5.50.
     */
    fun sumPrice(list: List<Ticket>): BigDecimal {
        var sum = BigDecimal(0)
        list.forEach { ticket ->
            sum = sum.add(ticket.decimalPrice())
        }
        return sum
    }

    /**
     * Caches the three views that onBindViewHolder reads.
     */
    class VariantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val descriptionView: TextView = view.findViewById(R.id.variant_description)
        val ticketsTextView: TextView = view.findViewById(R.id.variant_tickets_text)
        val infoView: View = view.findViewById(R.id.collection_info)
    }
}
