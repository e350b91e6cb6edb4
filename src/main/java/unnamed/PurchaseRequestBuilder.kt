/*
 * Builds XML request bodies for ticket, coupon-credit and subscription purchases and launches them
 * as RequestConfig tasks through TaskLauncher. Each start method joins a purchase fragment (from
 * buildTicketRequestXml, buildCouponPurchaseXml, buildTicketXml or an inline string) with a
 * paymentMethod fragment from buildPaymentMethodXml, and passes the result as the message. The
 * title picks the process, and FLEX tickets get the reduced flex-ticket process in the three
 * methods that check for them. The text slot carries the PIN or the client id.
 */
package unnamed

import com.google.android.gms.wallet.PaymentData
import de.norlalin.htd.android.lib.ExternalStartHelper

object PurchaseRequestBuilder {

    /**
     * Chosen by the start methods from the payment system and the instantCheckouts flag; each
     * _AND_COUPON variant differs from its base only in writing useCoupon true. UNKNOWN has no
     * branch in buildPaymentMethodXml.
     */
    enum class PaymentMethodType {
        LOGPAY,
        PAYPAL,
        COUPON,
        LOGPAY_AND_COUPON,
        PAYPAL_AND_COUPON,
        MONHEIM_PASS,
        UNKNOWN,
        GPAY,
        GPAY_AND_COUPON,

    }

    /**
     * Always returns a paymentMethod element, empty for UNKNOWN, as in
     * <paymentMethod></paymentMethod>. Values are joined by string concatenation, so a null id
     * becomes the text null inside the id element. data is inserted as given; the PayPal branches
     * turn null into nothing, while the Google Pay branches write null.
     */
    fun buildPaymentMethodXml(
        paymentMethodType: PaymentMethodType,
        selectedPaymentMethod : UserPaymentMethod? ,
        data: String? =""
    ): String {
        val pmData = StringBuilder()
        pmData.append("<paymentMethod>")
        var pmAccountData = ""
        when (paymentMethodType) {
            PaymentMethodType.COUPON -> {
                // Carries only the organisation id from SettingsCache; selectedPaymentMethod is
                // ignored.
                pmAccountData = "<coupon><selectedOrganisationId>" + SettingsCache.getCachedValue() + "</selectedOrganisationId></coupon>"
            }

            PaymentMethodType.LOGPAY_AND_COUPON -> {
                // Example: logpayId 7, paymentType X and id 12 give
                // <logpay><logpayPaymethodId>7</logpayPaymethodId><logpayPaymentType>X</logpayPaymentType><id>12</id><useCoupon>true</useCoupon></logpay>.
                pmAccountData = "<logpay><logpayPaymethodId>" + selectedPaymentMethod?.logpayId + "</logpayPaymethodId><logpayPaymentType>" + selectedPaymentMethod?.paymentType + "</logpayPaymentType><id>" + (selectedPaymentMethod?.id
                    ?: null) + "</id><useCoupon>true</useCoupon></logpay>"
            }

            PaymentMethodType.LOGPAY -> {
                pmAccountData = "<logpay><logpayPaymethodId>" + selectedPaymentMethod?.logpayId + "</logpayPaymethodId><logpayPaymentType>" + selectedPaymentMethod?.paymentType + "</logpayPaymentType><id>" + (selectedPaymentMethod?.id
                    ?: null) + "</id><useCoupon>false</useCoupon></logpay>"
            }

            PaymentMethodType.MONHEIM_PASS -> {
                pmAccountData =
                    "<monheim_pass><id>" + (selectedPaymentMethod?.id?:null) + "</id></monheim_pass>"
            }

            PaymentMethodType.PAYPAL -> {
                // data sits between the id and useCoupon elements, for example the nonce and
                // device_data elements built by startPayPalPurchase.
                pmAccountData =
                    "<paypal><id>" + (selectedPaymentMethod?.id ?: null) + "</id>" + (data ?: "") + "<useCoupon>false</useCoupon></paypal>"
            }

            PaymentMethodType.PAYPAL_AND_COUPON -> {
                pmAccountData =
                    "<paypal><id>" + (selectedPaymentMethod?.id?:null) + "</id>" + (data
                        ?: "") + "<useCoupon>true</useCoupon></paypal>"
            }

            PaymentMethodType.GPAY_AND_COUPON -> {
                pmAccountData =
                    "<google_pay><payment_data>" + (data) + "</payment_data>" + "<useCoupon>true</useCoupon></google_pay>"
            }

            PaymentMethodType.GPAY -> {
                pmAccountData =
                    "<google_pay><payment_data>" + (data) + "</payment_data>" + "<useCoupon>false</useCoupon></google_pay>"
            }

            else -> {}
        }
        pmData.append(pmAccountData)
        pmData.append("</paymentMethod>")

        return pmData.toString()

    }

    /**
     * Example: amount 10.00 with cached value 5 gives
     * <purchase><coupon><selectedOrganisationId>5</selectedOrganisationId><amount>10.00</amount></coupon></purchase>.
     */
    fun buildCouponPurchaseXml(amount: String): String {
        val kvpOrgId = "<selectedOrganisationId>" + SettingsCache.getCachedValue() + "</selectedOrganisationId>"
        val couponAmount = "<amount>$amount</amount>"
        return "<purchase><coupon>$kvpOrgId$couponAmount</coupon></purchase>"
    }

    /**
     * Unlike the other builders, puts an orgId element before the purchase element; ticket and
     * passengers are inserted as given.
     */
    fun buildTicketXml(ticket: String, passengers: String): String {
        return "<orgId>" + SettingsCache.getCachedValue() + "</orgId><purchase><ticket>" + ticket + "</ticket><passengers>" + passengers + "</passengers></purchase>"
    }

    /**
     * The ticket element holds ticketContent, then an fbe block with the handyTicketPortal output
     * portal and the second part of ticket.buildRequestXml(); fhgCode and wswAbo follow only for
     * WSW_ABO tickets, so fhgCode is ignored for every other type.
     */
    fun buildTicketRequestXml(ticket: Ticket3, ticketContent: String = "",fhgCode:String = ""): String {
        val ticketRequest = StringBuilder()
        ticketRequest.append("<purchase>")
            .append("<ticket>")
            .append(ticketContent)
            .append("<fbe><ausgabePortal><handyTicketPortal /></ausgabePortal>")
            .append(ticket.buildRequestXml().second)
            .append("</fbe>")
        val resolveType = ticket.resolveType()
        if (resolveType == Ticket3.TicketType.WSW_ABO) {
            appendFhgCode(ticketRequest,fhgCode)
        }
        ticketRequest.append("</ticket>")
            .append("</purchase>")
        return ticketRequest.toString()
    }

    /**
     * A null fhgCode is appended by StringBuilder as the text null.
     */
    fun appendFhgCode(ticketRequest: StringBuilder, fhgCode: String?) {
        ticketRequest.append("<fhgCode>")
            .append(fhgCode)
            .append("</fhgCode>")
        ticketRequest.append("<wswAbo>")
            .append(true)
            .append("</wswAbo>")
    }


    fun startGooglePayPurchase(
        listener: ProcessResultListener,
        payData: PaymentData,
        amount: String
    ) {
        // Buys coupon credit, not a ticket: the coupon purchase is followed by a GPAY element with
        // payData.toJson(), and the text is the client id, not a PIN.
        val pmXml = buildPaymentMethodXml(PaymentMethodType.GPAY, null, payData.toJson())
        val couponPurchaseXml = buildCouponPurchaseXml(amount)

        val request = RequestConfig.Builder()
            .setListener(listener)
            .setTitle("generic.PurchaseProcess")
            .setMessage(couponPurchaseXml + pmXml)
            .setText(ClientInfo.getClientId())
            .build()
        TaskLauncher.launch(request)
    }

    fun startGooglePayCheckout(
        listener: ProcessResultListener,
        payData: PaymentData, pin: String, instantCheckouts: Boolean
    ) {
        // The ticket comes from ExternalStartHelper, and no fhgCode is passed, so a WSW_ABO ticket
        // gets an empty fhgCode element.
        val ticket = ExternalStartHelper.getTicketRequest()
        val ticketXml = buildTicketRequestXml(ticket)
        // instantCheckouts picks the variant that writes useCoupon true.
        val paymentMethodType = if(!instantCheckouts) PaymentMethodType.GPAY else(PaymentMethodType.GPAY_AND_COUPON)

       val pmXml = buildPaymentMethodXml(paymentMethodType, null, payData.toJson())

        val title = if (ticket.resolveType() != Ticket3.TicketType.FLEX)
            "generic.PurchaseProcess"
        else
            "flexticket.PurchaseReducedFlexTicketProcess"

        val request = RequestConfig.Builder()
            .setListener(listener)
            .setTitle(title)
            .setMessage(ticketXml + pmXml)
            .setText(pin)
            .build()
        TaskLauncher.launch(request)

    }

    fun startCouponPurchase(
        listener: ProcessResultListener,
        ticket: Ticket3,
        priceInfo: PriceInfo,
        pin: String
    ) {
        val ticketXml = buildTicketRequestXml(ticket,fhgCode = priceInfo.fhgCode)
        // A coupon pays for the ticket; priceInfo adds only its fhgCode.
        val pmXml = buildPaymentMethodXml(PaymentMethodType.COUPON, null)
        val title = if (ticket.resolveType() != Ticket3.TicketType.FLEX)
            "generic.PurchaseProcess"
        else
            "flexticket.PurchaseReducedFlexTicketProcess"

        val request: RequestConfig = RequestConfig.Builder()
            .setListener(listener)
            .setTitle(title)
            .setMessage(ticketXml + pmXml)
            .setText(pin)
            .build()
        TaskLauncher.launch(request)

    }

    fun startPurchase(
        listener: ProcessResultListener,
        ticket: Ticket3,
        priceInfo: PriceInfo,
        selectedPaymentMethod: UserPaymentMethod,
        pin: String?,
        instantCheckouts: Boolean,
        nonceDeviceData: NonceDeviceData?,
    ) {
        val pmMethod = selectedPaymentMethod.paymentSystem
        // Example: LOGPAY with instantCheckouts true gives LOGPAY_AND_COUPON; COUPON and
        // MONHEIM_PASS ignore the flag; any other value gives UNKNOWN and an empty paymentMethod
        // element.
        val paymentMethodType: PaymentMethodType = when (pmMethod) {
            "LOGPAY" -> if (instantCheckouts) PaymentMethodType.LOGPAY_AND_COUPON else PaymentMethodType.LOGPAY
            "PAYPAL" -> if (instantCheckouts) PaymentMethodType.PAYPAL_AND_COUPON else PaymentMethodType.PAYPAL
            "COUPON" -> PaymentMethodType.COUPON
            "MONHEIM_PASS" -> PaymentMethodType.MONHEIM_PASS
            else -> PaymentMethodType.UNKNOWN
        }
        val ticketXml =
            buildTicketRequestXml(ticket,fhgCode = priceInfo.fhgCode)
        // nonceDeviceData becomes XML only when present, and only the PayPal branches use it.
        val pmXml = buildPaymentMethodXml(
            paymentMethodType,
            selectedPaymentMethod,
            nonceDeviceData?.let { nonceDeviceData.toXml() })

        val title = if (ticket.resolveType() != Ticket3.TicketType.FLEX)
            "generic.PurchaseProcess"
        else
            "flexticket.PurchaseReducedFlexTicketProcess"

        val request: RequestConfig = RequestConfig.Builder()
            .setListener(listener)
            .setTitle(title)
            .setMessage(ticketXml + pmXml)
            .setText(if (pin.isNullOrEmpty()) ClientInfo.getClientId() else pin)
            .build()
        TaskLauncher.launch(request)

    }

    fun startSubscriptionPurchase(
        listener: ProcessResultListener,
        selectedPaymentMethod: UserPaymentMethod,
        fhgCode: Int,
        nonceDeviceData: NonceDeviceData? = null
    ) {
        // Fixed apart from fhgCode: a default Ticket3's request XML, then ts 70, one user with t 0
        // carrying the fhgCode attribute, area -1 and time -2.
        val ticketXml =
            "<purchase><ticket><fbe><ausgabePortal><handyTicketPortal /></ausgabePortal>" + Ticket3().buildRequestXml().second + "<ts>70</ts><users><u t=\"0\" fhgCode=\"" + fhgCode.toString() + "\">1</u></users><area>-1</area><time>-2</time></fbe></ticket></purchase>"

        val pmMethod = selectedPaymentMethod.paymentSystem
        // Only LOGPAY and PAYPAL are mapped, never their coupon variants; others give UNKNOWN and
        // an empty paymentMethod element.
        val paymentMethodType: PaymentMethodType = when (pmMethod) {
            "LOGPAY" -> PaymentMethodType.LOGPAY
            "PAYPAL" -> PaymentMethodType.PAYPAL
            else -> PaymentMethodType.UNKNOWN
        }

        val pmXml = buildPaymentMethodXml(
            paymentMethodType,
            selectedPaymentMethod,
            nonceDeviceData?.toXml()
        )

        val request: RequestConfig = RequestConfig.Builder()
            .setListener(listener)
            .setTitle("flexticket.PurchaseFlexTicketSubscriptionProcess")
            .setMessage(ticketXml + pmXml)
            .setText(ClientInfo.getClientId())
            .build()
        TaskLauncher.launch(request)

    }

    fun startLogpayPurchase(
        listener: ProcessResultListener,
        paymentMethod: UserPaymentMethod,
        amount: String
    ) {
        // Buys coupon credit with the LOGPAY branch; no data is passed, so only the method's ids
        // and type are written.
        val pmXml =
            buildPaymentMethodXml(PaymentMethodType.LOGPAY, paymentMethod)
        val couponPurchaseXml = buildCouponPurchaseXml(amount)
        val request: RequestConfig = RequestConfig.Builder()
            .setListener(listener)
            .setTitle("generic.PurchaseProcess")
            .setMessage(couponPurchaseXml + pmXml)
            .setText(ClientInfo.getClientId())
            .build()

        TaskLauncher.launch(request)
    }

    fun startPayPalPurchase(
        listener: ProcessResultListener,
        paymentMethod: UserPaymentMethod,
        nonce: String? = null,
        deviceData: String? = null,
        amount: String
    ) {
        // Missing values become empty elements: nonce abc with no device data gives
        // <nonce>abc</nonce><device_data></device_data>.
        val data = String.format(
            "<nonce>%1\$s</nonce><device_data>%2\$s</device_data>",
            nonce ?: "",
            deviceData ?: ""
        )
        val pmXml = buildPaymentMethodXml(PaymentMethodType.PAYPAL,paymentMethod, data)
        val couponPurchaseXml = buildCouponPurchaseXml(amount)
        val request: RequestConfig = RequestConfig.Builder()
            .setListener(listener)
            .setTitle("generic.PurchaseProcess")
            .setMessage(couponPurchaseXml + pmXml)
            .setText(ClientInfo.getClientId())
            .build()
        TaskLauncher.launch(request)
    }

    fun startMonheimPassPurchase(
        listener: ProcessResultListener,
        selectedPaymentMethod: UserPaymentMethod,
        pin: String
    ) {
        // The ticket comes from ExternalStartHelper, and the title is always the generic process,
        // even for FLEX tickets.
        val ticket = ExternalStartHelper.getTicketRequest()
        val ticketXml =
            buildTicketRequestXml(ticket)
        val pmXml = buildPaymentMethodXml(
            PaymentMethodType.MONHEIM_PASS,
            selectedPaymentMethod
        )
        val request: RequestConfig = RequestConfig.Builder()
            .setListener(listener)
            .setTitle("generic.PurchaseProcess")
            .setMessage((ticketXml + pmXml))
            .setText(pin)
            .build()
        TaskLauncher.launch(request)
    }

    /**
     * & is replaced first so that the &lt; and &gt; produced afterwards are not escaped again;
     * passengersData is inserted as given.
     */
    fun startSachsenPurchase(
        listener: ProcessResultListener,
        selectedPaymentMethod: UserPaymentMethod,
        ticketsData: String,
        pin: String,
        passengersData: String
    ) {
        // ticket data is embedded as escaped text
        val ticketXml =
            buildTicketXml(
                ticketsData.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"),
                passengersData
            )

        // Always uses the LOGPAY branch with useCoupon false, whatever the method's paymentSystem.
        val pmXml = buildPaymentMethodXml(
            PaymentMethodType.LOGPAY,
            selectedPaymentMethod
        )
        val request: RequestConfig = RequestConfig.Builder()
            .setListener(listener)
            .setTitle("generic.SachsenPurchaseProcess")
            .setMessage(ticketXml + pmXml)
            .setText(pin)
            .build()
        TaskLauncher.launch(request)
    }
}
