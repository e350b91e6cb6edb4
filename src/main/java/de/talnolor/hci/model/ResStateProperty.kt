/*
 * Gives generic read and write access to the _resState field of one HCIConnection receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ResStateProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_resState", "get_resState()Lde/talnolor/hci/model/HciReservationState;", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._resState
    }

    /**
     * A null or non-HciReservationState value fails the cast before the field changes.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._resState = value as HciReservationState
    }
}
