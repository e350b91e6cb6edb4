/*
 * Shows the tickets of roughly the last month as a list of collapsible cards, one card per day on
 * which a ticket becomes valid. onViewCreated sets up the outer list and calls loadTickets only
 * when CheckInManager reports the SDK as available. The session callback passes a non-empty result
 * to showTickets, which groups the tickets by formatted date, sorts the groups and installs a
 * TicketGroupAdapter. Each card's inner list gets a TripAdapter each time the card is expanded.
 */
package unnamed

import net.belteria.cibo.Ticket
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap

class CiboHistoryFragment : BaseTicketFragment() {

    override fun getScreenTag(): String = "CiBo History"

    /**
     * Bound to the view returned by onCreateView, so it can only be used once that view exists.
     */
    private val binding by viewBinding(HistoryListBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.history_list, parent, false)
    }

    override fun onResume() {
        super.onResume()

        updateTitle(getString(R.string.lbl_cibo_billing))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.historyList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.historyList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // Without the SDK, nothing is requested, no progress is shown and the list stays empty.
        if (CheckInManager.sdkAvailable) loadTickets()
    }

    private fun loadTickets() {
        onProgress("Loading")

        // The upper bound is today at 23:59:59. The same Calendar is then moved back one calendar
        // month for the lower bound, so the range runs from the same day last month at 23:59:59 up
        // to the end of today.
        val toDate = Calendar.getInstance()
        toDate.set(Calendar.HOUR_OF_DAY, 23)
        toDate.set(Calendar.MINUTE, 59)
        toDate.set(Calendar.SECOND, 59)

        val to = DateUtil.formatIsoDateTimeT(toDate)

        toDate.add(Calendar.MONTH, -1)

        val from = DateUtil.formatIsoDateTimeT(toDate)

        CheckInManager.getSession()?.getMyTickets(from, to, 0, 100) { tickets, err ->
            if (view == null) return@getMyTickets

            // Tickets and an error can arrive together, and each is handled. An empty result
            // leaves any adapter installed earlier in place.
            if (!tickets.isNullOrEmpty()) showTickets(tickets)

            if (err != null) UrlOpener.ErrorDialogs.showErrorMessage(context, err.message)

            hideProgress()
        }
    }

    private fun showTickets(tickets: List<Ticket>) {
        // Keys are the validFrom dates reformatted by formatGermanDate, and tickets sharing a key
        // keep their arrival order within that group.
        val converted = LinkedHashMap<String, ArrayList<Ticket>>()
        tickets.forEach {
            val date = DateUtil.formatGermanDate(DateUtil.parseXmlDate(it.validFrom))

            if (!converted.containsKey(date)) {
                converted[date] = ArrayList()
            }

            converted[date]?.add(it)
        }

        if (converted.size > 0) {
            // The sort key reverses the dot-separated parts, so a key shaped dd.MM.yyyy compares
            // as yyyy.MM.dd. Plain string order then matches date order, oldest first. The result
            // is copied into a LinkedHashMap so the adapter sees that order.
            val sortedConverted = converted.toList().sortedBy { it.first.split(".").reversed().joinToString(".") }.toMap()
            binding.historyList.adapter = TicketGroupAdapter(LinkedHashMap<String, ArrayList<Ticket>>(sortedConverted))
        }
    }

    /**
     * The parameter is typed as HashMap, but the adapter relies on receiving a LinkedHashMap,
     * because the iteration order of its keys is what maps list positions to dates.
     */
    class TicketGroupAdapter(private val items: HashMap<String, ArrayList<Ticket>>) : RecyclerView.Adapter<TicketGroupAdapter.DateViewHolder>() {

        class DateViewHolder(binding: CiboHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
            val title: TextView = binding.titleText
            val tripsList: RecyclerView = binding.tripsList
            val tripsContainer: CardView = binding.tripsContainer
            val collapseContainer: FrameLayout = binding.collapseContainer
            val collapseIcon: ImageView = binding.collapseIcon
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder = DateViewHolder(CiboHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
            // The keys are copied into a list on every bind so that a position can be looked up by
            // index.
            val date = items.keys.toList()[position]

            holder.title.text = date
            holder.tripsList.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)

            // Recycled holders may still be showing another date's expanded trips, so every bind
            // resets the card to collapsed.
            holder.tripsContainer.visibility = View.GONE
            holder.collapseIcon.rotation = 180f

            // The count check keeps a recycled holder from stacking one more divider on each bind.
            if (holder.tripsList.itemDecorationCount == 0) holder.tripsList.addItemDecoration(DividerItemDecoration(holder.itemView.context, LinearLayoutManager.VERTICAL))
            // The listener is replaced on every bind so that it captures the date currently shown
            // by this holder.
            holder.collapseContainer.setOnClickListener { view -> toggleTrips(holder, date, view) }
        }

        override fun getItemCount(): Int = items.size

        /**
         * The expanded state is read from the container's visibility, not stored separately.
         * Expanding builds a fresh TripAdapter from that date's tickets every time, and the arrow
         * is rotated between 0 and 180 degrees.
         */
        private fun toggleTrips(holder: DateViewHolder, date: String, view: View) {
            if (holder.tripsContainer.visibility == View.GONE) {
                holder.collapseIcon.rotation = 0f
                holder.tripsList.adapter = items[date]?.let { TripAdapter(it) }
                holder.tripsContainer.visibility = View.VISIBLE
            } else {
                holder.collapseIcon.rotation = 180f
                holder.tripsContainer.visibility = View.GONE
            }
        }

    }

}
