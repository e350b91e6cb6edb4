/*
 * Exposes the _segL list of a bound HCIChRating<BasicLocation> as a mutable property reference,
 * reading and writing it through casts of the stored receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SegLPropertyReference(receiver: HCIChRating<BasicLocation>) : MutablePropertyReference0Impl(receiver, HCIChRating::class.java, "_segL", "get_segL()Ljava/util/List;", 0) {
    public override fun get(): List<RatingSegment<BasicLocation>> = (this.receiver as HCIChRating<BasicLocation>)._segL
    /**
     * A value that is not a List fails the cast with ClassCastException.
     */
    public override fun set(`value`: Any?): Unit {
        (this.receiver as HCIChRating<BasicLocation>)._segL = `value` as List<RatingSegment<BasicLocation>>
    }
}
