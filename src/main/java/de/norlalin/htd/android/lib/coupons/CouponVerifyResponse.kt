/*
 * Holds the XML reply to a coupon code check and formats it for display. Simple fills the optional
 * elements through the annotated accessors and skips unknown ones, since the root is not strict.
 * Fields absent from the reply stay null. getFormattedMessage is the only behavior here, and it
 * reads every field.
 */
package de.norlalin.htd.android.lib.coupons

import android.content.Context

import de.norlalin.htd.android.lib.R

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

import unnamed.SerializableModel
import unnamed.StringUtils2

@Root(name = "verifyCouponCodeProcessResponse", strict = false)
class CouponVerifyResponse : SerializableModel() {
    @set:Element(name = "value", required = false)
    @get:Element(name = "value", required = false)
    var value: String? = null

    @set:Element(name = "currency", required = false)
    @get:Element(name = "currency", required = false)
    var currency: String? = null

    @set:Element(name = "couponCode", required = false)
    @get:Element(name = "couponCode", required = false)
    var couponCode: String? = null

    @set:Element(name = "dateOfPurchase", required = false)
    @get:Element(name = "dateOfPurchase", required = false)
    var dateOfPurchase: String? = null

    @set:Element(name = "validFromDate", required = false)
    @get:Element(name = "validFromDate", required = false)
    var validFromDate: String? = null

    @set:Element(name = "validUntilDate", required = false)
    @get:Element(name = "validUntilDate", required = false)
    var validUntilDate: String? = null

    @set:Element(name = "validRegionToUse", required = false)
    @get:Element(name = "validRegionToUse", required = false)
    var validRegionToUse: String? = null

    /**
     * Unlike the purchase reply, both the purchase-date and valid-from lines are optional here,
     * each shown only when StringUtils2.isNotEmpty accepts its field. The value, code, valid-until
     * and region lines always appear. With both dates empty the text is four lines, each ending in
     * a newline, and null fields print as the text null.
     */
    fun getFormattedMessage(context: Context): String {
        return (context.getString(R.string.lbl_coupon_purchase_value) + ": " + value + " " + currency + "\n"
                + context.getString(R.string.lbl_coupon_purchase_code) + ": " + couponCode + "\n"
                + (if (StringUtils2.isNotEmpty(dateOfPurchase)) context.getString(R.string.lbl_coupon_purchase_date_of_purchase) + ": " + dateOfPurchase + "\n" else "")
                + (if (StringUtils2.isNotEmpty(validFromDate)) context.getString(R.string.lbl_coupon_purchase_valid_from) + ": " + validFromDate + "\n" else "")
                + context.getString(R.string.lbl_coupon_purchase_valid_until) + ": " + validUntilDate + "\n"
                + context.getString(R.string.lbl_coupon_purchase_valid_in) + ": " + validRegionToUse + "\n")
    }
}
