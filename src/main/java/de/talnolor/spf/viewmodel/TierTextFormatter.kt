package de.talnolor.spf.viewmodel

import android.content.Context
import de.talnolor.spf.R

internal open class TierTextFormatter(context: Context) : ContextFormatter(context) {

    open fun formatScooterNo(scooterNo: String?): String {
        return context.getString(R.string.haf_xbook_tier_scooter_no, scooterNo)
    }

    fun formatTariffInfo(
        rideTariff: Int?,
        reserveTariff: Int?,
        currency: String?
    ): String? {
        // Returns null unless both tariffs are known, so no half-filled text is shown.
        return if (rideTariff != null && reserveTariff != null) {
            context.getString(
                R.string.haf_xbook_tier_tariff_info,
                formatCurrency(rideTariff, currency),
                formatCurrency(reserveTariff, currency)
            )
        } else {
            null
        }
    }

    fun formatPercent(percent: Int?): String? {
        // Example: 80 gives "80%"; null stays null.
        return percent?.let { "$it%" }
    }
}
