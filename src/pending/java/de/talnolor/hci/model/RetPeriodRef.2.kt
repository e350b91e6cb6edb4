package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Reads and writes SearchOptions._retPeriod; set truncates any Number, so 3.9 stores 3.
 */
class RetPeriodRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_retPeriod", "get_retPeriod()I", 0) {
    override fun get() = (receiver as SearchOptions)._retPeriod
    override fun set(value: Any?) { (receiver as SearchOptions)._retPeriod = (value as Number).toInt() }
}
