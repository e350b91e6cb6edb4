/*
 * Keeps the tariff search date button in step with the selected time. Used as a LiveData observer
 * callback, each new value sets the button text and an accessibility description through the
 * fragment's shared date formatting.
 */
package de.talnolor.tariff.tariffsearch

import de.talnolor.android.R
import de.talnolor.data.DateTimeValue
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.extension.DateFormatType

internal class DateLabelUpdater constructor(private val button: DateTimeButton, private val fragment: TariffSearchFragment) : (DateTimeValue?) -> Unit {

    override fun invoke(dateTime: DateTimeValue?) {
        updateDateButton(dateTime)
    }

    private fun updateDateButton(dateTime: DateTimeValue?) {
        button.setText(TariffSearchFragment.formatDate(fragment, dateTime, DateFormatType.NORMAL))
        // A null value means now mode, so the description uses the now string instead of a
        // formatted date.
        button.contentDescription = fragment.requireContext().getString(R.string.haf_descr_tariffsearchscreen_date,
                if (dateTime == null)
                    fragment.requireContext().getString(R.string.haf_date_now)
                else
                    TariffSearchFragment.formatDate(fragment, dateTime, DateFormatType.DESCRIPTION)
        )
    }
}
