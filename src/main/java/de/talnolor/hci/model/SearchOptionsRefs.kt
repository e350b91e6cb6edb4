/*
 * Each class is a bound, writable reference to one SearchOptions backing field, built on
 * MutablePropertyReference0Impl with that field's name and getter signature. get and set cast the
 * stored receiver to SearchOptions and read or write the field directly, so a receiver of any
 * other type makes both calls throw ClassCastException.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SearchOptionsBfAndroidEndRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_bfAndroidEnd", "get_bfAndroidEnd()Ljava/lang/String;", 0) {
    override fun get() = (receiver as SearchOptions)._bfAndroidEnd
    /**
     * The value must be a non-null String; null or any other type throws instead of being stored.
     */
    override fun set(value: Any?) { (receiver as SearchOptions)._bfAndroidEnd = value as String }
}

class SearchOptionsBfAndroidStartRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_bfAndroidStart", "get_bfAndroidStart()Ljava/lang/String;", 0) {
    override fun get() = (receiver as SearchOptions)._bfAndroidStart
    override fun set(value: Any?) { (receiver as SearchOptions)._bfAndroidStart = value as String }
}

class SearchOptionsOutPeriodRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_outPeriod", "get_outPeriod()I", 0) {
    override fun get() = (receiver as SearchOptions)._outPeriod
    /**
     * Any Number is accepted and narrowed by toInt, so 2.9 stores 2 and a Long past Int range
     * wraps.
     */
    override fun set(value: Any?) { (receiver as SearchOptions)._outPeriod = (value as Number).toInt() }
}

class SearchOptionsPeriodCombineDepRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_periodCombineDep", "get_periodCombineDep()Z", 0) {
    override fun get() = (receiver as SearchOptions)._periodCombineDep
    /**
     * Only a Boolean is accepted; null throws.
     */
    override fun set(value: Any?) { (receiver as SearchOptions)._periodCombineDep = value as Boolean }
}

class SearchOptionsRetPeriodRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_retPeriod", "get_retPeriod()I", 0) {
    override fun get() = (receiver as SearchOptions)._retPeriod
    /**
     * Narrowed like the out period, so 30.0 stores 30.
     */
    override fun set(value: Any?) { (receiver as SearchOptions)._retPeriod = (value as Number).toInt() }
}

class SearchOptionsRmvDistributionChannelRef(receiver: Any?) :
  MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_rmvDistributionChannel", "get_rmvDistributionChannel()Ljava/lang/String;", 0) {
    override fun get() = (receiver as SearchOptions)._rmvDistributionChannel
    override fun set(value: Any?) { (receiver as SearchOptions)._rmvDistributionChannel = value as String }
}
