/*
 * Exposes HCIChRating's _isPosRep as a bound mutable property reference that reads and writes
 * through HCIChRating's static helpers.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class PosRepProperty(
    he: Any?
) : MutablePropertyReference0Impl(he, HCIChRating::class.java, "_isPosRep", "get_isPosRep()Z", 0) {
    /**
     * The receiver must be an HCIChRating, or the cast throws.
     */
    override fun get(): Boolean = HCIChRating.isPosRep2(receiver as HCIChRating)
    override fun set(h: Any?) {
        HCIChRating.setIsPosRep(receiver as HCIChRating, h as Boolean)
    }
}
