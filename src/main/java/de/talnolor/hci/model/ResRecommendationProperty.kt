/*
 * Gives generic read and write access to the _resRecommendation field of one HCIConnection
 * receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ResRecommendationProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_resRecommendation", "get_resRecommendation()Lde/talnolor/hci/model/HCIReservationRecommendation;", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._resRecommendation
    }

    /**
     * The receiver must be an HCIConnection and the value an HCIReservationRecommendation, or a
     * cast fails.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._resRecommendation = value as HCIReservationRecommendation
    }
}
