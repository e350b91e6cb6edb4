/*
 * Binds a mutable Kotlin property reference to a HimDetailsRequest's _endDate field, casting the
 * receiver and value on each get and set.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class EndDateProperty(
    receiver: Any?
) : MutablePropertyReference0Impl(receiver, HimDetailsRequest::class.java, "_endDate", "get_endDate()Ljava/lang/String;", 0) {
    override fun get(): Any? = (this.receiver as HimDetailsRequest)._endDate
    override fun set(value: Any?) { (this.receiver as HimDetailsRequest)._endDate = value as String? }
}
