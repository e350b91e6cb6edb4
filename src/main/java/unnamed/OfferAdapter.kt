/*
 * Binds a list of offer Items into item_offer rows, each showing name, subtext and price. Taps on
 * a row and on its info view are forwarded to the OfferClickListener given at construction.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.sachsen.model.Item

/**
 * Adapter for displaying ticket offers in a list
 */
class OfferAdapter(
    private val offers: List<Item>,
    private val clickListener: OfferClickListener
) : RecyclerView.Adapter<OfferAdapter.OfferViewHolder>() {

    /**
     * There are two separate callbacks: one for the whole row and one for the info view inside it.
     */
    interface OfferClickListener {
        fun onOfferSelected(offer: Item)
        fun onOfferInfoSelected(offer: Item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_offer, parent, false)
        return OfferViewHolder(view)
    }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val offer = offers[position]
        
        holder.titleView.text = offer.name
        // Subtext parts separated by a comma and space go on separate lines, so A, B becomes two
        // lines; a null subtext leaves the view empty.
        holder.nameView.text = offer.subtext?.replace(", ", "\n")
        holder.priceView.text = "${offer.priceTag} Euro"
        
        // Listeners are set again on every bind, so a recycled holder always reports the offer now
        // at its position.
        holder.itemView.setOnClickListener {
            clickListener.onOfferSelected(offer)
        }
        
        holder.infoView.setOnClickListener {
            clickListener.onOfferInfoSelected(offer)
        }
    }

    override fun getItemCount() = offers.size

    /**
     * Looks up the four views once per holder instead of on every bind.
     */
    class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.offer_title)
        val nameView: TextView = view.findViewById(R.id.offer_name)
        val priceView: TextView = view.findViewById(R.id.offer_price)
        val infoView: View = view.findViewById(R.id.offer_info)
    }
}
