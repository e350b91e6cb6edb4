/*
 * Holds the product, status and end date parsed from an activeSubscription XML element; each stays
 * null when its child element is absent, and unknown children are skipped.
 */
package de.norlalin.htd.android.lib.flexticket

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

import unnamed.SerializableModel

/**
 * Active subscription information from FlexTicket
 */
@Root(name = "activeSubscription", strict = false)
class FlexTicketActiveSubscription : SerializableModel() {
    /**
     * Simple XML needs the getter and setter annotated as a matching pair.
     */
    @get:Element(name = "productId", required = false)
    @set:Element(name = "productId", required = false)
    var productId: String? = null
    @get:Element(name = "status", required = false)
    @set:Element(name = "status", required = false)
    var status: String? = null
    @get:Element(name = "endDate", required = false)
    @set:Element(name = "endDate", required = false)
    var endDate: String? = null

    /**
     * Named values for comparing against status.
     */
    companion object {
        const val STATUS_ACTIVE = "ACTIVE"
        const val STATUS_CANCELLED = "CANCELLED"
    }
}
