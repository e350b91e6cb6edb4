/*
 * Getter and setter that cast the stored receiver to HCIChRating on each call and access its int
 * field directly.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to HCIChRating._chRatingSoll
public class ChRatingSollReference(receiver: Any?) : MutablePropertyReference0Impl(
    receiver,
    HCIChRating::class.java,
    "_chRatingSoll",
    "get_chRatingSoll()I",
    0
) {
    override fun get(): Any = (receiver as HCIChRating)._chRatingSoll

    /**
     * Any Number is accepted and truncated with toInt; a non-Number value or a receiver of another
     * type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as HCIChRating)._chRatingSoll = (value as Number).toInt()
    }
}
