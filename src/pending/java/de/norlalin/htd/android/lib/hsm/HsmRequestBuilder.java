package de.norlalin.htd.android.lib.hsm;

import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.ausknft.Optionen;

import java.util.Calendar;

import unnamed.TripRequest;

/** Parameters of a request, created with {@link Builder}. */
public class HsmRequestBuilder {

    /* Attributes & Elements */

    public final String searchText;

    public final Optionen options;

    public final Point from;

    public final Point to;

    public final Calendar dateTime;

    public final int maxAlternatives;

    public final boolean fernverkehr;

    public final boolean barrierefrei;

    public final boolean zeitAbfahrt;

    public final TripRequest settings;

    /* Constructor */

    public HsmRequestBuilder(final Builder builder) {
        this.searchText = builder.searchText;
        this.options = builder.options;
        this.from = builder.from;
        this.to = builder.to;
        this.dateTime = builder.dateTime;
        this.maxAlternatives = builder.maxAlternatives;
        this.fernverkehr = builder.fernverkehr;
        this.barrierefrei = builder.barrierefrei;
        this.zeitAbfahrt = builder.zeitAbfahrt;
        this.settings = builder.settings;

    }

    /* Getters */

    public TripRequest getSettings() {
        return settings;
    }

    /* Falls back to the current time if no date was set */
    public Calendar getDateTime() {
        // A fresh Calendar is made on each call while dateTime is null, so two calls can return
        // different times.
        return dateTime != null ? dateTime : Calendar.getInstance();
    }

    public Optionen getOptions() {
        return options;
    }

    public String getSearchText() {
        return searchText;
    }


    public Point getFrom() {
        return from;
    }

    public int getMaxAlternatives() {
        return maxAlternatives;
    }

    public Point getTo() {
        return to;
    }

    public boolean isFernverkehr() {
        return fernverkehr;
    }

    public boolean isZeitAbfahrt() {
        return zeitAbfahrt;
    }

    public boolean isBarrierefrei() {
        return barrierefrei;
    }

    /* Builder */

    public static final class Builder {

        /* Attributes & Elements */

        public String searchText;

        public Optionen options;

        public Point from;

        public Point to;

        public Calendar dateTime;

        /**
         * Stays 0 unless withMaxAlternatives is called.
         */
        public int maxAlternatives;

        public boolean fernverkehr;

        public boolean barrierefrei;

        public boolean zeitAbfahrt;

        public TripRequest settings;

        /* Builder Methods */

        public Builder withSearchText(final String searchText) {
            this.searchText = searchText;
            return this;
        }

        public Builder withTo(final Point to) {
            this.to = to;
            return this;
        }

        public Builder withBarrierefrei(final boolean barrierefrei) {
            this.barrierefrei = barrierefrei;
            return this;
        }

        public Builder withOptions(final Optionen options) {
            this.options = options;
            return this;
        }

        public Builder withFernverkehr(final boolean fernverkehr) {
            this.fernverkehr = fernverkehr;
            return this;
        }

        public Builder withFrom(final Point from) {
            this.from = from;
            return this;
        }

        public Builder withDateTime(final Calendar dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        public Builder withMaxAlternatives(final int maxAlternatives) {
            this.maxAlternatives = maxAlternatives;
            return this;
        }

        public Builder withZeitAbfahrt(final boolean zeitAbfahrt) {
            this.zeitAbfahrt = zeitAbfahrt;
            return this;
        }

        public Builder withSettings(final TripRequest tripRequest) {
            this.settings = tripRequest;
            return this;
        }

        public HsmRequestBuilder build() {
            return new HsmRequestBuilder(this);
        }
    }

}
