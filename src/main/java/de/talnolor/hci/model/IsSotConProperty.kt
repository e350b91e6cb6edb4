/*
 * Gives generic read and write access to the _isSotCon flag of one HCIConnection receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class IsSotConProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_isSotCon", "get_isSotCon()Z", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._isSotCon
    }

    /**
     * A null or non-Boolean value fails the cast.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._isSotCon = value as Boolean
    }
}
