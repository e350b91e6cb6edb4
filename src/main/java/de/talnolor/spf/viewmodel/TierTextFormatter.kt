package de.talnolor.spf.viewmodel

import android.content.Context
import de.talnolor.spf.R

/**
 * Texts of a TIER rental: the vehicle's number, its battery level and the booked tariff.
 */
open class TierTextFormatter(context: Context) : ContextFormatter(context) {

    fun formatScooterNo(scooterNo: String?): String =
        context.getString(R.string.haf_xbook_tier_scooter_no, scooterNo)

    fun formatPercent(percent: Int?): String? = percent?.let { "$it %" }

    /** The tariff's name and its price in its currency, as far as the offer gives them. */
    fun formatTariffInfo(price: Long?, currency: String?, name: String?): String? =
        listOfNotNull(name, formatCurrency(price?.toInt(), currency))
            .takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
}
