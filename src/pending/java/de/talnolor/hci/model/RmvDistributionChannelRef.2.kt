package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to SearchOptions._rmvDistributionChannel; set throws on a null or non-String
 * value and stores nothing.
 */
class RmvDistributionChannelRef(receiver: Any?) :
  MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_rmvDistributionChannel", "get_rmvDistributionChannel()Ljava/lang/String;", 0) {
    override fun get() = (receiver as SearchOptions)._rmvDistributionChannel
    override fun set(value: Any?) { (receiver as SearchOptions)._rmvDistributionChannel = value as String }
}
