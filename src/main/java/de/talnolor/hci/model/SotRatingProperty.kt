/*
 * Gives generic read and write access to the _sotRating field of one HCIConnection receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SotRatingProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_sotRating", "get_sotRating()I", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._sotRating
    }

    /**
     * Any Number is truncated by toInt, so 4.9 stores 4.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._sotRating = (value as Number).toInt()
    }
}
