/*
 * Reads the purchasedCouponsListProcessResponse XML reply into a list of Coupon objects. Other
 * elements are ignored, and coupons stays null if absent.
 */
package de.norlalin.htd.android.lib.coupons;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import lombok.Getter;
import lombok.Setter;
import unnamed.SerializableModel;

@Root(name = "purchasedCouponsListProcessResponse", strict = false)
public final class CouponListResponse extends SerializableModel {

    @ElementList(name = "coupons", required = false)
    @Getter
    @Setter
    public List<Coupon> coupons;

}
