/*
 * Holds the XML reply to a coupon purchase and turns it into display text or share text. The
 * Simple framework fills each optional element through the annotated getter and setter pair and
 * leaves absent ones null. getFormattedMessage lists the purchased coupon's details line by line,
 * and getShareCouponMessage builds a shorter text for passing the coupon on. message is carried in
 * the reply, but neither method reads it.
 */
package de.norlalin.htd.android.lib.coupons

import android.content.Context

import de.norlalin.htd.android.lib.R

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

import unnamed.SerializableModel
import unnamed.StringUtils2

@Root(name = "couponPurchaseProcessResponse", strict = false)
class CouponPurchaseResponse : SerializableModel() {
    @set:Element(name = "message", required = false)
    @get:Element(name = "message", required = false)
    var message: String? = null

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
     * Same layout as the valid branch of Coupon: value with currency, code, purchase date, an
     * optional valid-from line, then valid-until and region, each ending in a newline. Null fields
     * are concatenated as the text null, and the valid-from line is skipped unless
     * StringUtils2.isNotEmpty accepts validFromDate.
     */
    fun getFormattedMessage(context: Context): String {
        return (context.getString(R.string.lbl_coupon_purchase_value) + ": " + value + " " + currency + "\n"
                + context.getString(R.string.lbl_coupon_purchase_code) + ": " + couponCode + "\n"
                + context.getString(R.string.lbl_coupon_purchase_date_of_purchase) + ": "
                + dateOfPurchase + "\n"
                + (if (StringUtils2.isNotEmpty(validFromDate)) context.getString(R.string.lbl_coupon_purchase_valid_from) + ": " + validFromDate + "\n" else "")
                + context.getString(R.string.lbl_coupon_purchase_valid_until) + ": " + validUntilDate + "\n"
                + context.getString(R.string.lbl_coupon_purchase_valid_in) + ": " + validRegionToUse + "\n")
    }

    /**
     * value and validRegionToUse fill the format arguments of msg_share_coupons in that order. The
     * coupon code is appended after a single space, outside the localized template.
     */
    fun getShareCouponMessage(context: Context): String {
        return context.getString(R.string.msg_share_coupons, value, validRegionToUse) + " " + couponCode
    }
}
