package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing "first" or "last" field decodes to -1, meaning no index was given.
 */
@Serializable
data class Restriction(
    /**
     * Returns the first included stop
     *
     * @return first included stop
     */
    @SerialName("first") val firstStopIndex: Int = -1,
    /**
     * Returns the last included stop
     *
     * @return last included stop
     */
    @SerialName("last") val lastStopIndex: Int = -1,
    /**
     * Returns the OperationDays object
     *
     * @return the OperationDays object
     */
    @SerialName("opDays") val operationDays: OperationDays2? = null,
)
