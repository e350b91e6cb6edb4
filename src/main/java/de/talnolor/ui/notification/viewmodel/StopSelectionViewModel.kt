/*
 * Keeps the journey chosen for stop selection and two indexes into its stops, each mapped to a
 * Location. selectJourney sets the journey before the indexes. The mapped values read the journey
 * only when an index changes, so this order makes the indexes resolve against the new stops.
 * Before any journey is set, the lists are empty and the locations are null. The list methods pair
 * each location with its index in the stops list, so callers can write that index back.
 */
package de.talnolor.ui.notification.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import de.talnolor.data.Journey2
import de.talnolor.data.Location

class StopSelectionViewModel : ViewModel() {
    private val journeyData: MutableLiveData<Journey2> = MutableLiveData()
    val journey: LiveData<Journey2>
        get() = journeyData
    val stopIndex: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * The result is null when the index is out of range or the stop's departureTime is negative.
     */
    val currentLocation: LiveData<Location?> = stopIndex.map {
        journeyData.value?.stops?.getOrNull(it)?.let { stop ->
            if (stop.departureTime >= 0) stop else null
        }?.location
    }
    val selectedIndex = MutableLiveData(0)
    val selectedLocation: LiveData<Location?> =
        selectedIndex.map { journeyData.value?.stops?.getOrNull(it)?.location }

    /**
     * Example: departure times [10, -1, 30] give the pairs (stop 0, 0) and (stop 2, 2).
     */
    fun getStopsWithValue() = journeyData.value?.let {
        mutableListOf<Pair<Location, Int>>().apply {
            it.stops?.forEachIndexed { index, stop ->
                if (stop.departureTime >= 0) add(Pair(stop.location, index))
            }
        }
    } ?: emptyList()

    fun getStopsAfterCurrent() = journeyData.value?.let {
        mutableListOf<Pair<Location, Int>>().apply {
            val stops = it.stops ?: emptyList()
            // Example: with stopIndex 1 and four stops, only stops 2 and 3 are checked, and each
            // is kept if its arrivalTime is not negative.
            val startIndex = (stopIndex.value ?: 0) + 1
            for (i in startIndex until stops.size) {
                val stop = stops[i]
                if (stop.arrivalTime >= 0) {
                    add(Pair(stop.location, i))
                }
            }
        }
    } ?: emptyList()

    fun selectJourney(journey: Journey2, selectedIndex: Int) {
        journeyData.value = journey
        stopIndex.value = 0
        // A negative index falls back to the last stop. With no stops, lastIndex is -1, which
        // selectedLocation maps to null.
        this.selectedIndex.value = selectedIndex.takeIf { it >= 0 }
            ?: (journey.stops ?: emptyList()).lastIndex
    }
}
