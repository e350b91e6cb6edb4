/*
 * Reads a subscription status response, made of an optional active subscription and a product list
 * whose entries sit in product elements under availableProducts, and derives an active product ID
 * from them.
 */
package de.norlalin.htd.android.lib.flexticket

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

import unnamed.SerializableModel

/**
 * Subscription status response from FlexTicket
 */
@Root(name = "getSubscriptionStatusProcessResponse", strict = false)
class FlexTicketSubscriptionStatusResponse : SerializableModel() {
    @get:Element(name = "activeSubscription", required = false)
    @set:Element(name = "activeSubscription", required = false)
    var activeSubscription: FlexTicketActiveSubscription? = null
    @get:ElementList(name = "availableProducts", entry = "product", required = false)
    @set:ElementList(name = "availableProducts", entry = "product", required = false)
    var availableProducts: List<FlexProduct>? = null

    /**
     * Get the active product ID or "NO_PRODUCT" if none
     */
    val activeProductId: String?
        get() = if (activeSubscription != null && activeSubscription!!.productId != null) {
            // The !! is needed because a mutable property gets no smart cast; a subscription whose
            // productId is null also yields "NO_PRODUCT".
            activeSubscription!!.productId
        } else "NO_PRODUCT"
}
