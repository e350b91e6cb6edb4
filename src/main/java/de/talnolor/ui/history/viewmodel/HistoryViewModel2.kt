/*
 * Relays history changes from callers to observers: each add, remove or clear call wraps its
 * argument in an Event and hands it to its own private MutableLiveData through postEvent, and only
 * LiveData-typed views of those fields are public. Each kind of change has its own independent
 * stream, so callers need no particular order; count alone holds a plain value instead of an
 * event.
 */
package de.talnolor.ui.history.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.Connection
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.request.BaseRequest
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

class HistoryViewModel2 : ViewModel() {
    /**
     * Each private mutable field is written only by this class's methods; the public val beside it
     * is the same object cast to LiveData, so observers get no setter through that type.
     */
    private val _smartLocationItemEvents: MutableLiveData<Event<HistoryItem<SmartLocation>>> =
        MutableLiveData()
    val smartLocationItems = _smartLocationItemEvents as LiveData<Event<HistoryItem<SmartLocation>>>

    private val _requestItemEvents: MutableLiveData<Event<HistoryItem<BaseRequest>>> =
        MutableLiveData()
    val requestItems = _requestItemEvents as LiveData<Event<HistoryItem<BaseRequest>>>

    private val _tripItemEvents: MutableLiveData<Event<HistoryItem<Connection>>> = MutableLiveData()
    val tripItems = _tripItemEvents as LiveData<Event<HistoryItem<Connection>>>

    private val _candidateAddEvents: MutableLiveData<Event<SmartLocationCandidate>> =
        MutableLiveData()
    val candidateAdds = _candidateAddEvents as LiveData<Event<SmartLocationCandidate>>

    private val _candidateRemoveEvents: MutableLiveData<Event<SmartLocationCandidate>> =
        MutableLiveData()
    val candidateRemoves = _candidateRemoveEvents as LiveData<Event<SmartLocationCandidate>>

    /**
     * Carries Unit because a clear has no payload; observers react only to the event arriving.
     */
    private val _clearEvents: MutableLiveData<Event<Unit>> = MutableLiveData()
    val clearEventsLiveData = _clearEvents as LiveData<Event<Unit>>

    private val _count = MutableLiveData<Int>()
    val count = _count as LiveData<Int>

    fun triggerClear() {
        _clearEvents.postEvent(Unit)
    }

    fun addRequestItem(item: HistoryItem<BaseRequest>) {
        _requestItemEvents.postEvent(item)
    }

    fun addTripItem(item: HistoryItem<Connection>) {
        _tripItemEvents.postEvent(item)
    }

    fun addSmartLocationItem(item: HistoryItem<SmartLocation>) {
        _smartLocationItemEvents.postEvent(item)
    }

    fun removeCandidate(item: SmartLocationCandidate) {
        _candidateRemoveEvents.postEvent(item)
    }

    fun addCandidate(item: SmartLocationCandidate) {
        _candidateAddEvents.postEvent(item)
    }

    /**
     * Unlike the other methods this assigns value directly, so by LiveData's rules it must run on
     * the main thread, and observers see the new count at once.
     */
    fun setCount(count: Int) {
        _count.value = count
    }
}
