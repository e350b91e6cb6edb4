/*
 * Shows a list of ticket groups. Each row displays the ticket collection that selectionMap
 * (groupId to collection index) picks for its group, with a nested list of that collection's
 * tickets. Taps on the edit button or the info area report the group with its selected index, or
 * the tickets, to CollectionListener. Removing a ticket goes through CollectionRemoveListener,
 * which edits listItems and the ticket lists in place and redraws every row. selectionMap needs an
 * entry for every group before binding or getUniqueTickets, because lookups force it non-null.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.sachsen.model.Group
import de.norlalin.htd.android.lib.sachsen.model.Ticket
import de.norlalin.htd.android.lib.sachsen.model.TicketCollection

class TicketCollectionAdapter(
    private val context: Context,
    private val listItems: MutableList<Group>,
    private val itemClickListener: CollectionListener,
    private val selectionMap: HashMap<Int, Int>
) : RecyclerView.Adapter<TicketCollectionAdapter.CollectionViewHolder>() {
    /**
     * onTicketRemoved receives the group row's position as it was at bind time, not the ticket's
     * index.
     */
    interface CollectionListener {
        fun onTicketsSelected(list: MutableList<Ticket>?)
        fun onTicketRemoved(position: Int)
        fun onGroupSelected(group: Group, position: Int)
    }

    /**
     * TicketAdapter calls this with the index of the tapped ticket within its own list.
     */
    fun interface TicketRemovedListener {
        fun onItemRemoved(position: Int)
    }

    fun getSelectedIndex(group: Group): Int {
        // Throws NullPointerException when the group has no selection entry.
        return selectionMap[group.groupId]!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ticket_collection, parent, false)
        return CollectionViewHolder(v)
    }

    /**
     * Walks the groups in order and takes the tickets of each group's selected collection. Only
     * the first ticket for each non-null id is kept, while every ticket without an id is kept.
     * Example: ids 5, 5, null, null give 5, null, null.
     */
    fun getUniqueTickets(): ArrayList<Ticket> {
        val tt: ArrayList<Ticket> = ArrayList<Ticket>()
        val ids: MutableList<Long?> = ArrayList<Long?>()
        for (g in listItems) {
            val selectedIndex: Int? = selectionMap[g.groupId]
            for (t in g.ticketCollections[selectedIndex!!].tickets) {
                if (t.id != null && !ids.contains(t.id)) {
                    ids.add(t.id)
                    tt.add(t)
                } else if (t.id == null) {
                    tt.add(t)
                }
            }
        }
        return tt
    }

    fun setSelectedIndex(group: Group, index: Int) {
        selectionMap[group.groupId] = index
        // Redraws all rows, because the changed group's row must be rebound with the newly chosen
        // collection.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val group: Group = listItems[holder.getAdapterPosition()]
        val selectedIndex: Int? = selectionMap[group.groupId]
        val g: TicketCollection = group.ticketCollections[selectedIndex!!]
        var group_str: String? = group.name
        // Every " bis " starts a new line: "A bis B" becomes "A" and "bis B".
        group_str = group_str?.replace(" bis ", "\nbis ")
        holder.fromView.setText(group_str)
        // The singular string is used only for exactly one ticket, e.g. "1 <title_Ticket>: <total>
        // Euro".
        val tickets_str: String = g.tickets.size.toString() + " " + context.getString(
            if (g.tickets.size == 1) R.string.title_Ticket else R.string.mb_Tickets
        ) +
                ": " + g.getTotalPrice() + " Euro"
        val horizontalLayoutManager: LinearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        holder.ticketList.setLayoutManager(horizontalLayoutManager)

        // Each bind builds a fresh nested adapter. It gets the current group count, so the remove
        // icon can be hidden, and a listener that captures this row's bind-time position.
        holder.ticketList
            .setAdapter(
                TicketAdapter(
                    g.tickets as MutableList<Ticket>,
                    CollectionRemoveListener(g, this, holder, position),
                    listItems.size
                )
            )
        holder.descriptionView.setText(tickets_str)
        // selectedIndex is captured at bind time; setSelectedIndex redraws all rows, so the value
        // is refreshed.
        holder.editButton.setOnClickListener(View.OnClickListener { v: View? ->
            itemClickListener.onGroupSelected(
                group,
                selectedIndex
            )
        })
        holder.infoView.setOnClickListener(View.OnClickListener { v: View? ->
            itemClickListener.onTicketsSelected(
                g.tickets
            )
        })
    }

    // Removes a ticket; when it is the last one of its collection, the whole group goes too,
    // unless it is the only group left
    internal class CollectionRemoveListener(
        private val collection: TicketCollection,
        private val adapter: TicketCollectionAdapter,
        private val holder: CollectionViewHolder,
        private val position: Int
    ) : TicketRemovedListener {
        /**
         * With one ticket left and one group, nothing changes. With one ticket left and three
         * groups, the group row is dropped, then the ticket, and everything is redrawn. With more
         * tickets, only the ticket is removed.
         */
        override fun onItemRemoved(position: Int) {
            if (collection.tickets.size == 1) {
                if (adapter.listItems.size <= 1) {
                    return
                }
                // Uses the holder's current position, not the captured one, to find the group row.
                adapter.listItems.removeAt(holder.getAdapterPosition())
            }
            // this.position is the group row, while the unqualified position on the next line is
            // the ticket index.
            adapter.itemClickListener.onTicketRemoved(this.position)
            (collection.tickets as MutableList<Ticket>).removeAt(position)
            // A full redraw rebuilds the nested adapters, so their captured positions and counts
            // stay current after removals.
            adapter.notifyDataSetChanged()
        }
    }

    // clickable list
    class TicketAdapter(
        private val ticketList: MutableList<Ticket>,
        private val onItemRemovedListener: TicketRemovedListener,
        private val collectionCount: Int
    ) : RecyclerView.Adapter<TicketAdapter.TicketViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ticket_in_group, parent, false)
            return TicketViewHolder(v)
        }

        override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
            val ticket: Ticket = ticketList[position]
            // An empty or missing traveler text collapses the line so it takes no space.
            if (ticket.travelerText.isNullOrEmpty()) {
                holder.passengerView.setVisibility(View.GONE)
            } else {
                holder.passengerView.setVisibility(View.VISIBLE)
                holder.passengerView.setText(ticket.travelerText)
            }

            holder.nameView.setText(ticket.displayText)
            // The captured position stays valid only because every removal redraws the whole list.
            holder.removeView.setOnClickListener(View.OnClickListener { v: View? ->
                onItemRemovedListener.onItemRemoved(
                    position
                )
            })
            // Hidden only for the last ticket of the only group, which is the case onItemRemoved
            // ignores.
            holder.removeView.setVisibility(if (collectionCount == 1 && ticketList.size == 1) View.GONE else View.VISIBLE)
        }

        override fun getItemCount(): Int {
            return ticketList.size
        }

        class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val passengerView: TextView
            val nameView: TextView
            val removeView: ImageView

            init {
                passengerView = view.findViewById<TextView>(R.id.passenger)
                nameView = view.findViewById<TextView>(R.id.ticket_name)
                removeView = view.findViewById<ImageView>(R.id.ticket_remove)
            }
        }
    }

    /**
     * Views are looked up once per holder, so binds reuse them.
     */
    class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fromView: TextView
        val ticketList: RecyclerView
        val descriptionView: TextView
        val editButton: ImageView
        val infoView: View

        init {
            fromView = view.findViewById<TextView>(R.id.collection_from)
            ticketList = view.findViewById<RecyclerView>(R.id.ticket_list)
            descriptionView = view.findViewById<TextView>(R.id.collection_description)
            editButton = view.findViewById<ImageView>(R.id.edit_btn)
            infoView = view.findViewById<View>(R.id.collection_info)
        }
    }
}
