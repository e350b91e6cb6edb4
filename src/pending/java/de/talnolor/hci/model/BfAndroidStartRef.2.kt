package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Both get and set cast the receiver, so any receiver other than SearchOptions throws.
 */
class BfAndroidStartRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_bfAndroidStart", "get_bfAndroidStart()Ljava/lang/String;", 0) {
    override fun get() = (receiver as SearchOptions)._bfAndroidStart
    override fun set(value: Any?) { (receiver as SearchOptions)._bfAndroidStart = value as String }
}
