package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/** Bound mutable reference to the booking restriction flag of a geo reach request. */
public class BookingRestrictionPropertyReference(owner: Any?) :
    MutablePropertyReference0Impl(owner, HCIServiceRequestLocGeoReach::class.java, "_bookingRestriction", "get_bookingRestriction()Z", 0) {
    /**
     * The bound owner must be an HCIServiceRequestLocGeoReach, or the cast throws
     * ClassCastException.
     */
    public override fun `get`(): kotlin.Any? {
        return (receiver as HCIServiceRequestLocGeoReach)._bookingRestriction
    }

    /**
     * The value must be a non-null Boolean, or the cast throws.
     */
    public override fun `set`(`value`: kotlin.Any?) {
        (receiver as HCIServiceRequestLocGeoReach)._bookingRestriction = `value` as Boolean
    }
}
