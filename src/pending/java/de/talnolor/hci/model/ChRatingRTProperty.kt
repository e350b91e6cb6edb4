/*
 * Binds _chRatingRT of one HCIChRating as a mutable property reference, reading and writing it
 * through HCIChRating's static accessors.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/** Bound reference to the `_chRatingRT` property of an [HCIChRating]. */
class ChRatingRTProperty(obj: Any?) :
    MutablePropertyReference0Impl(obj, HCIChRating::class.java, "_chRatingRT", "get_chRatingRT()I", 0) {

    override fun get(): Any? {
        return HCIChRating.readChRatingRT(receiver as HCIChRating)
    }

    override fun set(value: Any?) {
        // Any Number is narrowed with toInt, so 3.7 stores 3.
        HCIChRating.writeChRatingRT(receiver as HCIChRating, (value as Number).toInt())
    }
}
