/*
 * Binds _bfIOSStart of one SearchOptions receiver as a settable property reference.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The receiver's type is checked only when get or set casts it.
 */
class BfIOSStartRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_bfIOSStart", "get_bfIOSStart()Ljava/lang/String;", 0) {
    override fun get() = (receiver as SearchOptions)._bfIOSStart
    override fun set(value: Any?) { (receiver as SearchOptions)._bfIOSStart = value as String }
}
