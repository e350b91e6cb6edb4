/*
 * Tests DatePickerDialog. Accepting a changed day must hand the listener a value with the new
 * date, the original time of day and the departure flag given to the constructor. The min and max
 * offsets must bound the picker's selectable range.
 */
package de.talnolor.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import de.talnolor.data.DateTimeValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DatePickerDialogTest {
    /**
     * Each test instance gets a freshly resumed activity to host the dialog.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun acceptedDayKeepsTheTimeAndTheDepartureFlag() {
        var picked: DateTimeValue? = null
        var departure: Boolean? = null
        // Calendar months count from zero, so MONTH 1 is the second month; the time of day is
        // 14:35.
        val start = DateTimeValue().setField(Calendar.YEAR, 2031).setField(Calendar.MONTH, 1)
            .setField(Calendar.DAY_OF_MONTH, 20).setField(Calendar.HOUR_OF_DAY, 14).setField(Calendar.MINUTE, 35)
        val dialog = DatePickerDialog(activity, { value, dep -> picked = value; departure = dep }, start, false).createDialog()
        dialog.show()

        // updateDate also takes a zero-based month, so 2 is the third month, day 3.
        dialog.updateDate(2031, 2, 3)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val value = picked!!
        // The month set as 2 in updateDate is expected back as 3 from getField, while hour and
        // minute keep the start's 14 and 35.
        assertEquals(listOf(2031, 3, 3, 14, 35), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map { value.getField(it) })
        // The constructor was given false, and the listener must receive it unchanged.
        assertEquals(false, departure)
    }

    @Test
    fun offsetsBoundTheSelectableDays() {
        // A null start value and true are passed; only the offsets matter here.
        val dialog = DatePickerDialog(activity, { _, _ -> }, null, true).apply {
            setMinOffset(0)
            setMaxOffset(7)
        }.createDialog()

        val picker = dialog.datePicker
        // The span is divided by one day's milliseconds, 86,400,000; offsets 0 and 7 must give
        // exactly 7, so both bounds sit at the same time of day.
        val days = (picker.maxDate - picker.minDate) / (24 * 60 * 60 * 1000L)
        assertEquals(7L, days)
        // Offset 0 puts the lower bound at or before the current time.
        assertTrue(picker.minDate <= System.currentTimeMillis())
    }
}
