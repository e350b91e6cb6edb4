package com.siemens.sdk.flow.loyalty.domain

import androidx.recyclerview.widget.DiffUtil
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher

/** Vouchers are the same item when their ids match, and unchanged when all fields match. */
object VoucherDiffCallback : DiffUtil.ItemCallback<LoyaltyVoucher>() {
    override fun areItemsTheSame(oldItem: LoyaltyVoucher, newItem: LoyaltyVoucher) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: LoyaltyVoucher, newItem: LoyaltyVoucher) = oldItem == newItem
}
