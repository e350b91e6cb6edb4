/*
 * Immutable start and end place texts, set through Builder and formatted by describe() as "from
 * <start> to <end>". Each label is the city, plus ", street" when a street is set; without a city
 * it is the fallback, and otherwise it is empty. Every label is cut to 43 characters.
 */
package unnamed;

import android.text.TextUtils;

public final class RouteSummary {
    public final String startCity;
    public final String startStreet;
    public final String endCity;
    public final String endStreet;
    public final String startFallback;
    public final String endFallback;

    public String describe() {
        return String.format("from <%1$s> to <%2$s>", startLabel(), endLabel());
    }

    /**
     * Keeps at most 43 characters, e.g. a 50-character label becomes its first 43. raw must not be
     * null; the label methods always pass a string.
     */
    public final String truncate(String raw) {
        return raw.length() >= 43 ? raw.substring(0, 43) : raw;
    }

    /**
     * A street is used only together with a city; a street without a city falls through to the
     * fallback. Example: city "Berlin" with street "Main St" gives "Berlin, Main St"; no city with
     * fallback "Central" gives "Central".
     */
    public final String endLabel() {
        String value = !TextUtils.isEmpty(endCity)
                ? endCity + endSuffix()
                : (!TextUtils.isEmpty(endFallback) ? endFallback : "");

        return truncate(value);
    }

    /**
     * Same choice as endLabel, applied to the start fields.
     */
    public final String startLabel() {
        String value;

        if (!TextUtils.isEmpty(startCity))
            value = startCity + startSuffix();
        else if (!TextUtils.isEmpty(startFallback))
            value = startFallback;
        else
            value = "";

        return truncate(value);
    }

    public final String startSuffix() {
        return TextUtils.isEmpty(startStreet) ? "" : ", " + startStreet;
    }

    public final String endSuffix() {
        return TextUtils.isEmpty(endStreet) ? "" : ", " + endStreet;
    }

    public RouteSummary(Builder builder) {
        startCity = builder.startCity;
        startStreet = builder.startStreet;
        endCity = builder.endCity;
        endStreet = builder.endStreet;
        startFallback = builder.startFallback;
        endFallback = builder.endFallback;
    }

    /**
     * Setters can be called in any order; fields that are never set stay null, and the labels
     * treat null as empty.
     */
    public static final class Builder {
        public String startCity;
        public String endCity;
        public String startStreet;
        public String endStreet;
        public String startFallback;
        public String endFallback;

        public Builder setStartCity(String startCity) {
            this.startCity = startCity;
            return this;
        }

        public Builder setEndCity(String endCity) {
            this.endCity = endCity;
            return this;
        }

        public Builder setEndStreet(String endStreet) {
            this.endStreet = endStreet;
            return this;
        }

        public Builder setStartStreet(String startStreet) {
            this.startStreet = startStreet;
            return this;
        }

        public Builder setEndFallback(String endFallback) {
            this.endFallback = endFallback;
            return this;
        }

        public Builder setStartFallback(String startFallback) {
            this.startFallback = startFallback;
            return this;
        }

        public RouteSummary build() {
            return new RouteSummary(this);
        }
    }
}
