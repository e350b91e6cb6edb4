/*
 * Maps the getUserCouponBalanceProcessResponse XML reply onto balance and currency strings.
 * Unknown elements are ignored, and a missing element leaves its field null.
 */
package de.norlalin.htd.android.lib.coupons;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import lombok.Getter;
import lombok.Setter;
import unnamed.SerializableModel;

@Root(name = "getUserCouponBalanceProcessResponse", strict = false)
public final class CouponBalanceResponse extends SerializableModel {

    @Element(name = "balance", required = false)
    @Getter
    @Setter
    public String balance;

    @Element(name = "currency", required = false)
    @Getter
    @Setter
    public String currency;

}
