package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.dc4;

/**
 * Each constant's annotation string, constructor argument and name are identical. A new constant
 * must keep all three the same, or fromValue and toString drift from name().
 */
public enum HCISubscrChangeType {

    @dc4("ALIGHTING_PROHIBITED")
    ALIGHTING_PROHIBITED("ALIGHTING_PROHIBITED"),
    @dc4("ARRIVAL")
    ARRIVAL("ARRIVAL"),
    @dc4("ARRIVAL_FORMATION_CHANGE")
    ARRIVAL_FORMATION_CHANGE("ARRIVAL_FORMATION_CHANGE"),
    @dc4("ARRIVAL_PLATFORM_CHANGE")
    ARRIVAL_PLATFORM_CHANGE("ARRIVAL_PLATFORM_CHANGE"),
    @dc4("ARRIVAL_TIME_CHANGE")
    ARRIVAL_TIME_CHANGE("ARRIVAL_TIME_CHANGE"),
    @dc4("ARRIVAL_WEATHER_CHANGE")
    ARRIVAL_WEATHER_CHANGE("ARRIVAL_WEATHER_CHANGE"),
    @dc4("ATTRIBUTE_CHANGE")
    ATTRIBUTE_CHANGE("ATTRIBUTE_CHANGE"),
    @dc4("BOARDING_PROHIBITED")
    BOARDING_PROHIBITED("BOARDING_PROHIBITED"),
    @dc4("CANCELLATION")
    CANCELLATION("CANCELLATION"),
    @dc4("CHANGE_NOT_POSSIBLE")
    CHANGE_NOT_POSSIBLE("CHANGE_NOT_POSSIBLE"),
    @dc4("CONNECTION_BROKEN")
    CONNECTION_BROKEN("CONNECTION_BROKEN"),
    @dc4("DEPARTURE")
    DEPARTURE("DEPARTURE"),
    @dc4("DEPARTURE_FORMATION_CHANGE")
    DEPARTURE_FORMATION_CHANGE("DEPARTURE_FORMATION_CHANGE"),
    @dc4("DEPARTURE_PLATFORM_CHANGE")
    DEPARTURE_PLATFORM_CHANGE("DEPARTURE_PLATFORM_CHANGE"),
    @dc4("DEPARTURE_TIME_CHANGE")
    DEPARTURE_TIME_CHANGE("DEPARTURE_TIME_CHANGE"),
    @dc4("DEPARTURE_WARNING")
    DEPARTURE_WARNING("DEPARTURE_WARNING"),
    @dc4("DEPARTURE_WEATHER_CHANGE")
    DEPARTURE_WEATHER_CHANGE("DEPARTURE_WEATHER_CHANGE"),
    @dc4("FEED_CHANGE")
    FEED_CHANGE("FEED_CHANGE"),
    @dc4("FETCHER_WAIT_TIME_CHANGE")
    FETCHER_WAIT_TIME_CHANGE("FETCHER_WAIT_TIME_CHANGE"),
    @dc4("HIM_MESSAGE")
    HIM_MESSAGE("HIM_MESSAGE"),
    @dc4("INCOMP")
    INCOMP("INCOMP"),
    @dc4("NOTABLE_DELAY")
    NOTABLE_DELAY("NOTABLE_DELAY"),
    @dc4("OBSERVATION_END")
    OBSERVATION_END("OBSERVATION_END"),
    @dc4("OBSERVATION_END_WARNING")
    OBSERVATION_END_WARNING("OBSERVATION_END_WARNING"),
    @dc4("OBSERVATION_NOT_POSSIBLE")
    OBSERVATION_NOT_POSSIBLE("OBSERVATION_NOT_POSSIBLE"),
    @dc4("OBSERVATION_TODAY_NOT_POSSIBLE")
    OBSERVATION_TODAY_NOT_POSSIBLE("OBSERVATION_TODAY_NOT_POSSIBLE"),
    /**
     * The PLAN_DATA_ variants are separate constants from the plain ones. Matching on
     * ARRIVAL_TIME_CHANGE does not cover PLAN_DATA_ARRIVAL_TIME_CHANGE.
     */
    @dc4("PLAN_DATA_ARRIVAL_PLATFORM_CHANGE")
    PLAN_DATA_ARRIVAL_PLATFORM_CHANGE("PLAN_DATA_ARRIVAL_PLATFORM_CHANGE"),
    @dc4("PLAN_DATA_ARRIVAL_TIME_CHANGE")
    PLAN_DATA_ARRIVAL_TIME_CHANGE("PLAN_DATA_ARRIVAL_TIME_CHANGE"),
    @dc4("PLAN_DATA_CHANGE_NOT_POSSIBLE")
    PLAN_DATA_CHANGE_NOT_POSSIBLE("PLAN_DATA_CHANGE_NOT_POSSIBLE"),
    @dc4("PLAN_DATA_DEPARTURE_PLATFORM_CHANGE")
    PLAN_DATA_DEPARTURE_PLATFORM_CHANGE("PLAN_DATA_DEPARTURE_PLATFORM_CHANGE"),
    @dc4("PLAN_DATA_DEPARTURE_TIME_CHANGE")
    PLAN_DATA_DEPARTURE_TIME_CHANGE("PLAN_DATA_DEPARTURE_TIME_CHANGE"),
    @dc4("PLAN_DATA_MONITORED_DAYS_CHANGE")
    PLAN_DATA_MONITORED_DAYS_CHANGE("PLAN_DATA_MONITORED_DAYS_CHANGE"),
    @dc4("PLAN_DATA_OBSERVATION_TODAY_NOT_POSSIBLE")
    PLAN_DATA_OBSERVATION_TODAY_NOT_POSSIBLE("PLAN_DATA_OBSERVATION_TODAY_NOT_POSSIBLE"),
    @dc4("PLAN_DATA_PROD_CATEGORY_CHANGE")
    PLAN_DATA_PROD_CATEGORY_CHANGE("PLAN_DATA_PROD_CATEGORY_CHANGE"),
    @dc4("PLAN_DATA_PROD_NUMBER_CHANGE")
    PLAN_DATA_PROD_NUMBER_CHANGE("PLAN_DATA_PROD_NUMBER_CHANGE"),
    @dc4("PLATFORM_CHANGE")
    PLATFORM_CHANGE("PLATFORM_CHANGE"),
    @dc4("REPLACEMENT_SERVICE")
    REPLACEMENT_SERVICE("REPLACEMENT_SERVICE"),
    @dc4("REQUESTED_ATTRIBUTE_CHANGE")
    REQUESTED_ATTRIBUTE_CHANGE("REQUESTED_ATTRIBUTE_CHANGE"),
    @dc4("ROUTE_CHANGE")
    ROUTE_CHANGE("ROUTE_CHANGE"),
    @dc4("SEND_CHANNEL_DETAILS")
    SEND_CHANNEL_DETAILS("SEND_CHANNEL_DETAILS"),
    @dc4("SEND_CONFIRMATION")
    SEND_CONFIRMATION("SEND_CONFIRMATION"),
    @dc4("SERVICE_DENSITY_CHANGE")
    SERVICE_DENSITY_CHANGE("SERVICE_DENSITY_CHANGE"),
    @dc4("SUBSCRIPTION_GROUP_MESSAGE")
    SUBSCRIPTION_GROUP_MESSAGE("SUBSCRIPTION_GROUP_MESSAGE"),
    @dc4("TIME_RULE")
    TIME_RULE("TIME_RULE"),
    @dc4("TRIGGER_POINT_MATCH")
    TRIGGER_POINT_MATCH("TRIGGER_POINT_MATCH"),
    /**
     * UNDEFINED is only a listed value. fromValue does not map unknown strings to it but throws
     * IllegalArgumentException.
     */
    @dc4("UNDEFINED")
    UNDEFINED("UNDEFINED"),
    @dc4("USER_INACTIVE_DELETED")
    USER_INACTIVE_DELETED("USER_INACTIVE_DELETED"),
    @dc4("USER_INACTIVE_WARNING_DELETE")
    USER_INACTIVE_WARNING_DELETE("USER_INACTIVE_WARNING_DELETE");
    private final String value;
    /**
     * The static block below fills this once, and nothing else writes to it.
     */
    private static Map<String, HCISubscrChangeType> constants = new HashMap<String, HCISubscrChangeType>();

    static {
        // Order matters here. The constants map is initialized before this loop because it is
        // declared first, and swapping them leaves the map null.
        for (HCISubscrChangeType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrChangeType(String value) {
        this.value = value;
    }

    /**
     * This returns the wire string, so writing with toString and reading back with fromValue
     * round-trips every constant.
     */
    public String toString() {
        return this.value;
    }

    /**
     * The lookup is exact and case-sensitive. Null or any string not listed above throws
     * IllegalArgumentException, so a new value must be added here before it can be parsed.
     */
    public static HCISubscrChangeType fromValue(String value) {
        HCISubscrChangeType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
