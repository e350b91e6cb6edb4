/*
 * Gives generic read and write access to the _hasImpRem flag of one HCIConnection receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class HasImpRemProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_hasImpRem", "get_hasImpRem()Z", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._hasImpRem
    }

    /**
     * Only a Boolean value passes the cast.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._hasImpRem = value as Boolean
    }
}
