/*
 * Wraps a StationBoardRequest in a mutable property reference, reported under the name
 * "_getWithRtOnly", whose reads and writes go straight to its withRtOnly field.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

// Mutable property reference to StationBoardRequest.withRtOnly
class WithRtOnlyProperty(receiver: StationBoardRequest) :
    MutablePropertyReference0Impl(
        receiver,
        StationBoardRequest::class.java,
        "_getWithRtOnly",
        "get_getWithRtOnly()Z",
        0
    ) {
    override fun get(): Any? = (receiver as StationBoardRequest).withRtOnly
    /**
     * The cast means a null or non-Boolean value throws instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as StationBoardRequest).withRtOnly = value as Boolean
    }
}
