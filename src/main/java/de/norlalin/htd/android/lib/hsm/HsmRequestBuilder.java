/*
 * Holds the parameters of one request as final fields, filled once from a mutable Builder. Callers
 * chain Builder methods in any order and then call build, whose constructor copies each Builder
 * field across. Later Builder changes do not reach a built object, though Point, Calendar,
 * Optionen and TripRequest values are shared by reference. The Builder has two sets of chaining
 * methods: with methods, and set methods that are mostly aliases writing the same fields. Several
 * getters are aliases too, such as getStart and getFrom, or getSettings and getSearchContext.
 */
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

    /**
     * 0 unless the Builder sets it through withMaxAlternatives or setLimit.
     */
    public final int maxAlternatives;

    public final boolean fernverkehr;

    public final boolean barrierefrei;

    public final boolean zeitAbfahrt;

    /**
     * Also returned by getSearchContext; set through withSettings or setSearchConfig.
     */
    public final TripRequest settings;

    /* Set by the setter-style builder calls of the request screens */

    public final String requestParams;

    /**
     * Set only by setArrival and independent of zeitAbfahrt, which withZeitAbfahrt sets; both can
     * be true at once.
     */
    public final boolean arrival;

    public final int editedEnd;

    /**
     * favoriteMode, placeSearch, includeSpecial and personalOnly have no getter and are read as
     * public fields.
     */
    public final boolean favoriteMode;

    /**
     * Defaults to 0, and only the value 1 changes isCurrentTime.
     */
    public final int usage;

    public final boolean placeSearch;

    public final boolean includeSpecial;

    public final boolean personalOnly;

    /* Constructor */

    public HsmRequestBuilder(final Builder builder) {
        // Copies each Builder field once. Primitive values are fixed from here on, while object
        // fields keep the same instances the Builder held.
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
        this.requestParams = builder.requestParams;
        this.arrival = builder.arrival;
        this.editedEnd = builder.editedEnd;
        this.favoriteMode = builder.favoriteMode;
        this.usage = builder.usage;
        this.placeSearch = builder.placeSearch;
        this.includeSpecial = builder.includeSpecial;
        this.personalOnly = builder.personalOnly;

    }

    /* Getters */

    public TripRequest getSettings() {
        return settings;
    }

    /* Falls back to the current time if no date was set */
    public Calendar getDateTime() {
        // A new Calendar is made on each call, so two calls with no date set can return different
        // instants. Changing the returned fallback does not affect this object.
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

    /** The request type ("vba", "hsm" or "ort"). */
    public String getRequestParams() {
        return requestParams;
    }

    /** The search configuration that the response handlers get back. */
    public TripRequest getSearchContext() {
        return settings;
    }

    /** 1 or 2: only the start is sent, 3: start and destination. */
    public int getEditedEnd() {
        return editedEnd;
    }

    public Point getStart() {
        return from;
    }

    public Point getZiel() {
        return to;
    }

    /** A request with a search text sends start and destination as one combined text each. */
    public boolean isCombinedText() {
        // Only null counts as no search text, so an empty string still makes this true.
        return searchText != null;
    }

    /** Usage 1 asks for "now": no date or time is sent. */
    public boolean isCurrentTime() {
        return usage == 1;
    }

    public Calendar getTravelTime() {
        // Same value as getDateTime, including its fallback to the current time.
        return getDateTime();
    }

    public boolean isArrival() {
        return arrival;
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
         * Defaults to 0, like usage and every boolean flag here, until a method changes it.
         */
        public int maxAlternatives;

        public boolean fernverkehr;

        public boolean barrierefrei;

        public boolean zeitAbfahrt;

        public TripRequest settings;

        public String requestParams;

        public boolean arrival;

        /** Starts at 1 like AuskunftResponseHandler.editedEnd: only the start is sent. */
        public int editedEnd = 1;

        public boolean favoriteMode;

        public int usage;

        public boolean placeSearch;

        public boolean includeSpecial;

        public boolean personalOnly;

        /* Setter-style builder methods */

        public Builder setRequestParams(final String requestParams) {
            // setType, setMode and setSearchMode all route here, so whichever of them is called
            // last decides requestParams.
            this.requestParams = requestParams;
            return this;
        }

        public Builder setType(final String type) {
            return setRequestParams(type);
        }

        public Builder setMode(final String mode) {
            return setRequestParams(mode);
        }

        public Builder setSearchMode(final String searchMode) {
            return setRequestParams(searchMode);
        }

        public Builder setStart(final Point start) {
            // setStart and setPoint both write from, the same field as withFrom; the last call
            // wins.
            return withFrom(start);
        }

        public Builder setPoint(final Point point) {
            return withFrom(point);
        }

        public Builder setZiel(final Point ziel) {
            // Writes to, the same field as withTo.
            return withTo(ziel);
        }

        public Builder setArrival(final boolean arrival) {
            this.arrival = arrival;
            return this;
        }

        public Builder setTravelTime(final Calendar travelTime) {
            // setTravelTime and setTime both write dateTime through withDateTime. Passing null
            // makes getDateTime fall back to the current time.
            return withDateTime(travelTime);
        }

        public Builder setTime(final Calendar time) {
            return withDateTime(time);
        }

        public Builder setEditedEnd(final int editedEnd) {
            this.editedEnd = editedEnd;
            return this;
        }

        public Builder setRequestType(final int requestType) {
            // The request type is stored as editedEnd and replaces its default of 1.
            return setEditedEnd(requestType);
        }

        public Builder setFavoriteMode(final boolean favoriteMode) {
            this.favoriteMode = favoriteMode;
            return this;
        }

        public Builder setFavorite(final boolean favorite) {
            return setFavoriteMode(favorite);
        }

        public Builder setOptions(final Optionen options) {
            return withOptions(options);
        }

        public Builder setUsage(final int usage) {
            this.usage = usage;
            return this;
        }

        public Builder setLimit(final int limit) {
            // Stored as maxAlternatives without any range check, so 0 or a negative number passes
            // through.
            return withMaxAlternatives(limit);
        }

        public Builder setPlaceSearch(final boolean placeSearch) {
            this.placeSearch = placeSearch;
            return this;
        }

        public Builder setIncludeSpecial(final boolean includeSpecial) {
            this.includeSpecial = includeSpecial;
            return this;
        }

        public Builder setPersonalOnly(final boolean personalOnly) {
            this.personalOnly = personalOnly;
            return this;
        }

        public Builder setSearchConfig(final TripRequest searchConfig) {
            return withSettings(searchConfig);
        }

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
            // Each call makes a new snapshot. One Builder can therefore produce several requests
            // that differ in the fields changed between calls.
            return new HsmRequestBuilder(this);
        }
    }

}
