/*
 * Shows a bottom sheet for sharing a location, with an optional time that can be picked, cleared
 * and then handed to the share dialog. The chosen time lives in one field. Every change goes
 * through updateTime, which also keeps the time text and the delete button in step. Sharing
 * dismisses this sheet and passes that time on.
 */
package de.talnolor.ui.screen

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.talnolor.android.R
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.main.LineSelectionListener
import de.talnolor.ui.DateTimePicker
import de.talnolor.utils.StringUtils
import de.talnolor.utils.setVisible
import de.talnolor.utils.material.setContentViewAndAdjustHeight

class ShareLocationDialog(
    private val activity: ComponentActivity,
    private val location: Location,
    dateTime: DateTimeValue?
) : BottomSheetDialog(activity, R.style.HaConTheme_BottomSheet) {
    /**
     * Time to share with; null means none was chosen.
     */
    private var selectedDateTime: DateTimeValue? = null

    init {
        this.setContentViewAndAdjustHeight(createContentView(dateTime))
    }

    @SuppressLint("InflateParams")
    private fun createContentView(dateTime: DateTimeValue?): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.haf_share_location_dialog, null)
        contentView.apply {
            findViewById<TextView?>(R.id.location_name)?.also {
                it.text = location.name
            }
            val timeInput = findViewById<TextView?>(R.id.input_time)
            val deleteButton = findViewById<View?>(R.id.button_delete)
            // A given start time is first rounded up to the half hour. Without one, the field
            // stays empty and the delete button is hidden.
            updateTime(dateTime?.let { roundUpTime(dateTime) }, timeInput, deleteButton)
            timeInput?.setOnClickListener {
                onTimeInputClicked(timeInput, deleteButton, it)
            }
            deleteButton?.setOnClickListener {
                onDeleteTimeClicked(timeInput, deleteButton, it)
            }
            findViewById<View?>(R.id.button_close)?.setOnClickListener(::onCloseClicked)
            findViewById<View?>(R.id.button_share)?.setOnClickListener(::onShareClicked)
        }
        return contentView
    }

    private fun onTimeInputClicked(timeView: TextView?, deleteButton: View?, v: View) {
        showDateTimePicker(LineSelectionListener { value, _ ->
            updateTime(value, timeView, deleteButton)
        })
    }

    private fun onDeleteTimeClicked(timeView: TextView?, deleteButton: View?, v: View) {
        updateTime(dateTime = null, timeView, deleteButton)
    }

    private fun updateTime(dateTime: DateTimeValue?, timeView: TextView?, deleteButton: View?) {
        selectedDateTime = dateTime
        if (timeView != null) {
            showDateTime(timeView, dateTime)
        }
        deleteButton?.setVisible(dateTime != null)
    }

    private fun showDateTimePicker(listener: LineSelectionListener) {
        // The picker opens on the current selection and reports back through updateTime.
        DateTimePicker(context, listener, selectedDateTime, false).apply {
            setRadioVisibility(false, false)
            setPresetsVisible(false)
            show2()
        }
    }

    private fun roundUpTime(dateTime: DateTimeValue): DateTimeValue {
        // round up to next half hour
        val minutes = dateTime.toEpochMillis() / 60000
        // Works on whole epoch minutes, so seconds are dropped. Subtracting one keeps exact half
        // hours: minute 90 gives 89/30*30+30 = 90, and minute 91 gives 90+30 = 120.
        val roundedMinutes = (minutes - 1) / 30 * 30 + 30
        return DateTimeValue().setTimeMillis(roundedMinutes * 60000)
    }

    private fun showDateTime(view: TextView, dateTime: DateTimeValue?) {
        view.text = when {
            // A null time clears the text instead of formatting it.
            dateTime == null -> ""
            else -> view.context.getString(
                    R.string.haf_datetime_format,
                    StringUtils.getNiceDate(view.context, dateTime),
                    StringUtils.getNiceTime(view.context, dateTime)
            )
        }
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    /**
     * Dismisses first, then opens the share dialog with the selected time, which may be null.
     */
    private fun onShareClicked(v: View) {
        dismiss()
        ShareDialog(activity, location, selectedDateTime).showDialog()
    }
}
