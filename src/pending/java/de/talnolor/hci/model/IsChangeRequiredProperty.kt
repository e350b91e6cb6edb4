/*
 * Exposes HCIChRating's change-required flag as a mutable property reference, routing every read
 * and write through static HCIChRating accessors on the bound receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class IsChangeRequiredProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, HCIChRating::class.java, "_isChangeRequired", "get_isChangeRequired()Z", 0) {
    /**
     * A receiver that is not an HCIChRating fails this cast with ClassCastException.
     */
    override fun get(): Any = HCIChRating.isChangeRequired2(receiver as HCIChRating)
    override fun set(value: Any?) {
        HCIChRating.setIsChangeRequired(receiver as HCIChRating, value as Boolean)
    }
}
