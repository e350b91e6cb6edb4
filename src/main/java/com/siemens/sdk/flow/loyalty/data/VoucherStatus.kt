package com.siemens.sdk.flow.loyalty.data

import androidx.annotation.StringRes
import com.siemens.sdk.flow.R

/** Where a voucher stands, with the text shown for it (ACTIVE takes the end time). */
enum class VoucherStatus(@StringRes val resource: Int) {
    READY(R.string.trans_loy_voucher_status_ready),
    ACTIVE(R.string.trans_loy_voucher_status_active),
    REDEEMED(R.string.trans_loy_voucher_reedemed),
    EXPIRED(R.string.trans_loy_voucher_status_expired),
}
