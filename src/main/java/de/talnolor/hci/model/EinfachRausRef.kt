/*
 * Binds the Boolean _einfachRaus of one SearchOptions receiver as a settable property reference.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class EinfachRausRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_einfachRaus", "get_einfachRaus()Z", 0) {
    override fun get() = (receiver as SearchOptions)._einfachRaus
    /**
     * A null or non-Boolean value throws on the cast.
     */
    override fun set(value: Any?) { (receiver as SearchOptions)._einfachRaus = value as Boolean }
}
