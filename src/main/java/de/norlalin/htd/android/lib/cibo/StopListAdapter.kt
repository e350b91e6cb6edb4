package de.norlalin.htd.android.lib.cibo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.belteria.cibo.Stop

import unnamed.ListStopItemBinding

// Adapter for the list of stops
class StopListAdapter(items: List<Stop>, private val clickListener: OnStopClickListener) :
    RecyclerView.Adapter<StopListAdapter.StopViewHolder>() {

    /**
     * Kept across setStops, so a stop stays checked in a new list if an item there has the same
     * name.
     */
    var selectedStop: Stop? = null
    private var stops = items

    class StopViewHolder(binding: ListStopItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title = binding.txtTitle
        val icon = binding.checkIcon
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopViewHolder {
        return StopViewHolder(ListStopItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount() = stops.size

    fun setStops(items: List<Stop>) {
        stops = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StopViewHolder, position: Int) {
        val stop = stops[position]

        holder.title.text = stop.name
        // Matches by name, not identity, so every row sharing the selected name shows the
        // check; with no selection all rows hide it.
        holder.icon.visibility = if (selectedStop?.name == stop.name) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            onStopClicked(stop, it)
        }
    }

    private fun onStopClicked(stop: Stop, view: View) {
        selectedStop = stop
        // Rebinds every row so the previously checked row loses its icon before the listener runs.
        notifyDataSetChanged()
        clickListener.onStopClick(stop)
    }

    interface OnStopClickListener {
        fun onStopClick(stop: Stop)
    }

}
