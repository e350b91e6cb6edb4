package com.siemens.sdk.flow.loyalty.data

import com.google.gson.Gson
import java.io.Serializable

/**
 * A kind of voucher: its texts (label keys), images, sponsor, value and feedback form.
 * voucherType is a JSON object whose useCase says how voucherValue counts: 1 no value, 2 a fixed
 * amount, 3 a percentage, 4 a number of items; configTitle names the unit.
 */
data class LoyaltyVoucherType(
    val id: Int = 0,
    val name: String? = null,
    val description: String? = null,
    val iconRef: String? = null,
    val imageRef: String? = null,
    val voucherType: String? = null,
    val voucherValue: Double = 0.0,
    val feedbackForm: String? = null,
    val sponsorRef: LoyaltySponsor = LoyaltySponsor(),
) : Serializable {

    /** voucherType read as an object. */
    fun getVoucherTypeO(): VoucherTypeConfig =
        Gson().fromJson(voucherType ?: "{}", VoucherTypeConfig::class.java)

    data class VoucherTypeConfig(val useCase: Int = 0, val configTitle: String? = null)
}
