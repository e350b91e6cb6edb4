package com.siemens.sdk.flow.loyalty.domain

import android.content.Context
import android.location.Location
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.siemens.sdk.flow.loyalty.data.LoyaltySponsorBranchInfo

/**
 * The shops of a sponsor, each with its distance from the given location; a tap hands the
 * shop's "lat,lng" to onClick.
 */
class LoyaltyShopsAdapter(
    private val context: Context,
    private val location: Location,
    private val onClick: (String) -> Unit,
) : ListAdapter<LoyaltySponsorBranchInfo.Shop, LoyaltyShopsAdapter.Holder>(ShopDiff) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val shop = getItem(position)
        val distance = LoyaltySponsorBranchInfo(listOf(shop)).identifyNearestShopDistance(location)
        holder.text.text = listOfNotNull(shop.name, shop.address, distance.ifEmpty { null }).joinToString("\n")
        holder.text.setOnClickListener { onClick(shop.latlng) }
    }

    private object ShopDiff : DiffUtil.ItemCallback<LoyaltySponsorBranchInfo.Shop>() {
        override fun areItemsTheSame(a: LoyaltySponsorBranchInfo.Shop, b: LoyaltySponsorBranchInfo.Shop) = a.latlng == b.latlng
        override fun areContentsTheSame(a: LoyaltySponsorBranchInfo.Shop, b: LoyaltySponsorBranchInfo.Shop) = a == b
    }
}
