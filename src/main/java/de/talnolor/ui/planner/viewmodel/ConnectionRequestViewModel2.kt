package de.talnolor.ui.planner.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.data.Location
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.utils.LocationUtils

/**
 * ViewModel holding connection request parameters, initialized from ConnectionRequestHolder.
 */
class ConnectionRequestViewModel2(application: Application) : AndroidViewModel(application) {

    private val defaultParams: RequestState<ConnectionRequest> = ConnectionRequestHolder
    /**
     * Works on a copy, so edits reach the shared holder only through validateLocations.
     */
    private val requestParamsSource = MutableLiveData(defaultParams.copyValue())

    val requestParamsLiveData: LiveData<ConnectionRequest> = requestParamsSource
    val hasViaLocations: LiveData<Boolean> = requestParamsLiveData.map { request -> request.viaLocations.filterNotNull().isNotEmpty() }
    /**
     * A null slot means a free via position, which addViaLocation fills.
     */
    val hasEmptyViaLocation: LiveData<Boolean> = requestParamsLiveData.map { request -> request.viaLocations.any { location -> location == null } }

    fun getArrival() = requestParamsSource.value?.targetLocation

    fun getDeparture() = requestParamsSource.value?.startLocation

    /**
     * Adds a new via location (with blank input fields). Should only be called when there is at least one inactive via location.
     */
    fun addViaLocation() {
        requestParamsSource.value?.let {
            // Relies on the documented precondition: without a null slot the index is -1.
            val emptyViaPosition = it.viaLocations.indexOfFirst { it == null }
            it.viaLocations[emptyViaPosition] = Location()
            postRequestParams(it)
        }
    }

    /**
     * Sets the start location to the user's current position
     */
    fun setCurrentLocation(context: Context) {
        requestParamsSource.value?.let {
            it.startLocation = LocationUtils.createCurrentPosition(context)
            postRequestParams(it)
        }
    }

    /**
     * Returns the via locations as a list, or null if there is no request.
     */
    fun getViaLocations2(): List<Location?>? {
        return requestParamsSource.value?.viaLocations?.asList()
    }

    /**
     * Returns the via duration at a given index.
     */
    fun getViaValueAt(index: Int) = requestParamsSource.value?.getViaDuration(index) ?: 0

    /**
     * Fills any missing locations with empty ones.
     */
    fun fillMissingLocations() {
        requestParamsSource.value?.let { request ->
            if (request.startLocation == null)
                request.startLocation = Location()
            // Only the first via slot is filled; further slots stay null.
            if (request.viaLocations[0] == null)
                request.viaLocations[0] = Location()
            if (request.targetLocation == null)
                request.targetLocation = Location()
            postRequestParams(request)
        }
    }

    /**
     * Validates all locations by checking if their name is empty. Any location with an empty name will be set to null.
     */
    fun validateLocations() {
        requestParamsSource.value?.let { request ->
            request.startLocation = request.startLocation?.takeIf { it.name?.isNotEmpty() == true }

            for (index in request.viaLocations.indices) {
                // Like start and target, a via whose name is null or empty is cleared.
                request.viaLocations[index] = request.viaLocations[index]?.takeIf { it.name?.isNotEmpty() == true }
            }

            request.targetLocation = request.targetLocation?.takeIf { it.name?.isNotEmpty() == true }

            request.compactEntries()
            postRequestParams(request)
            // The only place where edits are written back to the shared holder.
            ConnectionRequestHolder.updateValue(request)
        }
    }

    /**
     * Removes a via location at the specified or the last possible index.
     * The method will automatically compact the request.
     */
    fun removeViaLocation(index: Int = -1) {
        requestParamsSource.value?.let {
            // The default of -1 selects the last non-null via.
            val indexToRemove = if (index >= 0) index else it.viaLocations.indexOfLast { location -> location != null }
            it.viaLocations[indexToRemove] = null
            // The duration is cleared at the old slot before compacting so it does not stay with
            // another via.
            it.setViaDuration(indexToRemove, 0)
            it.compactEntries()
            postRequestParams(it)
        }
    }

    /**
     * Sets the via duration at the specified position.
     *
     * @param index    position in the via list
     * @param inTMinus duration to set
     */
    fun setViaValueAt(index: Int, inTMinus: Int) {
        requestParamsSource.value?.let {
            it.setViaDuration(index, inTMinus)
            postRequestParams(it)
        }
    }

    /**
     * Reverses the direction of the request.
     */
    fun resetRequestParams() {
        requestParamsSource.value?.let {
            // Despite the method name, this reverses the request in place.
            it.reverse()
            postRequestParams(it)
        }
    }

    fun postRequestParams(requestParams: ConnectionRequest) {
        // The same instance is mutated and reposted, so getters see changes before observers are
        // notified.
        requestParamsSource.postValue(requestParams)
    }

}
