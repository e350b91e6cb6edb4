package de.talnolor.events

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Event2
import de.talnolor.data.LocationStore
import de.talnolor.data.request.ErrorInfo
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.launch

internal class EventViewModel : ViewModel() {

    var selectedItem: Event2? = null
        private set

    private val dateMutable = MutableLiveData<DateTimeValue>()

    /**
     * The currently selected date to show events for.
     */
    val date: LiveData<DateTimeValue>
        get() = dateMutable

    /**
     * The [ControlledRunner] used to manage the loading of events.
     */
    private val runner = ControlledRunner<Unit>()


    /**
     * The complete response received from [update]. Can be `null`, either when [isLoading]
     * is `true` or when an error occurred while loading.
     */
    private val response = MutableLiveData<LocationStore?>()

    /**
     * The current value of [response].
     */
    val currentResponse: LocationStore?
        get() = response.value

    /**
     * The currently loaded events, or `null`, while or if an error occurred while loading.
     */
    val events: LiveData<List<Event2>?> = response.map(EventListExtractor)

    private val eventSignalMutable = MutableLiveData<Event<Unit>>()

    /**
     * Signaled for each response successfully received by [update].
     *
     * The signal is sent before [requestError] is cleared.
     */
    val eventSignal: LiveData<Event<Unit>>
        get() = eventSignalMutable

    /**
     * Starts as true so that [visibleError] reports no empty-response error before the first
     * [setDate] call.
     */
    private val isLoadingMutable = MutableLiveData(true)

    /**
     * `true` if an updating request is currently in flight.
     *
     * Controlled by [update].
     */
    val isLoading: LiveData<Boolean>
        get() = isLoadingMutable

    /**
     * Separate from [isLoading]; only [setLoading] changes it.
     */
    private val loadingStateMutable = mutableStateOf(false)
    val loadingState: State<Boolean> = loadingStateMutable

    /**
     * The error caused by the last request, or `null` if successful. This might be non-`null`
     * while [isLoading] is `true`, but is cleared as soon as a successful response is received.
     */
    private val requestError = MutableLiveData<ErrorInfo?>()

    /**
     * The request error that is currently visible to the user.
     *
     * This is different from [requestError], in that it hides all error states while [isLoading] is `true`
     * and reports an empty response when no events are loaded.
     */
    val visibleError: LiveData<ErrorInfo?> = multiMapLiveData(
        requestError,
        isLoading,
        events,
        EventErrorCombiner
    ).distinctUntilChanged()

    /**
     * The filter query to apply to the events.
     */
    private val filter = MutableLiveData<String?>(null)
    val filterText: LiveData<String?> = filter

    /**
     * Changes the currently selected [date], triggering a new network request.
     *
     * @see update
     */
    fun setDate(context: Context, date: DateTimeValue) {
        // Published immediately, before the request for this date has finished.
        dateMutable.value = date

        viewModelScope.launch {
            // Goes through the shared [runner] rather than calling [update] directly, so requests
            // for consecutive dates are coordinated.
            runner.cancelPreviousThenRun {
                update(context, date)
            }
        }
    }

    /**
     * Changes the applied [filter] query.
     */
    fun setFilter(value: String?) {
        filter.value = value
        // Without a loaded response the query is only stored; [loadEvents] applies it once a
        // response arrives.
        response.value?.run {
            setQuery(value)
            // The store is changed in place, so the same instance is set again to notify observers
            // and recompute [events].
            response.value = this
        }
    }

    /**
     * Explicitly changes the [loadingState].
     *
     * It is not reset by the ViewModel on its own.
     */
    fun setLoading(loading: Boolean) {
        loadingStateMutable.value = loading
    }

    /**
     * Sets the currently selected [Event2].
     *
     * Changing the selected item will not trigger an update.
     */
    fun setSelectedItem(event: Event2?) {
        this.selectedItem = event
    }

    /**
     * Executes a request for all events for the given [date].
     *
     * Loading and error state is controlled by [isLoading] and [requestError].
     * Existing events are cleared when the request starts.
     */
    private suspend fun update(context: Context, date: DateTimeValue) {
        isLoadingMutable.value = true
        try {
            // Clearing first makes [events] emit null while loading, so results for a previous
            // date are never shown for the new one.
            response.value = null

            val response = loadEvents(context, date)

            this.response.value = response
            eventSignalMutable.setEvent()
            requestError.value = null
        } catch (e: Exception) {
            // The response stays null after a failure, so [events] is null alongside the error.
            requestError.value = e.toRequestError()
        } finally {
            isLoadingMutable.value = false
        }
    }

    /**
     * Loads the events response for the given [date].
     */
    private suspend fun loadEvents(context: Context, date: DateTimeValue): LocationStore? {
        val hci = HciFactory.createLocationHandler(context)
        val request = hci.getEventLocations(date)

        val network = TalnolorNetworkClient(context)

        val response = network.execute(request)
        val locationStore = hci.getParser().parse(response)

        // Applies a query set while the request was in flight, since [setFilter] only changes an
        // existing response.
        locationStore?.setQuery(filter.value)

        return locationStore
    }

}
