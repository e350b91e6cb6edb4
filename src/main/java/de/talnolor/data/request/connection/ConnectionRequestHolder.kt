/*
 * Holds the current connection request as persistent state, rebuilt from storage and possibly the
 * active profile when the object is first initialized. Callers read it through getRequest or the
 * live data and replace it through setRequest, retain or store, which all go through update. The
 * onBeforeSet override empties the preferred start and target lists of each value set. The persist
 * override writes the request only when it has no journey, with serialization flags chosen by the
 * persist-all setting.
 */
package de.talnolor.data.request.connection

import android.content.Context
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.PersistentRequestState
import de.talnolor.storage.profile.RequestProfileHelper
import de.talnolor.utils.isGPSEnabled
import de.talnolor.utils.LocationUtils

object ConnectionRequestHolder : PersistentRequestState<ConnectionRequest> (
    ConnectionRequest(null, null, null),
    { ConnectionRequest(it) },
    "ConnectionRequest"
) {
    init {
        // Replaces the empty placeholder passed to the base constructor with a request rebuilt
        // from storage.
        update(createDefaultRequest())
    }

    @JvmStatic
    fun getRequest() = value
    fun getProfileRequest() = RequestProfileHelper.getRepository().activeProfile?.params
    @JvmStatic
    fun setRequest(value: ConnectionRequest) = update(value)

    /** Keeps [request] as the current request, so the planner screen opened next starts from it. */
    @JvmStatic
    fun retain(request: ConnectionRequest) = update(request)

    /** Stores [request] as the current request, so later planner screens and the next start use it. */
    @JvmStatic
    fun store(request: ConnectionRequest) = update(request)

    @JvmStatic
    fun getRequestLiveData() = liveData

    @JvmStatic
    fun updateCurrentLocation(context: Context) {
        // The start is set to the current position only when all location permissions are granted
        // and GPS is on. Otherwise the request stays unchanged.
        if (LocationPermissionChecker(context).areAllPermissionsGranted() && context.isGPSEnabled()) {
            updateState { it.setStartLocation(LocationUtils.createCurrentPosition(context)) }
        }
    }

    override fun onBeforeSet(value: ConnectionRequest) {
        value.preferredStartLocations = listOf()
        value.preferredTargetLocations = listOf()
    }

    fun createDefaultRequest(): ConnectionRequest {
        val persistedParams = getStoredValue()

        val persistedRequestParams = persistedParams?.let {
            BaseRequest.parseTyped(ConnectionRequest::class.java, it)
        }

        // Options come from the stored request when request options are persisted. Otherwise they
        // come from the active profile when profiles are enabled, and fall back to an empty
        // request.
        val persistedProfileParams = ( when {
            config.shouldPersistConnectionRequestOptions() -> persistedRequestParams
            config.isConnOptionsProfiles() -> getProfileRequest()
            else -> null
        }) ?: ConnectionRequest(null, null, null)

        // The reference check skips copying when the options object is the stored request itself.
        // Otherwise the stored start, target and date carry over onto the profile or empty
        // request.
        if (persistedRequestParams != null && persistedRequestParams !== persistedProfileParams) {
            persistedProfileParams.startLocation = persistedRequestParams.startLocation
            persistedProfileParams.targetLocation = persistedRequestParams.targetLocation
            persistedProfileParams.date = persistedRequestParams.date
        }

        persistedProfileParams.isRestored = true
        clearDateIfNowMode(persistedProfileParams)
        return persistedProfileParams
    }

    override fun persist(rp: ConnectionRequest) {
        // Requests that carry a journey are never written to storage.
        if (rp.journey == null) {
            // The serialization flags depend on whether all request options are persisted
            setStoredValue(
                rp.serializeWithFlags(
                    if (config.isConnectionRequestOptionsPersistedAll) 8200
                    else 8216
                )
            )
        }
    }
}
