/*
 * Holds a travel class and a pricing reduction, with JSON conversion in both directions through
 * Gson. toJsonString writes both fields, and fromJsonString starts from the defaults (class 2,
 * PRICE_FULL) and overwrites only the keys it finds.
 */
package de.talnolor.data.profiles;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class TariffProfile {

    public static final String JSON_TRAVEL_CLASS = "travelClass";
    public static final String JSON_PRICING_REDUCTION = "pricingReduction";
    private int travelClass = 2;
    private PricingReduction pricingReduction = PricingReduction.PRICE_FULL;

    public int getTravelClass() {
        return travelClass;
    }

    /**
     * @param travelClass 2 = 2. Klasse, 1 = 1. Klasse
     */
    public void setTravelClass(int travelClass) {
        this.travelClass = travelClass;
    }

    public PricingReduction getPricingReduction() {
        return pricingReduction;
    }

    public void setPricingReduction(PricingReduction pricingReduction) {
        this.pricingReduction = pricingReduction;
    }

    public String toJsonString() {
        JsonObject jobject = new JsonObject();
        jobject.addProperty(JSON_TRAVEL_CLASS, travelClass);
        jobject.addProperty(JSON_PRICING_REDUCTION, pricingReduction.toString());
        return jobject.toString();
    }

    public static TariffProfile fromJsonString(String json) {
        TariffProfile tariffProfile = new TariffProfile();
        // Input that is not a JSON object makes Gson throw IllegalStateException here, and a
        // non-numeric travelClass throws in getAsInt.
        JsonObject jobject = new JsonParser().parse(json).getAsJsonObject();
        if (jobject.has(JSON_TRAVEL_CLASS)) {
            tariffProfile.setTravelClass(jobject.get(JSON_TRAVEL_CLASS).getAsInt());
        }
        if (jobject.has(JSON_PRICING_REDUCTION)) {
            try {
                // An unknown reduction name is ignored and PRICE_FULL is kept; an unreadable value
                // never fails the whole profile.
                tariffProfile.setPricingReduction(PricingReduction.valueOf(jobject.get(JSON_PRICING_REDUCTION).getAsString()));
            } catch (IllegalArgumentException e) {
                // String is not valid enum
            }
        }
        return tariffProfile;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    /**
     * Each jsonName equals its constant's name, so the value toString writes into JSON is read
     * back by valueOf in fromJsonString; renaming one without the other breaks that round trip.
     */
    public enum PricingReduction {
        PRICE_FULL("PRICE_FULL"),
        PRICE_HALF("PRICE_HALF"),
        PRICE_FREE("PRICE_FREE");

        private final String jsonName;

        PricingReduction(String jsonName) {
            this.jsonName = jsonName;
        }

        @Override
        public String toString() {
            return jsonName;
        }
    }
}
