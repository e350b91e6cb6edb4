/*
 * Turns Nextbike rental values into display strings from string resources, through the inherited
 * context.
 */
package de.talnolor.spf.viewmodel

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.getCurrencyString

open class NextbikeTextFormatter(context: Context) : ContextFormatter(context) {

    open fun formatNoLabel(bikeNo: String?): String {
        return context.getString(R.string.haf_xbook_nextbike_no, bikeNo)
    }

    /**
     * True gives the enter-code text, false the open-lock description.
     */
    fun formatLockLabel(lockWithCode: Boolean): String {
        return context.getString(
            when (lockWithCode) {
                true -> R.string.haf_xbook_nextbike_enter_code
                else -> R.string.haf_xbook_nextbike_open_lock_descr
            }
        )
    }

    fun formatTariffInfo(freeMinutes: Int, basePrice: Int, paidHours: Int): String {
        // The free-time variant is picked only for a positive freeMinutes; both variants get the
        // same arguments.
        val resId = if (freeMinutes > 0) {
            R.string.haf_xbook_nextbike_tariff_info_with_free_time
        } else {
            R.string.haf_xbook_nextbike_tariff_info
        }

        // Integer division truncates: freeMinutes 90 gives 1 and paidHours 150 gives 2.
        return context.getString(
            resId,
            freeMinutes / 60,
            context.getCurrencyString(basePrice, "EUR"),
            paidHours / 60
        )
    }

    fun formatBackOrOpen(back: Boolean): String {
        return context.getString(when (back) {
            true -> R.string.haf_back
            else -> R.string.haf_xbook_open
        })
    }
}
