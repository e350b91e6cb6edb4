/*
 * Builds one payment method from a DOM element and exposes its balance, icon, label and detail
 * text. The constructor sets the balance and currency defaults, then reads known child elements
 * into fields, building nested bank, card and PostPP objects from their elements. A derived
 * payment type is computed from the payment system, and for LOGPAY from the type element as well.
 * The icon, label and detail methods all switch on that type. The companion builds a minimal
 * element with a random id that the constructor can parse.
 */
package unnamed

import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.norlalin.htd.android.lib.R
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import java.io.ByteArrayInputStream
import java.io.Serializable
import java.math.BigDecimal
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.random.Random

class UserPaymentMethod(node: Node) : Serializable {
    /**
     * The lateinit fields id, orgId and paypalEmail stay unset when their element is missing, and
     * reading them then throws.
     */
    lateinit var orgId: String
    lateinit var paypalEmail: String
    private var fetchOrder = 0
    private var isDefault = false
    private var favorite: Boolean = false
    private var currency: String
    var paymentSystem: String = ""
        private set
    var bankDetails: BankDetails? = null
        private set
    var creditCard: CreditCard? = null
        private set
    private var postPP: PostPpDetails? = null
    lateinit var id: String
    private var balance: String
    private var type: String = ""
    var logpayId: String = ""
        private set
    var accountBalanceValue: String = ""
        private set
    private var billingAgreement = false

    /**
     * This block runs after the property initializers above it. A field declared with an
     * initializer below it would overwrite the parsed value.
     */
    init {
        balance = "0"
        currency = "EUR"
        parseNode(node)
    }

    fun parseNode(rootNode: Node) {
        var tempNodeList: NodeList = rootNode.childNodes
        // If a paymentMethod child exists, its children are read; otherwise the given node's own
        // children are. So both a wrapper and the paymentMethod element itself can be passed in.
        for (i in 0 until tempNodeList.length) {
            val n = tempNodeList.item(i)
            if (n.nodeName == "paymentMethod") {
                tempNodeList = n.childNodes
                break
            }
        }
        val nodeList = tempNodeList
        for (i in 0 until nodeList.length) {
            val n = nodeList.item(i)
            // Text and other non-element nodes are skipped and unknown names are ignored. A
            // repeated element overwrites the earlier value.
            if (n.nodeType == Node.ELEMENT_NODE) {
                when (n.nodeName) {
                    "accountBalanceValue" -> {
                        accountBalanceValue = XmlUtils.getNodeText(n)
                    }
                    "id" -> {
                        id = XmlUtils.getNodeText(n)
                    }
                    "orgId" -> {
                        orgId = XmlUtils.getNodeText(n)
                    }
                    "fetchOrder" -> {
                        // A non-numeric fetchOrder throws NumberFormatException out of the
                        // constructor.
                        fetchOrder = XmlUtils.getNodeText(n).toInt()
                    }
                    "balance" -> {
                        balance = XmlUtils.getNodeText(n)
                    }
                    "isDefault" -> {
                        // toBoolean gives true only for the text true in any letter case. Anything
                        // else, including 1 or yes, gives false.
                        isDefault = XmlUtils.getNodeText(n).toBoolean()
                    }
                    "billingAgreement" -> {
                        billingAgreement = XmlUtils.getNodeText(n).toBoolean()
                    }
                    "currency" -> {
                        currency = XmlUtils.getNodeText(n)
                    }
                    "bankDetails" -> {
                        bankDetails = BankDetails(n)
                    }
                    "paymentSystem" -> {
                        paymentSystem = XmlUtils.getNodeText(n)
                    }
                    "type" -> {
                        type = XmlUtils.getNodeText(n)
                    }
                    "paypalEmail" -> {
                        paypalEmail = XmlUtils.getNodeText(n)
                    }
                    "logpayId" -> {
                        logpayId = XmlUtils.getNodeText(n)
                    }
                    "creditCard" -> {
                        creditCard = CreditCard(n)
                    }
                    "favorite" -> {
                        favorite = XmlUtils.getNodeText(n).toBoolean()
                    }
                    "postPP" -> {
                        postPP = PostPpDetails(n)
                    }
                }
            }
        }
    }

    fun hasBalanceAtLeast(valueToCompare: BigDecimal): Boolean {
        // compareTo ignores scale, so a balance of 12,50 counts as equal to 12.5.
        return getBalanceValue().compareTo(valueToCompare) >= 0
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests on id alone.
        return id == (other as UserPaymentMethod).id
    }

    fun getBalanceValue(): BigDecimal {
        // Comma decimals become dots, so 12,50 parses as 12.50.
        return BigDecimal(balance.replace(",", "."))
    }

    fun getDetailText(): String? {
        // Matched types may return null when their detail object or PayPal email is missing, while
        // unmatched types return an empty string. A coupon with balance 5,00 shows as | 5,00 EUR.
        when (paymentType) {
            "POSTPP" -> return postPP?.getText()
            "POSTCC" -> return creditCard?.getMaskedPan()
            "POSTDD" -> return bankDetails?.getMaskedIban()
            "PAYPAL" -> return if (::paypalEmail.isInitialized) paypalEmail else null
            "COUPON" -> return "| $balance $currency"
        }
        return ""
    }

    @DrawableRes
    fun getIconResId(): Int {
        // An unmatched type gives 0 here, and a card with no CreditCard object also gives 0.
        return when (paymentType) {
            "POSTPP",
            "PAYPALPEXPRESS",
            "PAYPAL" -> R.drawable.ic_paypal_logo
            "POSTCC" -> creditCard?.getIconResId() ?: 0
            "PREPAY" -> R.drawable.prepaid
            "POSTDD" -> R.drawable.ic_creditcard
            "GPAY" -> R.drawable.ic_google_pay
            "MHP" -> R.drawable.ic_monheim_pass
            "COUPON" -> R.drawable.ic_coupons
            else -> 0
        }
    }

    /**
     * PayPal without a billing agreement maps to PAYPALPEXPRESS. LOGPAY passes its type element
     * through unchanged, so POSTPP, POSTCC, POSTDD and PREPAY only arise that way. Any other
     * system becomes UNKNOWN, which yields icon 0, label 0 and an empty detail text.
     */
    val paymentType: String
        get() = when (paymentSystem) {
            "GOOGLE_PAY" -> "GPAY"
            "MONHEIM_PASS" -> "MHP"
            "PAYPAL" -> if (billingAgreement) "PAYPAL" else "PAYPALPEXPRESS"
            "LOGPAY" -> type
            "COUPON" -> "COUPON"
            else -> "UNKNOWN"
        }

    @StringRes
    fun getLabelResId(): Int {
        return when (paymentType) {
            "PAYPAL",
            "POSTPP",
            "PAYPALPEXPRESS" -> R.string.lbl_paypal
            "POSTCC" -> R.string.lbl_bez_kk
            "POSTDD" -> R.string.lbl_bez_lev
            "PREPAY" -> R.string.lbl_bez_prepaid
            "MHP" -> R.string.lbl_mhp
            "GPAY" -> R.string.lbl_google_pay
            "COUPON" -> R.string.lbl_coupon_credit
            else -> 0
        }
    }

    fun hasPositiveBalance(): Boolean {
        try {
            // The euro sign is stripped before parsing, so 3.50€ counts as positive. An empty
            // value, or any text that fails to parse such as 3,50€, gives false.
            if (!TextUtils.isEmpty(accountBalanceValue) && accountBalanceValue.replace("€", "").toFloat() > 0) {
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    companion object {
        fun createFromPaymentSystem(paymentSystem: String): Element {
            val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            // The id lies between 0 and 9999 and can repeat, which matters because equals compares
            // only id. paymentSystem is inserted into the XML as it stands, so it must be valid
            // element text.
            val source = "<paymentMethod><id>" + Random.nextInt(0, 10000) + "</id><paymentSystem>" + paymentSystem + "</paymentSystem></paymentMethod>"
            return builder.parse(ByteArrayInputStream(source.toByteArray())).documentElement
        }
    }
}
