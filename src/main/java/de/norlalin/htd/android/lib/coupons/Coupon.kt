/*
 * Models a coupon that the Simple framework reads from or writes to XML, and turns it into
 * readable text. Every element is optional, so a missing tag leaves its property at its default:
 * null for all fields except value, which starts as an empty string. isValid decides which dates
 * getFormattedMessage shows. Without a cash-in date it lists the validity window, and with one it
 * shows the cash-in date instead. getShortDescription gives the one-line form of value and
 * currency.
 */
package de.norlalin.htd.android.lib.coupons

import android.content.Context
import android.text.TextUtils

import de.norlalin.htd.android.lib.R

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

import unnamed.SerializableModel
import unnamed.StringUtils2

/**
 * strict = false lets the XML carry elements that have no matching property; they are skipped and
 * do not make the read fail.
 */
@Root(name = "coupon", strict = false)
class Coupon : SerializableModel() {
    @set:Element(name = "currency", required = false)
    @get:Element(name = "currency", required = false)
    var currency: String? = null

    @set:Element(name = "couponCode", required = false)
    @get:Element(name = "couponCode", required = false)
    var couponCode: String? = null

    @set:Element(name = "dateOfPurchase", required = false)
    @get:Element(name = "dateOfPurchase", required = false)
    var dateOfPurchase: String? = null

    @set:Element(name = "validUntilDate", required = false)
    @get:Element(name = "validUntilDate", required = false)
    var validUntilDate: String? = null

    @set:Element(name = "validFromDate", required = false)
    @get:Element(name = "validFromDate", required = false)
    var validFromDate: String? = null

    @set:Element(name = "cashInDate", required = false)
    @get:Element(name = "cashInDate", required = false)
    var cashInDate: String? = null

    @set:Element(name = "validRegionToUse", required = false)
    @get:Element(name = "validRegionToUse", required = false)
    var validRegionToUse: String? = null

    @set:Element(name = "orgId", required = false)
    @get:Element(name = "orgId", required = false)
    var orgId: String? = null

    @set:Element(name = "value", required = false)
    @get:Element(name = "value", required = false)
    var value: String = ""

    /**
     * Builds one newline-terminated line per label from the localized label text plus the raw
     * field, and a null field is concatenated as the text null. The valid-from line appears only
     * when StringUtils2.isNotEmpty accepts validFromDate, and only in the valid branch; when
     * cashInDate is set, the valid-from and valid-until lines are replaced by the cash-in line.
     */
    fun getFormattedMessage(context: Context): String {
        return (context.getString(R.string.lbl_coupon_purchase_value) + ": " + value + " " + currency + "\n"
                + context.getString(R.string.lbl_coupon_purchase_code) + ": " + couponCode + "\n"
                + context.getString(R.string.lbl_coupon_purchase_date_of_purchase) + ": "
                + dateOfPurchase + "\n"
                + (if (isValid) (
                if (StringUtils2.isNotEmpty(validFromDate)) context.getString(R.string.lbl_coupon_purchase_valid_from) + ": " + validFromDate + "\n" else ""
            ) + context.getString(R.string.lbl_coupon_purchase_valid_until) + ": " + validUntilDate + "\n"
                else context.getString(R.string.lbl_coupon_purchase_date_of_cashin) + ": "
                        + cashInDate + "\n")
                + context.getString(R.string.lbl_coupon_purchase_valid_in) + ": "
                + validRegionToUse + "\n")
    }

    fun getShortDescription(): String {
        return "$value $currency"
    }

    /**
     * TextUtils.isEmpty treats null and zero-length alike, so a coupon counts as valid until
     * cashInDate holds at least one character.
     */
    val isValid: Boolean
        get() = TextUtils.isEmpty(cashInDate)
}
