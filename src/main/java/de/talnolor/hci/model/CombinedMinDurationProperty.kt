/*
 * Gives generic read and write access to the _combinedMinDuration string of one HCIConnection
 * receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CombinedMinDurationProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_combinedMinDuration", "get_combinedMinDuration()Ljava/lang/String;", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._combinedMinDuration
    }

    /**
     * A null or non-String value fails the cast before the field changes.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._combinedMinDuration = value as String
    }
}
