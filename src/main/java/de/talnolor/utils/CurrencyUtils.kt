package de.talnolor.utils

import android.content.Context
import java.text.NumberFormat
import java.util.Locale

// amount is given in hundredths of the currency unit
@JvmOverloads
fun Context.getCurrencyString(amount: Int, currency: String?, resourcePrefix: String = "haf_currency_"): String {
    val formatter = NumberFormat.getInstance()
    formatter.setMinimumFractionDigits(2)
    // Negative amounts give an empty number. Otherwise 1250 becomes 12.50, always with at least
    // two decimals, in the default locale's number format.
    val amountStr = if (amount < 0) "" else formatter.format(amount / 100.0f)

    if (currency == null) {
        return amountStr
    }

    try {
        val curUp = currency.uppercase(Locale.ROOT)
        // The resource name is the prefix plus the upper-cased code, so "eur" looks up
        // "haf_currency_EUR".
        val resId = this.getResourceStringId(resourcePrefix + curUp)

        if (resId != 0) {
            return getString(resId, amountStr)
        }
    } catch (_: Throwable) {
        //Ignore all exceptions
    }

    //No string resource for the currency, or the lookup failed
    return "$amountStr $currency"
}
