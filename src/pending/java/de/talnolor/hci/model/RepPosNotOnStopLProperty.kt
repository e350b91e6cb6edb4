/*
 * A bound mutable property reference whose get and set forward to isRepPosNotOnStopL on an
 * HCIChRating receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class RepPosNotOnStopLProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, HCIChRating::class.java, "_isRepPosNotOnStopL", "get_isRepPosNotOnStopL()Z", 0) {
    override fun get(): Any? {
        return (receiver as HCIChRating).isRepPosNotOnStopL
    }

    /**
     * Null passes the cast; any non-Boolean value throws.
     */
    override fun set(value: Any?) {
        (receiver as HCIChRating).setIsRepPosNotOnStopL(value as Boolean?)
    }
}
