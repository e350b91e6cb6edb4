/*
 * Builds a share dialog for either a connection or a single location with an optional time, and
 * sends the picked share action to the matching Export function. The constructor creates the
 * dialog at once through buildDialog and createContentView, so showDialog can be called right
 * after it. When a connection exists and the EXPORT_DIALOG_LOCATION flag is on, the dialog first
 * asks whether to share the connection or the meeting point, and only then shows the calendar,
 * email and SMS buttons. Each export runs in the activity's lifecycleScope and closes the dialog.
 */
package de.talnolor.ui.screen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.export.Export
import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import de.talnolor.utils.isSMSAvailable
import de.talnolor.utils.setVisible

class ShareDialog(private val activity: ComponentActivity, private val connection: Connection?, private val location: Location, private val date: DateTimeValue?) {
    /**
     * The shared location is the connection's origin, and the time is the connection's departure
     * date combined with the origin's departure time.
     */
    constructor(activity: ComponentActivity, connection: Connection) : this(activity, connection, connection.origin.location, connection.departureDate.withTime(connection.origin.departureTime))

    constructor(activity: ComponentActivity, location: Location, date: DateTimeValue?) : this(activity, null, location, date)

    private var dialog: AlertDialog? = null

    private val config: MainConfig = MainConfig.getInstance()

    /**
     * Query mode needs both a connection and the config flag, so a dialog built from a location
     * alone never asks what to share.
     */
    private val queryMode: Boolean = connection != null && config.getBoolean("EXPORT_DIALOG_LOCATION", false)

    private val showTimeDialog: Boolean = config.getBoolean("EXPORT_LOCATION_WITH_TIME_DIALOG", true)

    @SuppressLint("InflateParams")
    fun createContentView(): View {
        val contentView: ViewGroup = LayoutInflater.from(activity).inflate(R.layout.haf_share_dialog, null) as ViewGroup

        val calendarButton = contentView.findViewById<Button>(R.id.button_calendar)
        val emailButton = contentView.findViewById<Button>(R.id.button_email)
        val smsButton = contentView.findViewById<Button>(R.id.button_sms)
        val connectionButton = contentView.findViewById<TextView>(R.id.text_share_connection)
        val meetingButton = contentView.findViewById<TextView>(R.id.text_share_meeting_point)

        // Each button's click lambda captures this local variable and reads it at click time, so a
        // choice made later through the listener decides which export runs.
        var isConnectionExport = connection != null
        val showCalendar = config.getBoolean("EXPORT_DIALOG_CALENDAR", true)
        val showEmail = config.getBoolean("EXPORT_DIALOG_EMAIL", true)
        val showSms = config.getBoolean("EXPORT_DIALOG_SMS", true)
        val smsAvailable = activity.isSMSAvailable()

        // Picks between sharing the connection and sharing the meeting point
        val listener = View.OnClickListener { src ->
            calendarButton.setVisible(queryMode && showCalendar)
            emailButton.setVisible(queryMode && showEmail)
            smsButton.setVisible(queryMode && showSms && smsAvailable)
            // The listener only reaches the two choice texts, so any click that did not come from
            // the connection text counts as a meeting point choice.
            isConnectionExport = src == connectionButton
            // For a meeting point with the time dialog enabled, this dialog closes and
            // ShareLocationDialog takes over. Otherwise the choice texts are hidden and the title
            // is set to match the choice.
            if (!isConnectionExport && showTimeDialog) {
                dismissDialog()
                ShareLocationDialog(activity, location, date).show()
            } else {
                connectionButton.setVisible(false)
                meetingButton.setVisible(false)
                dialog?.setTitle(if (isConnectionExport) R.string.haf_share_connection else R.string.haf_share_location)
            }
        }

        // Outside query mode these buttons appear at once. In query mode they stay hidden until
        // the listener runs, and the SMS button is then still hidden if the device has no SMS.
        calendarButton?.let { button ->
            button.setVisible(showCalendar && !queryMode)
            button.setOnClickListener {
                exportAndClose(isConnectionExport, Export::exportConnection, Export::exportLocation)
            }
        }

        emailButton?.let { button ->
            button.setVisible(showEmail && !queryMode)
            button.setOnClickListener {
                exportAndClose(isConnectionExport, Export::exportConnectionAsync, Export::exportLocationAsync)
            }
        }

        smsButton?.let { button ->
            button.setVisible(showSms && smsAvailable && !queryMode)
            button.setOnClickListener {
                exportAndClose(isConnectionExport, Export::exportConnectionLater, Export::exportLocationLater)
            }
        }

        connectionButton?.let { button ->
            button.setVisible(queryMode)
            button.setOnClickListener(listener)
        }

        meetingButton?.let { button ->
            button.setVisible(queryMode)
            button.setOnClickListener(listener)
        }

        return contentView
    }

    /**
     * Kotlin runs initializers in the order they are declared, so this block must stay below
     * config, queryMode and showTimeDialog. Otherwise buildDialog would read them before they are
     * set.
     */
    init {
        buildDialog()
    }

    fun buildDialog() {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(when {
                queryMode -> R.string.haf_share_query
                connection != null -> R.string.haf_share_connection
                else -> R.string.haf_share_location
            })
            .setView(createContentView())
            .setNegativeButton(R.string.haf_cancel) { _, _ -> dismissDialog() }
            .create()
        this.dialog = dialog
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * The caller passes in the export pair for one button, and isConnectionExport selects which
     * function of the pair runs. A connection export with no connection does nothing.
     */
    fun exportAndClose(isConnectionExport: Boolean, connectionExport: suspend (Context, Connection) -> Unit, locationExport: suspend (Context, Location, DateTimeValue) -> Unit) {
        activity.lifecycleScope.launch {
            if (isConnectionExport) {
                connection?.let { connectionExport(activity, it) }
            } else {
                // A location shared without a time is shared for now.
                locationExport(activity, location, date ?: DateTimeValue())
            }
        }
        // The dialog is dismissed right away without waiting for the launched export, which then
        // runs on in the activity's scope.
        dismissDialog()
    }

    /**
     * Does nothing only if dialog is null, which cannot happen after the constructor has run.
     */
    fun showDialog() {
        dialog?.show()
    }
}
