/*
 * Holds one information request that Simple XML writes as an inf element with one optional child
 * per field, places and stops as nested AusknftPosition elements and search options under
 * optionen. Requests are made with AusknftProzessRequestBuilder: its setters fill public fields,
 * and build copies all 33 values into a new request through the marker constructor. The getters
 * read fields back, with place and stop getters returning an empty string for a missing position,
 * and getTrackedParams condenses origin and destination texts into a route description.
 */
package de.norlalin.htd.android.lib.hsm.ausknft;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.RouteSummary;
import unnamed.SerializableModel;
import unnamed.TrackedParams;

/**
 * The Class AusknftProzessRequest.
 */
@Root(name = "inf")
public class AusknftProzessRequest extends SerializableModel {

    /**
     * Every element here is declared with required = false, so a missing element does not fail
     * reading and a null field is allowed when writing.
     */
    @Element(name = "rqp", required = false)
    public String requestParams;

    /**
     * Origin PV and id are boxed so null can mean not set; their builder setters take int and
     * always box a value.
     */
    @Element(name = "orgPv", required = false)
    public Integer originPv;

    @Element(name = "orgId", required = false)
    public Integer originId;

    /**
     * The from side has three positions, place, stop and a combined place-stop value, plus a text
     * id and a type number; the to side below mirrors them.
     */
    @Element(name = "ortVon", required = false)
    public AusknftPosition fromLocation;

    @Element(name = "hstVon", required = false)
    public AusknftPosition fromStop;

    @Element(name = "ortHstVon", required = false)
    public AusknftPosition fromLocationStop;

    @Element(name = "idVon", required = false)
    public String fromId;

    @Element(name = "vonTyp", required = false)
    public Integer fromType;

    @Element(name = "ortNach", required = false)
    public AusknftPosition toLocation;

    @Element(name = "hstNach", required = false)
    public AusknftPosition toStop;

    @Element(name = "ortHstNach", required = false)
    public AusknftPosition toLocationStop;

    @Element(name = "idNach", required = false)
    public String toId;

    @Element(name = "nachTyp", required = false)
    public Integer toType;

    /**
     * Dates and times are kept as plain strings; nothing in this class checks their format.
     */
    @Element(name = "datum", required = false)
    public String date;

    @Element(name = "datumZeitFrueher", required = false)
    public String earlierDateTime;

    @Element(name = "datumZeitSpaeter", required = false)
    public String laterDateTime;

    @Element(name = "ersteFahrt", required = false)
    public String firstTrip;

    @Element(name = "letzteFahrt", required = false)
    public String lastTrip;

    @Element(name = "preisstufe", required = false)
    public Integer priceLevel;

    @Element(name = "zeit", required = false)
    public String time;

    @Element(name = "ref", required = false)
    public String reference;

    /**
     * The field name differs from the element name; the getter below is named after the element.
     */
    @Element(name = "auskunftsSystemVerantwortlicher", required = false)
    public Integer responsibleSystem;

    /**
     * Area, quality and comfort are Long values, filled through long setters on the builder.
     */
    @Element(name = "area", required = false)
    public Long area;

    @Element(name = "qual", required = false)
    public Long quality;

    @Element(name = "comf", required = false)
    public Long comfort;

    /**
     * Boxed so the element can be absent; isArrival unboxes it.
     */
    @Element(name = "isArrival", required = false)
    public Boolean arrival;

    @Element(name = "liveData", required = false)
    public Boolean liveData;

    /**
     * Nested search options with their own builder, written as the optionen child.
     */
    @Element(name = "optionen", required = false)
    public Optionen options;

    /* Position requests (AuskunftResponseHandler.buildPositionRequestString) */
    @Element(name = "beschreibungVon", required = false)
    public String fromDescription;

    @Element(name = "beschreibungNach", required = false)
    public String toDescription;

    @Element(name = "sonderOption", required = false)
    public String specialOption;

    @Element(name = "extraOption", required = false)
    public String extraOption;

    @Element(name = "shopNutzung", required = false)
    public Integer shopUsage;

    public Long getArea() {
        return area;
    }

    public Integer getAuskunftsSystemVerantwortlicher() {
        return responsibleSystem;
    }

    public Long getComf() {
        return comfort;
    }

    public String getDatum() {
        return date;
    }

    public String getDatumZeitFrueher() {
        return earlierDateTime;
    }

    /**
     * Each position getter returns an empty string when its position is null and otherwise passes
     * the element text through FieldCodec, decoding or encoding; the same pattern repeats for
     * every place and stop below.
     */
    public String getHstNachDecoded() {
        return toStop == null ? "" : toStop.getValueDecoded();
    }

    public String getHstNachEncoded() {
        return toStop == null ? "" : toStop.getValueEncoded();
    }

    public String getHstVonDecoded() {
        return fromStop == null ? "" : fromStop.getValueDecoded();
    }

    public String getHstVonEncoded() {
        return fromStop == null ? "" : fromStop.getValueEncoded();
    }

    public String getIdNach() {
        return toId;
    }

    public String getIdVon() {
        return fromId;
    }

    public Integer getNachTyp() {
        return toType;
    }

    public Optionen getOptionen() {
        return options;
    }

    public Integer getOrgId() {
        return originId;
    }

    public Integer getOrgPv() {
        return originPv;
    }

    public String getOrtHstNachDecoded() {
        return toLocationStop == null ? "" : toLocationStop.getValueDecoded();
    }

    public String getOrtHstNachEncoded() {
        return toLocationStop == null ? "" : toLocationStop.getValueEncoded();
    }

    public String getOrtHstVonDecoded() {
        return fromLocationStop == null ? "" : fromLocationStop.getValueDecoded();
    }

    public String getOrtHstVonEncoded() {
        return fromLocationStop == null ? "" : fromLocationStop.getValueEncoded();
    }

    public String getOrtNachDecoded() {
        return toLocation == null ? "" : toLocation.getValueDecoded();
    }

    public String getOrtNachEncoded() {
        return toLocation == null ? "" : toLocation.getValueEncoded();
    }

    public String getOrtVonDecoded() {
        return fromLocation == null ? "" : fromLocation.getValueDecoded();
    }

    public String getOrtVonEncoded() {
        return fromLocation == null ? "" : fromLocation.getValueEncoded();
    }

    public Integer getOrtVonNeedFromTo() {
        // Returns 0 when the from place or its needFromTo attribute is missing, else the attribute
        // value; no other position has such a getter.
        return fromLocation == null || fromLocation.getNeedFromTo() == null ? 0 : fromLocation.getNeedFromTo();
    }

    public Long getQual() {
        return quality;
    }

    public String getRqp() {
        return requestParams;
    }

    public TrackedParams getTrackedParams() {
        // Builds a new object on each call from decoded texts: from place and stop as start city
        // and street, to place and stop as end, and the combined place-stop values as fallbacks; a
        // missing position contributes an empty string.
        RouteSummary routeSummary = new RouteSummary.Builder()
                .setStartCity(getOrtVonDecoded())
                .setStartStreet(getHstVonDecoded())
                .setEndCity(getOrtNachDecoded())
                .setEndStreet(getHstNachDecoded())
                .setEndFallback(getOrtHstNachDecoded())
                .setStartFallback(getOrtHstVonDecoded()).build();
        // Only the route description is set on the returned parameters.
        return new TrackedParams.TrackedParamsBuilder().setRouteDescription(routeSummary.describe()).build();
    }

    public Integer getVonTyp() {
        return fromType;
    }

    public String getZeit() {
        return time;
    }

    public boolean isArrival() {
        // Requires arrival to be set, since the Boolean is unboxed and a null value throws
        // NullPointerException.
        return arrival;
    }

    public Boolean isLiveData() {
        // Unlike isArrival, returns the boxed value, so null passes through.
        return liveData;
    }

    /**
     * Leaves every field null.
     */
    public AusknftProzessRequest() {
    }


    /**
     * Mutable collector with one public field per request field; setters return the builder for
     * chaining, can be called in any order, and a later call replaces an earlier value.
     */
    public static final class AusknftProzessRequestBuilder {
        public String requestParams;
        public Integer originPv;
        public Integer originId;
        public AusknftPosition fromLocation;
        public AusknftPosition fromStop;
        public AusknftPosition fromLocationStop;
        public String fromId;
        public Integer fromType;
        public AusknftPosition toLocation;
        public AusknftPosition toStop;
        public AusknftPosition toLocationStop;
        public String toId;
        public Integer toType;
        public String date;
        public String earlierDateTime;
        public String laterDateTime;
        public String firstTrip;
        public String lastTrip;
        public Integer priceLevel;
        public String time;
        public String reference;
        public Integer responsibleSystem;
        public Long area;
        public Long quality;
        public Long comfort;
        public Boolean arrival;
        public Boolean liveData;
        public Optionen options;
        public String fromDescription;
        public String toDescription;
        public String specialOption;
        public String extraOption;
        public Integer shopUsage;

        public AusknftProzessRequestBuilder() {
        }

        public AusknftProzessRequestBuilder setFromDescription(String fromDescription) {
            this.fromDescription = fromDescription;
            return this;
        }

        public AusknftProzessRequestBuilder setToDescription(String toDescription) {
            this.toDescription = toDescription;
            return this;
        }

        /** An empty text sends the option as an empty element. */
        public AusknftProzessRequestBuilder setSpecialOption(String specialOption) {
            this.specialOption = specialOption;
            return this;
        }

        public AusknftProzessRequestBuilder setExtraOption(String extraOption) {
            this.extraOption = extraOption;
            return this;
        }

        /**
         * Int setters like this one box into the Integer field, so once set the value can't be
         * cleared to null through them.
         */
        public AusknftProzessRequestBuilder setShopUsage(int shopUsage) {
            this.shopUsage = shopUsage;
            return this;
        }

        public AusknftProzessRequestBuilder setToLocationStop(AusknftPosition toLocationStop) {
            this.toLocationStop = toLocationStop;
            return this;
        }

        public AusknftProzessRequestBuilder setFromLocationStop(AusknftPosition fromLocationStop) {
            this.fromLocationStop = fromLocationStop;
            return this;
        }

        public AusknftProzessRequestBuilder setOriginId(int originId) {
            this.originId = originId;
            return this;
        }

        public AusknftProzessRequestBuilder setOriginPv(int originPv) {
            this.originPv = originPv;
            return this;
        }

        public AusknftProzessRequestBuilder setFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        /**
         * String position setters wrap the text in a new AusknftPosition with no needFromTo; the
         * overloads taking an AusknftPosition store the given object itself, which is the only way
         * here to send a needFromTo.
         */
        public AusknftProzessRequestBuilder setFromStop(String fromStop) {
            this.fromStop = new AusknftPosition(fromStop);
            return this;
        }

        public AusknftProzessRequestBuilder setToId(String toId) {
            this.toId = toId;
            return this;
        }

        public AusknftProzessRequestBuilder setFromId(String fromId) {
            this.fromId = fromId;
            return this;
        }

        public AusknftProzessRequestBuilder setLastTrip(String lastTrip) {
            this.lastTrip = lastTrip;
            return this;
        }

        public AusknftProzessRequestBuilder setToLocationStop(String toLocationStop) {
            this.toLocationStop = new AusknftPosition(toLocationStop);
            return this;
        }

        public AusknftProzessRequestBuilder setFromLocationStop(String fromLocationStop) {
            this.fromLocationStop = new AusknftPosition(fromLocationStop);
            return this;
        }

        public AusknftProzessRequestBuilder setToLocation(String toLocation) {
            this.toLocation = new AusknftPosition(toLocation);
            return this;
        }

        public AusknftProzessRequestBuilder setFromLocation(String fromLocation) {
            this.fromLocation = new AusknftPosition(fromLocation);
            return this;
        }

        public AusknftProzessRequestBuilder setReference(String reference) {
            this.reference = reference;
            return this;
        }

        public AusknftProzessRequestBuilder setRequestParams(String requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public AusknftProzessRequestBuilder setTime(String time) {
            this.time = time;
            return this;
        }

        public AusknftProzessRequestBuilder setDate(String date) {
            this.date = date;
            return this;
        }

        public AusknftProzessRequestBuilder setToType(int toType) {
            this.toType = toType;
            return this;
        }

        public AusknftProzessRequestBuilder setToLocation(AusknftPosition toLocation) {
            this.toLocation = toLocation;
            return this;
        }

        public AusknftProzessRequestBuilder setFromLocation(AusknftPosition fromLocation) {
            this.fromLocation = fromLocation;
            return this;
        }

        /**
         * From and to stops have only String setters, so positions made by this builder for them
         * never carry needFromTo.
         */
        public AusknftProzessRequestBuilder setToStop(String toStop) {
            this.toStop = new AusknftPosition(toStop);
            return this;
        }

        /**
         * Takes a boxed Integer, so unlike the int setters it can set the price level back to
         * null.
         */
        public AusknftProzessRequestBuilder setPriceLevel(Integer priceLevel) {
            this.priceLevel = priceLevel;
            return this;
        }

        public AusknftProzessRequestBuilder setEarlierDateTime(String earlierDateTime) {
            this.earlierDateTime = earlierDateTime;
            return this;
        }

        public AusknftProzessRequestBuilder setLaterDateTime(String laterDateTime) {
            this.laterDateTime = laterDateTime;
            return this;
        }

        public AusknftProzessRequestBuilder setFirstTrip(String firstTrip) {
            this.firstTrip = firstTrip;
            return this;
        }

        public AusknftProzessRequestBuilder setResponsibleSystem(int responsibleSystem) {
            this.responsibleSystem = responsibleSystem;
            return this;
        }

        public AusknftProzessRequestBuilder setComfort(long comfort) {
            this.comfort = comfort;
            return this;
        }

        public AusknftProzessRequestBuilder setQuality(long quality) {
            this.quality = quality;
            return this;
        }

        public AusknftProzessRequestBuilder setArea(long area) {
            this.area = area;
            return this;
        }

        /**
         * Boxed parameter, so passing null leaves arrival unset.
         */
        public AusknftProzessRequestBuilder setArrival(Boolean arrival) {
            this.arrival = arrival;
            return this;
        }

        public AusknftProzessRequestBuilder setLiveData(boolean liveData) {
            this.liveData = liveData;
            return this;
        }

        public AusknftProzessRequestBuilder setOptions(Optionen options) {
            this.options = options;
            return this;
        }

        public AusknftProzessRequest build() {
            // Passes a null marker to reach the two-argument constructor; the builder keeps its
            // values, so it can build again, and those requests share the same position and option
            // objects.
            return new AusknftProzessRequest(this, null);
        }
    }

    public AusknftProzessRequest(AusknftProzessRequestBuilder builder,
                                 AusknftConstructorMarker unused
    ) {
        // The marker is ignored; this constructor only delegates to the one-argument form.
        this(builder);
    }

    public AusknftProzessRequest(AusknftProzessRequestBuilder builder) {
        // Assigns each builder field directly, so positions and options are shared with the
        // builder, not duplicated.
        this.requestParams = builder.requestParams;
        this.originPv = builder.originPv;
        this.originId = builder.originId;
        this.fromLocation = builder.fromLocation;
        this.fromStop = builder.fromStop;
        this.fromLocationStop = builder.fromLocationStop;
        this.fromId = builder.fromId;
        this.fromType = builder.fromType;
        this.toLocation = builder.toLocation;
        this.toStop = builder.toStop;
        this.toLocationStop = builder.toLocationStop;
        this.toId = builder.toId;
        this.toType = builder.toType;
        this.date = builder.date;
        this.earlierDateTime = builder.earlierDateTime;
        this.laterDateTime = builder.laterDateTime;
        this.firstTrip = builder.firstTrip;
        this.lastTrip = builder.lastTrip;
        this.priceLevel = builder.priceLevel;
        this.time = builder.time;
        this.reference = builder.reference;
        this.responsibleSystem = builder.responsibleSystem;
        this.area = builder.area;
        this.quality = builder.quality;
        this.comfort = builder.comfort;
        this.arrival = builder.arrival;
        this.liveData = builder.liveData;
        this.options = builder.options;
        this.fromDescription = builder.fromDescription;
        this.toDescription = builder.toDescription;
        this.specialOption = builder.specialOption;
        this.extraOption = builder.extraOption;
        this.shopUsage = builder.shopUsage;
    }
}
