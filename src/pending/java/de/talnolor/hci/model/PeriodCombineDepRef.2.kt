package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Reads and writes SearchOptions._periodCombineDep; a null or non-Boolean value makes set throw.
 */
class PeriodCombineDepRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_periodCombineDep", "get_periodCombineDep()Z", 0) {
    override fun get() = (receiver as SearchOptions)._periodCombineDep
    override fun set(value: Any?) { (receiver as SearchOptions)._periodCombineDep = value as Boolean }
}
