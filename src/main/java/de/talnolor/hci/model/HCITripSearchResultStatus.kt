package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 *
 * Status of the whole result.
 *
 */
@Serializable
public class HCITripSearchResultStatus(
    /**
     * Whether the time difference to now is critical
     *
     */
    public var timeDiffCritical: Boolean = false
)
