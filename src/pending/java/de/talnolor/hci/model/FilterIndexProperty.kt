/*
 * Acts as a mutable property reference to a FilterIndexHolder's _fIdx, routing reads and writes
 * through FilterIndexHolder's helpers on the receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class FilterIndexProperty(receiver : Any?) : MutablePropertyReference0Impl(receiver, FilterIndexHolder::class.java, "_fIdx", "get_fIdx()Ljava/lang/Integer;", 0) {
    override fun get(): Any? = FilterIndexHolder.peekFIdx(receiver as FilterIndexHolder)

    override fun set(value : Any?) {
        // Non-Int values fail the cast, while null is accepted.
        FilterIndexHolder.setFIdx(receiver as FilterIndexHolder, value as Int?)
    }
}
