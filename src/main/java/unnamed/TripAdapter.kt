package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.norlalin.htd.android.lib.R
import net.belteria.cibo.Ticket
import java.util.Calendar

class TripAdapter(
    private val items: List<Ticket>
) : RecyclerView.Adapter<TripAdapter.TripViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val binding = ItemCiboTripBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TripViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        val t = items[position]
        val from_date: Calendar = DateUtil.parseXmlDate(t.validFrom)
        val to_date: Calendar = DateUtil.parseXmlDate(t.validTo)
        // The check-in SDK in the build gives a ticket its validity and tariff scope, but no trip
        // type, return leg or price: the title shows the validity interval, the subtitle the
        // tariff scope area.
        val nameText =
            holder.itemView.context.getString(R.string.lbl_trip) + ": " + DateUtil.formatDateInterval(from_date, to_date)
        holder.titleView.setText(nameText)
        val status = t.tariffScopeArea
        holder.subtitleView.setText(status)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TripViewHolder(binding: ItemCiboTripBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        val titleView: TextView
        val subtitleView: TextView

        init {
            titleView = binding.titleView
            subtitleView = binding.subtitleView
        }
    }
}
