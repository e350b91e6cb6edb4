package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to SearchOptions._bfAndroidEnd; a null or non-String value makes set throw.
 */
class BfAndroidEndRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_bfAndroidEnd", "get_bfAndroidEnd()Ljava/lang/String;", 0) {
    override fun get() = (receiver as SearchOptions)._bfAndroidEnd
    override fun set(value: Any?) { (receiver as SearchOptions)._bfAndroidEnd = value as String }
}
