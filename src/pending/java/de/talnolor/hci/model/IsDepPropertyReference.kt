/*
 * Wraps HCIChRating's _isDep as a bound, mutable property reference that reads and writes on the
 * receiver given at construction.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class IsDepPropertyReference(boundReceiver: Any?) :
    MutablePropertyReference0Impl(boundReceiver, HCIChRating::class.java, "_isDep", "get_isDep()Z", 0) {
    override fun get(): Any? {
        return (receiver as HCIChRating)._isDep
    }

    /**
     * Any non-Boolean value, null included, makes this cast throw.
     */
    override fun set(value: Any?) {
        (receiver as HCIChRating)._isDep = value as Boolean
    }
}
