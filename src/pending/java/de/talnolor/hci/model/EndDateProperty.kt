package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to "_endDate" on HimDetailsRequest; any other receiver type makes get and set
 * throw.
 */
class EndDateProperty(
    receiver: Any?
) : MutablePropertyReference0Impl(receiver, HimDetailsRequest::class.java, "_endDate", "get_endDate()Ljava/lang/String;", 0) {
    override fun get(): Any? = HimDetailsRequest.getEndDate2(this.receiver as HimDetailsRequest)
    override fun set(value: Any?) = HimDetailsRequest.setEndDate(this.receiver as HimDetailsRequest, value as String?)
}
