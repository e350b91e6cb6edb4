/*
 * Maps the cashInProcessResponse XML reply onto balance and currency strings. Unknown elements are
 * skipped, and either field stays null when its element is absent.
 */
package de.norlalin.htd.android.lib.coupons;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import lombok.Getter;
import lombok.Setter;
import unnamed.SerializableModel;

@Root(name = "cashInProcessResponse", strict = false)
public final class CouponCashInResponse extends SerializableModel {

    @Element(name = "balance", required = false)
    @Getter
    @Setter
    public String balance;

    @Element(name = "currency", required = false)
    @Getter
    @Setter
    public String currency;

}
