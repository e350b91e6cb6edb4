/*
 * Holds the editable state of one push subscription while a settings screen changes it. applyAbo
 * (reached through loadAbo, loadAboById and reloadAbo) spreads an abo over separate LiveData
 * fields for weekdays, channels, monitor flags, notify times and interval bounds. The UI edits
 * those fields, and buildAbo writes them back onto the edited abo object and returns it. Because
 * applyAbo uses postValue, its values arrive later on the main thread, so buildAbo sees them only
 * after that delivery. The interval handlers keep the span between begin and end within configured
 * minimum and maximum minutes.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.app.AppConfig
import de.talnolor.data.Alert
import de.talnolor.data.BaimAware
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DateTimeValue
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.OperationDays
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushRepository
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.notification.net.PushPauseManager
import de.talnolor.notification.net.PushPauseManager.PauseResult
import de.talnolor.notification.storage.ChannelDatabase
import de.talnolor.ui.notification.screen.PushSettingsViews
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.BitOperationLiveData
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.launch

class PushEditViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the result of createCopy on the applied abo; buildAbo writes the edited settings onto
     * this same object.
     */
    private val editedAbo = MutableLiveData<PushAbo?>()

    val editedAboLive: LiveData<PushAbo?> = editedAbo


    var reqParams: ConnectionRequest? = null
        private set
    var isNewAbo = false
        private set

    /**
     * Both lists always hold seven entries, indexed 0 to 6 like selectedWeekdays; a count is null
     * when the applied abo is not OperationDays.
     */
    private val weekdayCounts = ArrayList<MutableLiveData<Int?>>()
    private val weekdaySelected = ArrayList<MutableLiveData<Boolean>>()

    init {
        for (i in 0..6) {
            weekdayCounts.add(MutableLiveData(0))
            weekdaySelected.add(MutableLiveData(false))
        }
    }


    /**
     * The flag options offered for the current abo; buildAbo strips every value of these groups
     * from the abo before adding the selected flags, so flags outside these groups stay on the
     * abo.
     */
    private val monitorFlagGroups: MutableList<PushSettingsViews.FlagOption> = ArrayList()

    private val monitorFlags = MutableLiveData<List<String>>(emptyList())

    val monitorFlagsLive: LiveData<List<String>>
        get() = monitorFlags

    val hasFlags = monitorFlags.map { flags: List<String> -> flags.isNotEmpty() }


    fun getMonitorFlagGroups() = Collections.unmodifiableList(monitorFlagGroups)


    /**
     * The insertion order of the LinkedHashMap fixes the order of names in channelNames.
     */
    private val channelStates: MutableMap<Alert, MutableLiveData<Boolean?>> = LinkedHashMap()

    /**
     * Initializers run in source order, so this block must stay above anyChannelSubscribed and
     * channelNames, which read channelStates once when they are built.
     */
    init {
        channelStates.putAll(
                ChannelDatabase.loadAllChannels(getApplication())
                        .map { channel: Alert ->
                            Pair(channel, MutableLiveData<Boolean?>(false))
                        })
    }

    val channels get() = channelStates.keys

    /**
     * Combines all channel states with an OR operation; its sources are only the channels loaded
     * at construction.
     */
    val anyChannelSubscribed = BitOperationLiveData(BitOperationLiveData.OrOperation(), *channelStates.values.toTypedArray())

    val channelNames: LiveData<String> = ChannelNamesLiveData()

    val notifyLeadTime: MutableLiveData<Int> = MutableLiveData(0)
    val notifyInitialDelay = MutableLiveData(0)
    val noSound = MutableLiveData(false)

    /** Uhrzeiten wann Mitteilungen für Intervall-Abos erwünscht sind.  */
    private val intervalBeginInput = MutableLiveData<DateTimeValue?>()
    val intervalBegin: LiveData<DateTimeValue?> = intervalBeginInput

    private val intervalEndInput = MutableLiveData<DateTimeValue?>()
    val intervalEnd: LiveData<DateTimeValue?> = intervalEndInput

    fun getChannelState(channel: Alert): MutableLiveData<Boolean?>? {
        return channelStates[channel]
    }

    fun getWeekdayCounts(index: Int): LiveData<Int?> {
        return weekdayCounts[index]
    }

    fun getWeekdaySelected(index: Int): MutableLiveData<Boolean> {
        return weekdaySelected[index]
    }

    val isConnectionOrJourneyAbo: Boolean
        get() = (editedAbo.value is ConnectionPushAbo
                || editedAbo.value is JourneyPushAbo)

    /**
     * Emits null for any abo that is not an IntervalPushAbo.
     */
    val pausedState = editedAboLive.map {
        (it as? IntervalPushAbo)?.isPaused
    }

    /**
     * If the abo is already in the requested state, this returns Success without calling
     * PushPauseManager; with no abo or no id, it returns a Failure. It does not update editedAbo.
     */
    suspend fun pauseAboToday(isPaused: Boolean): PauseResult {
        val abo = editedAboLive.value

        if (abo?.isPaused == isPaused) {
            return PauseResult.Success
        }

        val aboId =
                editedAboLive.value?.id

        val result = if (aboId != null) {
            val pm = PushPauseManager(getApplication())

            pm.pause(isPaused, aboId)
        } else null

        return result
                ?: PauseResult.Failure(Text.FromString("no abo"))
    }

    fun loadAbo(abo: PushAbo) {
        applyAbo(abo)
    }

    /**
     * Does nothing when no abo has been applied or the applied abo has no id.
     */
    fun reloadAbo() {
        val id = editedAboLive.value?.id ?: return
        loadAboById(id)
    }

    /**
     * Every update goes through postValue, so this may be called off the main thread, as
     * loadAboById does. Interval bounds are only replaced for interval abos; otherwise the
     * previous values remain.
     */
    fun applyAbo(abo: PushAbo, newAbo: Boolean = false) {
        editedAbo.postValue(abo.createCopy())

        reqParams = (abo as? BaimAware)?.reqParams

        if (abo is IntervalPushAbo) {
            intervalBeginInput.postValue(abo.getIntervalBegin())
            intervalEndInput.postValue(abo.getIntervalEnd())
        }

        isNewAbo = newAbo

        val selectedWeekdays = abo.selectedWeekdays
        val countAtWeekdays = (abo as? OperationDays)?.countAtWeekdays

        for (i in 0..6) {
            // Null when the abo is not OperationDays, which leaves the weekday count empty.
            val count = countAtWeekdays?.get(i)
            weekdayCounts[i].postValue(count)
            weekdaySelected[i].postValue(selectedWeekdays[i])
        }

        // All channels are switched off first, then the abo's channels are switched on. Channels
        // missing from the abo end up switched off.
        channelStates.values.forEach { it.postValue(false) }
        // Every channel whose id matches is switched on; ids with no loaded channel are ignored.
        for (subscribed in abo.subscribedChannelIds) {
            channelStates.filterKeys { channel: Alert -> channel.id == subscribed }.values
                    .forEach { `val`: MutableLiveData<Boolean?> -> `val`.postValue(true) }
        }

        updateMonitorFlagGroups(abo)
        // Flags are stored in upper case; a null flag list becomes an empty list.
        val flags = abo.monitorFlags?.map {
            it.uppercase(Locale.ROOT)
        } ?: emptyList()
        monitorFlags.postValue(flags)

        notifyLeadTime.postValue(abo.notifyLeadTime)
        notifyInitialDelay.postValue(abo.notifyInitialDelay)
        noSound.postValue(abo.noSound)
    }

    fun loadAboById(aboId: String) {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared; an unknown id
        // leaves all state unchanged.
        viewModelScope.launch {
            PushRepository.run {
                val abo = getAbo(aboId) ?: return@run

                applyAbo(abo)
            }
        }
    }

    fun updateMonitorFlagGroups(abo: PushAbo) {
        monitorFlagGroups.clear()
        monitorFlagGroups.addAll(PushSettingsViews.getPossibleFlags(getApplication(), abo))
    }

    /**
     * Assigns value directly, so it must run on the main thread; duplicates are not filtered.
     */
    fun addMonitorFlags(flags: List<String>) {
        synchronized(monitorFlags) {
            val newList = monitorFlags.value?.toMutableList() ?: mutableListOf()

            newList.addAll(flags)

            monitorFlags.value = newList
        }
    }

    /**
     * Every occurrence of each given flag is removed; a null list stays null.
     */
    fun removeMonitorFlags(flags: List<String>) {
        synchronized(monitorFlags) {
            val newList = monitorFlags.value?.toMutableList()
            newList?.removeAll(flags)

            monitorFlags.value = newList
        }
    }


    /**
     * The minimum span comes from defaultRowCount and the maximum from pushMaxIntervalMinutes.
     * Example: with begin 22:00 and end 01:00, the end lies before the begin, so it is moved 24
     * hours ahead, giving a span of 180 minutes; with a maximum of 120, the end is posted as
     * 00:00. Only the end is corrected; the new begin is always posted.
     */
    fun onIntervalBeginChanged(begin: DateTimeValue) {
        val abo = editedAboLive.value

        if (abo is IntervalPushAbo) {
            val minIntervalMinutes = AppConfig.getInstance2().defaultRowCount
            val maxIntervalMinutes = AppConfig.getInstance2().pushMaxIntervalMinutes

            // Works on a copy so that shifting by 24 hours does not change the stored end; without
            // a stored end the span is 0, so the minimum applies.
            val end = DateTimeValue(intervalEnd.value ?: begin)
            if (end.isBefore(begin)) {

                end.plusHours2((24))
            }

            if (end.minutesSince(begin) > maxIntervalMinutes) {

                intervalEndInput.postValue(DateTimeValue(begin).plusMinutes2(maxIntervalMinutes))
            } else if (end.minutesSince(begin) < minIntervalMinutes) {

                intervalEndInput.postValue(DateTimeValue(begin).plusMinutes2(minIntervalMinutes))
            }

        }

        intervalBeginInput.postValue(begin)
    }

    /**
     * Mirrors onIntervalBeginChanged: a begin after the end is moved back 24 hours, then the begin
     * is set to the end minus the maximum or the minimum if the span is out of range.
     */
    fun onIntervalEndChanged(end: DateTimeValue) {
        val abo = editedAboLive.value
        if (abo is IntervalPushAbo) {
            val minIntervalMinutes = AppConfig.getInstance2().defaultRowCount
            val maxIntervalMinutes = AppConfig.getInstance2().pushMaxIntervalMinutes

            val begin = DateTimeValue(intervalBegin.value ?: end)
            if (end.isBefore(begin)) {

                begin.plusHours2((-24))
            }

            if (end.minutesSince(begin) > maxIntervalMinutes) {

                intervalBeginInput.postValue(DateTimeValue(end).plusMinutes2(-maxIntervalMinutes))
            } else if (end.minutesSince(begin) < minIntervalMinutes) {

                intervalBeginInput.postValue(DateTimeValue(end).plusMinutes2(-minIntervalMinutes))
            }

        }

        intervalEndInput.postValue(end)
    }

    /**
     * Returns null until an abo has been applied.
     */
    fun buildAbo(): PushAbo? {
        val result = editedAboLive.value ?: return null

        val selectedWeekdays = BooleanArray(7)

        for (i in 0..6) {
            selectedWeekdays[i] = weekdaySelected[i].value ?: false
        }

        result.selectedWeekdays = selectedWeekdays

        val subscribedChannels = channelStates.filterValues { (it.value == true) }

        val ids = subscribedChannels.keys.map { it.id }
        result.subscribedChannelIds = ids.toMutableList()

        // Erst alle einstellbaren Flags entfernen, dann die gewählten setzen
        for (group in monitorFlagGroups) {
            // Each group's values are passed as one string with the separator ",".
            result.removeMonitorFlags(ByteArrayTools.toString(group.value.toTypedArray(), ","))
        }

        result.addMonitorFlags(ByteArrayTools.toString(this.monitorFlags.value?.toTypedArray(), ","))

        // Null field values leave the abo's current settings unchanged.
        notifyLeadTime.value?.let { result.notifyLeadTime = it }
        notifyInitialDelay.value?.let { result.notifyInitialDelay = it }

        noSound.value?.let { result.noSound = it }

        if (result is IntervalPushAbo) {
            val begin = intervalBeginInput.value
            val end = intervalEndInput.value

            // Both bounds are written only when both exist, and each setter also receives the
            // maximum and minimum span.
            if (begin != null && end != null) {
                result.setIntervalBegin(begin, AppConfig.getInstance2().pushMaxIntervalMinutes, AppConfig.getInstance2().defaultRowCount)
                result.setIntervalEnd(end, AppConfig.getInstance2().pushMaxIntervalMinutes, AppConfig.getInstance2().defaultRowCount)
            }
        }

        return result
    }

    /**
     * Rebuilds the text whenever any channel state changes: names of subscribed channels joined
     * with ", " in map order, or an empty string if none is on.
     */
    private inner class ChannelNamesLiveData : MediatorLiveData<String>() {

        init {
            for (channelState in channelStates.values) {
                addSource(channelState) { _: Boolean? -> buildChannelNames() }
            }
        }

        private fun buildChannelNames() {
            val sb = StringBuilder()

            for ((key, value) in channelStates.entries) {
                if (value.value == true) {
                    if (sb.isNotEmpty()) {
                        sb.append(", ")
                    }
                    sb.append(key.name)
                }
            }

            value = sb.toString()
        }
    }

}
