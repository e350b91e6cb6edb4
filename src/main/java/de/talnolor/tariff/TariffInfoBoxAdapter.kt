/*
 * Feeds a fixed list of tariff info box definitions to a RecyclerView, creating one full-size
 * content view per holder and binding each position's definition into it.
 */
package de.talnolor.tariff

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class TariffInfoBoxAdapter(private val infoBoxes: List<TariffInfoBoxDefinition>) :
    RecyclerView.Adapter<TariffInfoBoxAdapter.TariffInfoBoxViewHolder>() {
    internal class TariffInfoBoxViewHolder(val contentView: TariffInfoBoxContentView) : RecyclerView.ViewHolder(contentView)

    override fun onBindViewHolder(holder: TariffInfoBoxViewHolder, position: Int) {
        /**
         * Every item gets the same fixed tag string and flag, so only the definition differs
         * between positions.
         */
        holder.contentView.setTariffInfoBox(infoBoxes[position], "TariffDetailsHeaderInfo", true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffInfoBoxViewHolder {
        return TariffInfoBoxViewHolder(TariffInfoBoxContentView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
    }

    override fun getItemCount(): Int {
        return infoBoxes.size
    }
}
