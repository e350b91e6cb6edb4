/*
 * Builds a filtered list of payment methods from an XML DOM node at construction and answers
 * queries over it. parseXml descends into a fetchPaymentMethodsUnifiedResponse child when one
 * exists, keeps paymentMethod elements whose payment system and type pass the PaymentSystems and
 * PaymentTypes checks, and records any notification text. The getters and counters only read
 * allPaymentMethods, and hasRequiredMethods combines the per-type minimum counts from
 * isTypeAvailable.
 */
package unnamed

import org.w3c.dom.Node

class PaymentMethodList(n: Node) {

    private var notification: String? = null

    private val allPaymentMethods = ArrayList<UserPaymentMethod>()


    init {
        parseXml(n)
    }

    val logPayMethods: ArrayList<UserPaymentMethod>
        get() {
            val sel = ArrayList<UserPaymentMethod>()
            for (m in allPaymentMethods) {
                if (m.paymentSystem == "LOGPAY") {
                    sel.add(m)
                }
            }

            return sel
        }

    fun countPaymentMethods(type: String): Int {
        val sel = ArrayList<UserPaymentMethod>()
        for (m in allPaymentMethods) {
            if (m.paymentType == type) {
                sel.add(m)
            }
        }

        return sel.size
    }

    /**
     * Calling this again appends to the existing list rather than replacing it; a null node throws
     * at once.
     */
    fun parseXml(node: Node?) {
        var childNodes = node!!.childNodes
        // descend into the response element if present
        for (i in 0 until childNodes.length) {
            val item = childNodes.item(i)
            if (item.nodeName == "fetchPaymentMethodsUnifiedResponse") {
                childNodes = item.childNodes
                break
            }
        }
        for (i in 0 until childNodes.length) {
            val item = childNodes.item(i)
            if (item.nodeType == Node.ELEMENT_NODE) {
                if (item.nodeName == "paymentMethod") {
                    val m = UserPaymentMethod(item)

                    if (PaymentSystems.isSupportedPaymentSystem(m.paymentSystem)) {
                        if (PaymentTypes.isPaymentType(m.paymentType)) {
                            allPaymentMethods.add(m)
                        }
                    }
                } else if (item.nodeName == "notification") {
                    // A later notification element overwrites an earlier one.
                    notification = XmlUtils.getNodeText(item)
                }
            }
        }
    }

    val paymentMethods: ArrayList<UserPaymentMethod>
        get() = allPaymentMethods

    val nonCouponMethods: ArrayList<UserPaymentMethod>
        get() {
            val methods = ArrayList<UserPaymentMethod>()
            for (m in allPaymentMethods) {
                if (m.paymentSystem != "COUPON") {
                    methods.add(m)
                }
            }

            return methods
        }

    fun hasRequiredMethods(): Boolean {
        // PayPal types are required only when the organisation has PayPal enabled; for example 5
        // POSTCC, 5 POSTDD and 1 PREPAY methods suffice with PayPal disabled.
        val ok = isTypeAvailable("POSTCC") && isTypeAvailable("POSTDD")
                    && isTypeAvailable("PREPAY")
                    && (!ProcessDataHandler.getOrganisationFeatures().isPaypalEnabled()
                        || isTypeAvailable("PAYPALPEXPRESS") && isTypeAvailable("PAYPAL"))
        return ok
    }

    fun isTypeAvailable(type: String): Boolean {
        // Types not named here count as unavailable whatever the list holds.
        return when (type) {
            "PREPAY" -> {
                countPaymentMethods(type) >= 1
            }
            "POSTDD" -> {
                countPaymentMethods(type) >= 5
            }
            "POSTCC" -> {
                countPaymentMethods(type) >= 5
            }
            "PAYPAL" -> {
                countPaymentMethods(type) >= 1
            }
            "PAYPALPEXPRESS" -> {
                countPaymentMethods(type) >= 1
            }
            else -> false
        }
    }

    val notificationMessage: String?
        get() = notification

    companion object
}
