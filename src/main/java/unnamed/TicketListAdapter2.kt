/*
 * Binds a list of TicketDetailItem rows into a RecyclerView, styling each row by its DetailType
 * and passing taps to an OnTicketActionListener. Each TicketViewHolder records its inflated
 * background and title drawables once. onBindViewHolder then restores or overrides them on every
 * bind, because a recycled holder still carries whatever the previous item set.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.norlalin.htd.android.lib.R

class TicketListAdapter2(
    val items: List<TicketDetailItem>,
    val itemClickListener: OnTicketActionListener // Interface für Klicks
) : RecyclerView.Adapter<TicketListAdapter2.TicketViewHolder>() {

    interface OnTicketActionListener {
        fun onTicketClick(item: TicketDetailItem)
        fun onTicketInfoClick(item: TicketDetailItem)

    }

    class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.txt_title)
        /**
         * Kept as a ConstantState so each non-divider bind can create a fresh background, undoing
         * the solid colour a divider row set on this recycled view.
         */
        val defaultBackground: Drawable.ConstantState? = view.background?.constantState
        /**
         * Captured at construction, before any bind clears them, so INFO rows can get the original
         * four relative drawables back.
         */
        val defaultDrawables: Array<Drawable?> = titleView.compoundDrawablesRelative
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_row_flex_ticket, parent, false)
        return TicketViewHolder(view)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val item = items[position]

        if (item.type != TicketDetailItem.DetailType.DIVIDER) {
            holder.titleView.text = item.title
            holder.itemView.background = holder.defaultBackground?.newDrawable(holder.itemView.resources)
        } else {
            holder.titleView.text = ""
            holder.itemView.setBackgroundColor(AppTheme.getButtonColor(holder.itemView.context))
        }
        // Rows of type TICKET_UNAVAILABLE or SUBS_CANCELLED render at half opacity, and every
        // other type is reset to fully opaque.
        holder.itemView.alpha = if (!arrayOf(TicketDetailItem.DetailType.TICKET_UNAVAILABLE,TicketDetailItem.DetailType.SUBS_CANCELLED).contains(item.type)) 1.0f else 0.5f
        if (item.type != TicketDetailItem.DetailType.INFO) holder.titleView.setCompoundDrawables(null, null, null, null)
        else holder.titleView.setCompoundDrawablesRelative(holder.defaultDrawables[0], holder.defaultDrawables[1], holder.defaultDrawables[2], holder.defaultDrawables[3])
        // Klick-Logik
        holder.itemView.setOnClickListener {
            // The item at position 0 goes to onTicketClick and all others go to onTicketInfoClick,
            // using the position captured when this row was bound.
            if(position == 0)
                itemClickListener.onTicketClick(item)
            else
                itemClickListener.onTicketInfoClick(item)
        }
    }

    override fun getItemCount() = items.size
}
