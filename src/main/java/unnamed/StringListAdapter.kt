/*
 * Shows a list of strings as menu rows, marks one row with an icon and reports taps by the row's
 * text. Binding works by position. selectedIndex picks the row whose icon is visible, and the
 * click handler looks up the label in items at the position captured when the row was bound.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class StringListAdapter(
    private val items: List<String>,
    private val selectedIndex: Int,
    val menuItemClickListener: StringListItemClickListener
) : RecyclerView.Adapter<StringListAdapter.StringViewHolder>() {

    private fun onItemClicked(position: Int, view: View) {
        // The listener gets the label, not the index, so two equal strings cannot be told apart.
        menuItemClickListener.onItemClick(items[position])
    }

    /** Told which string was tapped. */
    fun interface StringListItemClickListener {
        fun onItemClick(label: String)
    }

    class StringViewHolder(binding: MenuRowDtAboBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val titleView: TextView = binding.txtTitle
        val iconView: View = binding.dtIcon
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder {
        val binding = MenuRowDtAboBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StringViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StringViewHolder, position: Int) {
        holder.titleView.text = items[position]
        // Every other row is set to GONE, because a recycled holder may still show the icon from
        // an earlier bind. An index outside 0 until items.size marks no row.
        holder.iconView.visibility = if (position == selectedIndex) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onItemClicked(position, it) }
    }

    override fun getItemCount(): Int = items.size
}
