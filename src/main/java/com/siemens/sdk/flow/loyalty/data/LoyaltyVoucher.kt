package com.siemens.sdk.flow.loyalty.data

import android.content.Context
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A voucher the user earned. redeemCounter is how many redemptions are left (null: unlimited);
 * a redeemed voucher stays active until activationEndTime ("yyyy-MM-dd'T'HH:mm:ss"), and validTill
 * ends it. type is filled in by the app from voucherTypeRef.
 */
data class LoyaltyVoucher(
    val id: Int = 0,
    val voucherTypeRef: Int = 0,
    val voucherCode: String? = null,
    var redeemCounter: Int? = null,
    val activationEndTime: String? = null,
    val validTill: String? = null,
    var type: LoyaltyVoucherType? = null,
) : Serializable {

    fun getActivationEndTime(context: Context): String = activationEndTime ?: ""

    /** The status now, on the device's clock. */
    fun getStatus(context: Context): VoucherStatus {
        val now = Date()
        val activeUntil = parse(getActivationEndTime(context))
        return when {
            activeUntil != null && activeUntil.after(now) -> VoucherStatus.ACTIVE
            parse(validTill)?.before(now) == true -> VoucherStatus.EXPIRED
            redeemCounter == 0 -> VoucherStatus.REDEEMED
            else -> VoucherStatus.READY
        }
    }

    private fun parse(text: String?): Date? =
        if (text.isNullOrEmpty()) null
        else runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(text) }.getOrNull()
}
