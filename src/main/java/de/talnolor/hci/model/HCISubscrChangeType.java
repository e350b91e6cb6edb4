/*
 * Enumerates the 48 change types a subscription can report, each serialized under a wire string
 * equal to its constant name. The constants are listed alphabetically and carry no behavior beyond
 * that string: toString writes it, fromValue reads it back through a map built once at class load,
 * and Gson maps it through the @SerializedName annotation.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCISubscrChangeType {

    /**
     * The wire string and the constructor argument are the same text written twice. When adding or
     * renaming a constant, change both, because Gson uses the annotation while toString and
     * fromValue use the constructor argument.
     */
    @SerializedName("ALIGHTING_PROHIBITED")
    ALIGHTING_PROHIBITED("ALIGHTING_PROHIBITED"),
    @SerializedName("ARRIVAL")
    ARRIVAL("ARRIVAL"),
    /**
     * Each arrival change here has a DEPARTURE_ counterpart further down with the same suffix
     * (FORMATION, PLATFORM, TIME, WEATHER). Each direction is a separate constant, not a flag.
     */
    @SerializedName("ARRIVAL_FORMATION_CHANGE")
    ARRIVAL_FORMATION_CHANGE("ARRIVAL_FORMATION_CHANGE"),
    @SerializedName("ARRIVAL_PLATFORM_CHANGE")
    ARRIVAL_PLATFORM_CHANGE("ARRIVAL_PLATFORM_CHANGE"),
    @SerializedName("ARRIVAL_TIME_CHANGE")
    ARRIVAL_TIME_CHANGE("ARRIVAL_TIME_CHANGE"),
    @SerializedName("ARRIVAL_WEATHER_CHANGE")
    ARRIVAL_WEATHER_CHANGE("ARRIVAL_WEATHER_CHANGE"),
    @SerializedName("ATTRIBUTE_CHANGE")
    ATTRIBUTE_CHANGE("ATTRIBUTE_CHANGE"),
    @SerializedName("BOARDING_PROHIBITED")
    BOARDING_PROHIBITED("BOARDING_PROHIBITED"),
    @SerializedName("CANCELLATION")
    CANCELLATION("CANCELLATION"),
    @SerializedName("CHANGE_NOT_POSSIBLE")
    CHANGE_NOT_POSSIBLE("CHANGE_NOT_POSSIBLE"),
    @SerializedName("CONNECTION_BROKEN")
    CONNECTION_BROKEN("CONNECTION_BROKEN"),
    @SerializedName("DEPARTURE")
    DEPARTURE("DEPARTURE"),
    @SerializedName("DEPARTURE_FORMATION_CHANGE")
    DEPARTURE_FORMATION_CHANGE("DEPARTURE_FORMATION_CHANGE"),
    @SerializedName("DEPARTURE_PLATFORM_CHANGE")
    DEPARTURE_PLATFORM_CHANGE("DEPARTURE_PLATFORM_CHANGE"),
    @SerializedName("DEPARTURE_TIME_CHANGE")
    DEPARTURE_TIME_CHANGE("DEPARTURE_TIME_CHANGE"),
    @SerializedName("DEPARTURE_WARNING")
    DEPARTURE_WARNING("DEPARTURE_WARNING"),
    @SerializedName("DEPARTURE_WEATHER_CHANGE")
    DEPARTURE_WEATHER_CHANGE("DEPARTURE_WEATHER_CHANGE"),
    @SerializedName("FEED_CHANGE")
    FEED_CHANGE("FEED_CHANGE"),
    @SerializedName("FETCHER_WAIT_TIME_CHANGE")
    FETCHER_WAIT_TIME_CHANGE("FETCHER_WAIT_TIME_CHANGE"),
    @SerializedName("HIM_MESSAGE")
    HIM_MESSAGE("HIM_MESSAGE"),
    @SerializedName("INCOMP")
    INCOMP("INCOMP"),
    @SerializedName("NOTABLE_DELAY")
    NOTABLE_DELAY("NOTABLE_DELAY"),
    @SerializedName("OBSERVATION_END")
    OBSERVATION_END("OBSERVATION_END"),
    @SerializedName("OBSERVATION_END_WARNING")
    OBSERVATION_END_WARNING("OBSERVATION_END_WARNING"),
    @SerializedName("OBSERVATION_NOT_POSSIBLE")
    OBSERVATION_NOT_POSSIBLE("OBSERVATION_NOT_POSSIBLE"),
    @SerializedName("OBSERVATION_TODAY_NOT_POSSIBLE")
    OBSERVATION_TODAY_NOT_POSSIBLE("OBSERVATION_TODAY_NOT_POSSIBLE"),
    /**
     * PLAN_DATA_ constants are separate values from their unprefixed counterparts, so
     * PLAN_DATA_ARRIVAL_TIME_CHANGE never equals ARRIVAL_TIME_CHANGE. Code that switches on one
     * must list the other explicitly if both should be handled the same way.
     */
    @SerializedName("PLAN_DATA_ARRIVAL_PLATFORM_CHANGE")
    PLAN_DATA_ARRIVAL_PLATFORM_CHANGE("PLAN_DATA_ARRIVAL_PLATFORM_CHANGE"),
    @SerializedName("PLAN_DATA_ARRIVAL_TIME_CHANGE")
    PLAN_DATA_ARRIVAL_TIME_CHANGE("PLAN_DATA_ARRIVAL_TIME_CHANGE"),
    @SerializedName("PLAN_DATA_CHANGE_NOT_POSSIBLE")
    PLAN_DATA_CHANGE_NOT_POSSIBLE("PLAN_DATA_CHANGE_NOT_POSSIBLE"),
    @SerializedName("PLAN_DATA_DEPARTURE_PLATFORM_CHANGE")
    PLAN_DATA_DEPARTURE_PLATFORM_CHANGE("PLAN_DATA_DEPARTURE_PLATFORM_CHANGE"),
    @SerializedName("PLAN_DATA_DEPARTURE_TIME_CHANGE")
    PLAN_DATA_DEPARTURE_TIME_CHANGE("PLAN_DATA_DEPARTURE_TIME_CHANGE"),
    @SerializedName("PLAN_DATA_MONITORED_DAYS_CHANGE")
    PLAN_DATA_MONITORED_DAYS_CHANGE("PLAN_DATA_MONITORED_DAYS_CHANGE"),
    @SerializedName("PLAN_DATA_OBSERVATION_TODAY_NOT_POSSIBLE")
    PLAN_DATA_OBSERVATION_TODAY_NOT_POSSIBLE("PLAN_DATA_OBSERVATION_TODAY_NOT_POSSIBLE"),
    @SerializedName("PLAN_DATA_PROD_CATEGORY_CHANGE")
    PLAN_DATA_PROD_CATEGORY_CHANGE("PLAN_DATA_PROD_CATEGORY_CHANGE"),
    @SerializedName("PLAN_DATA_PROD_NUMBER_CHANGE")
    PLAN_DATA_PROD_NUMBER_CHANGE("PLAN_DATA_PROD_NUMBER_CHANGE"),
    /**
     * PLATFORM_CHANGE is a third platform value alongside ARRIVAL_PLATFORM_CHANGE and
     * DEPARTURE_PLATFORM_CHANGE; the three are distinct keys.
     */
    @SerializedName("PLATFORM_CHANGE")
    PLATFORM_CHANGE("PLATFORM_CHANGE"),
    @SerializedName("REPLACEMENT_SERVICE")
    REPLACEMENT_SERVICE("REPLACEMENT_SERVICE"),
    @SerializedName("REQUESTED_ATTRIBUTE_CHANGE")
    REQUESTED_ATTRIBUTE_CHANGE("REQUESTED_ATTRIBUTE_CHANGE"),
    @SerializedName("ROUTE_CHANGE")
    ROUTE_CHANGE("ROUTE_CHANGE"),
    @SerializedName("SEND_CHANNEL_DETAILS")
    SEND_CHANNEL_DETAILS("SEND_CHANNEL_DETAILS"),
    @SerializedName("SEND_CONFIRMATION")
    SEND_CONFIRMATION("SEND_CONFIRMATION"),
    @SerializedName("SERVICE_DENSITY_CHANGE")
    SERVICE_DENSITY_CHANGE("SERVICE_DENSITY_CHANGE"),
    @SerializedName("SUBSCRIPTION_GROUP_MESSAGE")
    SUBSCRIPTION_GROUP_MESSAGE("SUBSCRIPTION_GROUP_MESSAGE"),
    @SerializedName("TIME_RULE")
    TIME_RULE("TIME_RULE"),
    @SerializedName("TRIGGER_POINT_MATCH")
    TRIGGER_POINT_MATCH("TRIGGER_POINT_MATCH"),
    /**
     * UNDEFINED is an ordinary constant, reached only by the literal text "UNDEFINED"; fromValue
     * does not fall back to it for unknown strings but throws instead.
     */
    @SerializedName("UNDEFINED")
    UNDEFINED("UNDEFINED"),
    @SerializedName("USER_INACTIVE_DELETED")
    USER_INACTIVE_DELETED("USER_INACTIVE_DELETED"),
    @SerializedName("USER_INACTIVE_WARNING_DELETE")
    USER_INACTIVE_WARNING_DELETE("USER_INACTIVE_WARNING_DELETE");
    private final String value;
    /**
     * Holds one entry per constant, keyed by its value string; because all 48 strings differ, no
     * put overwrites another.
     */
    private static Map<String, HCISubscrChangeType> constants = new HashMap<String, HCISubscrChangeType>();

    static {
        for (HCISubscrChangeType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrChangeType(String value) {
        this.value = value;
    }

    /**
     * Returns the wire string, so concatenation and logging show the same text that Gson writes.
     */
    public String toString() {
        return this.value;
    }

    /**
     * For example, fromValue("ROUTE_CHANGE") returns ROUTE_CHANGE, while fromValue("Route_Change")
     * or null throws IllegalArgumentException whose message is the input.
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
