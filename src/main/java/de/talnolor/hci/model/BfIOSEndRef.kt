/*
 * Wraps the _bfIOSEnd string of one SearchOptions receiver as a settable property reference.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BfIOSEndRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_bfIOSEnd", "get_bfIOSEnd()Ljava/lang/String;", 0) {
    override fun get() = (receiver as SearchOptions)._bfIOSEnd
    /**
     * A null or non-String value throws on the cast.
     */
    override fun set(value: Any?) { (receiver as SearchOptions)._bfIOSEnd = value as String }
}
