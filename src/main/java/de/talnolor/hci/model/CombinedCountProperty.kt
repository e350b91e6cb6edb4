/*
 * Gives generic read and write access to the _combinedCount field of one HCIConnection receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CombinedCountProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_combinedCount", "get_combinedCount()I", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._combinedCount
    }

    /**
     * Any Number is accepted and truncated by toInt, so 2.7 stores 2.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._combinedCount = (value as Number).toInt()
    }
}
