package de.talnolor.locationsearch

import java.io.Serializable

/**
 *
 * Identifies the target that receives the selection from the location search, with an optional payload.
 *
 */
data class LocationResultTarget internal constructor(val requestKey: String, val payload : Serializable?): Serializable {
    /**
     * A fixed id keeps serialized instances readable while the fields stay compatible.
     */
    companion object {
        private const val serialVersionUID = 4096L
    }
}
