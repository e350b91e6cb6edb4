package de.talnolor.data;

/**
 * The value types of the app's data layer: each nested enum names the states that one property of
 * a connection, a section, a message, a location or a request can take.
 */
public final class TalnolorDataTypes {

    private TalnolorDataTypes() {
    }

    /** Whether a connection has an alternative or is one. */
    public enum Alternatives {NO_ALTERNATIVE, HAS_ALTERNATIVE, IS_ALTERNATIVE}

    /** How likely a change between two sections can be made. */
    public enum ChangeRating {NO_INFO, GUARANTEED, REACHABLE, UNLIKELY, IMPOSSIBLE}

    /** The kind of a connection section. */
    public enum ConSectionType {JOURNEY, WALK, TRANSFER, BIKE, CAR, TAXI, KISSRIDE, PARKRIDE, CHECKIN, CHECKOUT, TETA, DEVIATION, UNKNOWN}

    /** How a connection's checksum is built: fully, for any day, or without the train names. */
    public enum ConnectionChecksumType {NORMAL, ANYDAY, NOTRAINNAME}

    /** The validity of a connection. */
    public enum ConnectionErrorType {OK, WARN, EXPIRED}

    /** The individual-transport share of a connection. */
    public enum ConnectionGisType {UNKNOWN, WALKONLY, BIKEONLY, CARONLY, PARKRIDE, WITHWALK, WITHBIKE, WITHCAR}

    /** The order of the connections in a result, as the user picks it. */
    public enum ConnectionSortMode {TIME, DURATION, COMFORT, PRICE, USEABLE_TIME}

    /** The order of the connections in a result, as a comparator applies it. */
    public enum ConnectionSortType {TIME_AUTO, TIME_DEPARTURE, TIME_ARRIVAL, DURATION, COMFORT, PRICE, USEABLE_TIME, CO_2, OCCUPATION, CALORIES}

    /** The content of a map flyout. */
    public enum FlyoutType {NONE, LOCATION, JOURNEY, LIST, MAP_PLANNER, MAP_GEOMETRY}

    /** A compass direction of a walk instruction; U is undefined. */
    public enum GisOrientation {N, NE, E, SE, S, SW, W, NW, U}

    /** The HTTP method of a request. */
    public enum HttpMethod {GET, POST}

    /** The kind of an individual-transport (GIS) section. */
    public enum IVGisType {WALK, BIKE, CAR, TAXI, KISSRIDE, PARKRIDE, TRANSFER, CHECKIN, CHECKOUT, DEVIATION, TETA, UNKNOWN}

    /** How a line between two stops is drawn. */
    public enum LineStyle {NONE, SOLID, DOTTED}

    /** Whether a location's map starts expanded or collapsed. */
    public enum LocationMapDisplayMode {EXPANDED, COLLAPSED}

    /** The view of a location that the server names (location, station board, POI, ...). */
    public enum LocationViewMode {LO, SB, PO, NI, TI, SI, LI}

    /** The kind of a hint shown on a map. */
    public enum MapHintType {LOADING_INDICATOR, NOTIFICATION, BACKGROUND_TASK}

    /** Where a message is shown. */
    public enum MessageGroup {DEFAULT, OVERVIEW, TAGGED}

    /** The severity style of a message. */
    public enum MessageStyleType {CRITICAL, INFO, ANNOUNCEMENT, UNKNOWN}

    /** Status codes of a failed network request, as carried by its exception. */
    public enum NetworkStatuscodes {
        ERROR_OUT_OF_MEMORY(1),
        ERROR_CERTIFICATE(2);

        private final int value;

        NetworkStatuscodes(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** The kind of a platform or stopping point. */
    public enum PlatformType {UNKNOWN, PLATFORM, STOP_PLATFORM, GATE, PIER, PARKING_LOT, FLOOR, CHECK_IN, CHECK_OUT, IGNORE, INFO}

    /** The real-time state of a stop or journey. */
    public enum ProblemState {NOINFO, INTIME, TOOEARLY, TOOLATE, CANCEL}

    /** How real-time data is requested. */
    public enum RealtimeMode {DEFAULT, HYBRID, NO_REALTIME}

    /** The seat reservation of a connection. */
    public enum ReservationState {UNKNOWN, CLASS_1, CLASS_2, CLASS_ALL}

    /** Whether a stored location is still valid, must be updated or is broken. */
    public enum RevitalisationState {VALID, UPDATE, BROKEN}

    /** Whether a search goes online, offline (kernel), or one with the other as fallback. */
    public enum SearchMode {ONLINE_ONLY, ONLINE_PREFERRED, OFFLINE_PREFERRED, OFFLINE_ONLY}

    /** The traveller's state on a trip (SOT). */
    public enum SotMode {UNKNOWN, IN_TRAIN, AT_PASSED_STOP, AT_CHANGE_STOP, AT_DESTINATION}

    /** Whether a connection is subscribed to push messages, in full or in part. */
    public enum SubscriptionState {NO, YES, PARTIAL}

    /** The ticketing library that a product needs. */
    public enum TicketingLibraryType {EOS}

    /** How train positions are computed and reported on the live map. */
    public enum ZugPosMode {CALC_ONLY, REPORT_ONLY, CALC, CALC_FOR_REPORT_START, CALC_REPORT, CALC_FOR_REPORT, REPORT_ONLY_WITH_STOPS}
}
