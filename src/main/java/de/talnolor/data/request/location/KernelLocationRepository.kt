/*
 * Answers location searches from the on-device kernel instead of the network, running inside
 * KernelRunner and merging every request's hits into one list. Each request uses its own location
 * or, in region mode, its bounding-box centre; the locating type then picks a nearby search or a
 * station search.
 */
package de.talnolor.data.request.location

import android.content.Context
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.data.kernel.KernelManager
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.KernelRunner
import de.talnolor.utils.KernelResourceProvider
import de.talnolor.utils.Result

class KernelLocationRepository(context: Context) : LocationRepository {

    private val resourceProvider = KernelResourceProvider(context)

    private val errorInfo = ErrorInfo(ErrorInfo.ErrorCode.NONE, null)

    override fun setCacheMode(mode: CallbackRegistry.CacheMode, filename: String) {
        // Cache mode is not supported
    }

    override suspend fun search(vararg requests: TalnolorLocationRequestParams): Result<List<Location>> = KernelRunner.run {
        val completeResult = arrayListOf<Location>()

        requests.forEach { requestParams ->
            val requestLocation = requestParams.location ?: if (requestParams.isUseRegion) requestParams.boundingBoxCenter() else null
            requestLocation?.let {
                completeResult.addAll(
                    if (requestParams.locatingType != 0) {
                        KernelManager.searchNearLocation(it, resourceProvider)
                    } else {
                        KernelManager.searchStations(it, mapRole(requestParams.role), requestParams.maxLocations, resourceProvider)
                    }
                )
            }
        }

        Result.Success(completeResult)
    }

    private fun TalnolorLocationRequestParams.boundingBoxCenter(): Location {
        val centerPoint = GeoRect(boundingBoxLL, boundingBoxUR).center
        return Location("centerofboundingbox", geoPoint = centerPoint)
    }

    // Maps the request role to the kernel's role code
    private fun mapRole(requestRole: Int): Int = when (requestRole) {
        // Example: role 200 becomes 2, 300 becomes 7, and any other value, including 0, becomes 1.
        200 -> 2
        300 -> 7
        else -> 1
    }
}
