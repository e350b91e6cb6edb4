/*
 * Holds the state of a connection reminder screen: the alert being edited, four minute settings
 * and whether the reminder is on. setAlert loads an alert and copies its minutes into the LiveData
 * fields. The per-field setters then change both the LiveData and the held alert in place.
 * confirmReminder schedules the held alert through ConnectionAlertManager, and cancelReminder
 * removes it; each logs a tracking event and sets reminderEnabled. connectionLiveData,
 * requestLiveData and combinedLiveData are derived views that follow alertLiveData and the minute
 * fields.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.data.Connection
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.notification.data.AlertSettings
import de.talnolor.notification.manager.ConnectionAlertManager
import de.talnolor.ui.notification.adapter.PushChannelRepository
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.livedata.BitOperationLiveData

public class NotificationReminderViewModel(application: Application) : AndroidViewModel(application) {

    public val alertLiveData: MutableLiveData<AlertSettings?> = MutableLiveData()
    public val reminderEnabled: MutableLiveData<Boolean> = MutableLiveData(false)

    public val connectionLiveData: LiveData<Connection?> = alertLiveData.map { alert ->
        return@map alert?.connection
    }

    public val requestLiveData: LiveData<ConnectionRequest?> = alertLiveData.map { alert ->
        return@map alert?.request
    }

    public val leadTime: MutableLiveData<Int> = MutableLiveData(5)
    public val delay: MutableLiveData<Int> = MutableLiveData(5)
    public val transfers: MutableLiveData<Int> = MutableLiveData(5)
    public val walkTime: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Passes each minute field through a greater-than-zero check into an OrOperation;
     * confirmReminder only schedules when this value is true.
     */
    public val combinedLiveData: BitOperationLiveData = BitOperationLiveData(
            BitOperationLiveData.OrOperation(),
            leadTime.map { it > 0 },
            delay.map { it > 0 },
            transfers.map { it > 0 },
            walkTime.map { it > 0 }
    )

    /**
     * Returns null, with no side effects, when no alert is loaded or combinedLiveData is not true.
     * Otherwise it returns the reminderEnabled value read before the reset. For example,
     * reminderEnabled true logs event 1, returns true, and then posts false.
     */
    public fun confirmReminder(): Boolean? {
        val alert = alertLiveData.value
        if (combinedLiveData.value == true && alert != null) {

            // An active-connection alert is scheduled as a plain connection reminder; other types
            // keep their type.
            if (alert.alertType == AlertSettings.AlertType.ACTIVE_CONNECTION_ALERT) {
                alert.alertType = AlertSettings.AlertType.CONNECTION_REMINDER
            }

            val appContext = getApplication<Application>()
            val instance = ConnectionAlertManager.getInstance(appContext)
            // Push delivery follows the push setting that PushChannelRepository reports at call
            // time.
            instance.scheduleAlert(alert, true, true, PushChannelRepository(appContext).isPushEnabled)

            if (reminderEnabled.value == true) {
                TrackingUtils.trackReminderEvent(
                    1,
                    AlertSettings.AlertType.CONNECTION_REMINDER
                )
            } else {
                TrackingUtils.trackReminderEvent(
                    2,
                    AlertSettings.AlertType.CONNECTION_REMINDER
                )
            }
            val isReminderActive = reminderEnabled.value
            // postValue applies the reset later, so the current value is captured first for the
            // return.
            reminderEnabled.postValue(false)
            return isReminderActive
        }

        return null
    }

    public fun cancelReminder() {
        // Does nothing when no alert is loaded.
        alertLiveData.value?.also {
            ConnectionAlertManager.getInstance(getApplication()).removeAlert(it)
            TrackingUtils.trackReminderEvent(
                    4,
                    AlertSettings.AlertType.CONNECTION_REMINDER
            )
            reminderEnabled.postValue(true)
        }
    }

    public fun updateAlert(alert: AlertSettings) {
        setAlert(alert)
    }

    /**
     * Stores a new AlertSettings built from the given alert's connection, request and serialized
     * form. Later setter calls change that stored instance, not the caller's object. Uses
     * setValue, so it must run on the main thread.
     */
    public fun setAlert(alert: AlertSettings, isReminderActive: Boolean = false) {
        alertLiveData.setValue(AlertSettings(alert.connection, alert.request, alert.serialize()))
        reminderEnabled.setValue(isReminderActive)
        leadTime.setValue(alert.boardMinutes)
        delay.setValue(alert.changeMinutes)
        transfers.setValue(alert.leaveMinutes)
        walkTime.setValue(alert.checkOutMinutes)
    }

    /**
     * Each setter writes its LiveData and mirrors the value into the held alert. That part is
     * enabled only for values above zero. Transfers map to the leave fields. With no alert loaded,
     * only the LiveData changes.
     */
    public fun setTransfers(transfers: Int) {
        this.transfers.setValue(transfers)
        alertLiveData.value?.setLeaveEnabled(transfers > 0)
        alertLiveData.value?.setLeaveMinutes(transfers)
    }

    /**
     * Lead time maps to the board fields.
     */
    public fun setLeadTime(leadTime: Int) {
        this.leadTime.setValue(leadTime)
        alertLiveData.value?.setBoardEnabled(leadTime > 0)
        alertLiveData.value?.setBoardMinutes(leadTime)
    }

    /**
     * Walk time maps to the check-out fields.
     */
    public fun setWalkTime(walkTime: Int) {
        this.walkTime.setValue(walkTime)
        alertLiveData.value?.setCheckOutEnabled(walkTime > 0)
        alertLiveData.value?.setCheckOutMinutes(walkTime)
    }

    /**
     * Delay maps to the change fields.
     */
    public fun setDelay(delay: Int) {
        this.delay.setValue(delay)
        alertLiveData.value?.setChangeEnabled(delay > 0)
        alertLiveData.value?.setChangeMinutes(delay)
    }

}
