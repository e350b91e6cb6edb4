package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/** Bound mutable reference to the booking restriction flag of a geo reach request. */
public class BookingRestrictionPropertyReference(owner: Any?) :
    MutablePropertyReference0Impl(owner, HCIServiceRequest_LocGeoReach::class.java, "_bookingRestriction", "get_bookingRestriction()Z", 0) {
    /**
     * The bound owner must be an HCIServiceRequest_LocGeoReach, or the cast throws
     * ClassCastException.
     */
    public override fun `get`(): kotlin.Any? {
        return (receiver as HCIServiceRequest_LocGeoReach)._bookingRestriction
    }

    /**
     * The value must be a non-null Boolean, or the cast throws.
     */
    public override fun `set`(`value`: kotlin.Any?) {
        (receiver as HCIServiceRequest_LocGeoReach)._bookingRestriction = `value` as Boolean
    }
}
