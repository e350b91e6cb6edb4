package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.norlalin.htd.android.lib.R
import net.belteria.cibo.n
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

class TripAdapter(
    private val items: List<n>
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
        val from_date: Calendar = DateUtil.parseXmlDate(t.b())
        val to_date: Calendar = DateUtil.parseXmlDate(t.a())
        // When d() is 1 only the start date and time are shown, otherwise the interval from start
        // to end.
        val nameText =
            holder.itemView.context.getString(R.string.lbl_trip) + ": " + (if (t.d() == 1) DateUtil.formatDateTime(
                from_date
            ) else DateUtil.formatDateInterval(from_date, to_date))
        holder.titleView.setText(nameText)
        var return_ticket = ""
        // && binds tighter than ||. So the suffix is added when c() is non-empty, or whenever d()
        // is not 1.
        if ((t.c() != null) && !t.c()!!.isEmpty() || (t.d() != 1)) {
            return_ticket = "- " + t.c()
        }
        // Formats with German currency rules, e.g. 12.5 becomes "12,50 €".
        val status =
            t.e() + " " + return_ticket + " \n" + holder.itemView.context.getString(R.string.lbl_Preis) + " " + NumberFormat.getCurrencyInstance(
                Locale.GERMANY
            ).format(t.f().toDouble())
        holder.subtitleView.setText(status)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TripViewHolder(binding: ItemCiboTripBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        val titleView: TextView
        val subtitleView: TextView

        init {
            titleView = binding.txtTitle
            subtitleView = binding.txtSubtitle
        }
    }
}
