package com.siemens.sdk.flow.poi.domain

import androidx.recyclerview.widget.DiffUtil
import com.siemens.sdk.flow.poi.data.TrmPoi

/** POIs are the same item when their ids match, and unchanged when all fields match. */
object PoiDiffCallback : DiffUtil.ItemCallback<TrmPoi>() {
    override fun areItemsTheSame(oldItem: TrmPoi, newItem: TrmPoi) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: TrmPoi, newItem: TrmPoi) = oldItem == newItem
}
