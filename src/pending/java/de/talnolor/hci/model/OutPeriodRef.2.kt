package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Reference to SearchOptions._outPeriod; any Number is truncated toward zero, so -1.5 stores -1.
 */
class OutPeriodRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_outPeriod", "get_outPeriod()I", 0) {
    override fun get() = (receiver as SearchOptions)._outPeriod
    override fun set(value: Any?) { (receiver as SearchOptions)._outPeriod = (value as Number).toInt() }
}
