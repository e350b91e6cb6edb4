/*
 * Checks that a ticket collection parsed from offer JSON with Gson totals its tickets' prices as
 * an exact decimal.
 */
package de.norlalin.htd.android.lib.sachsen.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.math.BigDecimal;

public class TicketCollectionTest {

    /** An offer's ticket collection, read from the offer JSON, sums its tickets' prices exactly. */
    @Test
    public void offerCollectionSumsTicketPrices() {
        // Prices are JSON strings, so they parse to exact decimals. The third ticket has no price
        // and the second has no travelers, yet the total must still come out.
        String json = "{\"index\":0,\"value\":null,\"tickets\":["
                + "{\"id\":1,\"displayText\":\"Adult\",\"price\":\"2.50\",\"mainTraveler\":1,\"forTravelers\":[1,2]},"
                + "{\"id\":2,\"displayText\":\"Child\",\"price\":\"3.10\"},"
                + "{\"displayText\":\"Bike\"}]}";
        TicketCollection collection = new Gson().fromJson(json, TicketCollection.class);
        // 2.50 + 3.10 = 5.60, and the priceless ticket adds nothing. BigDecimal equality also
        // compares scale, so the total must keep two decimal places rather than read 5.6.
        assertEquals(new BigDecimal("5.60"), collection.getTotalPrice());
    }
}
