/*
 * Maps subscription event codes and tab tags to the strings used in tracking. It sends
 * subscription events through Webbug with a type parameter chosen by the kind of alarm.
 * trackNewsEvent, trackPushEvent and trackReminderEvent all name the event through
 * getSubscriptionEvent.
 */
package de.talnolor.utils;

import de.talnolor.app.AppConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingParam;

import java.util.List;

/**
 * Utility class for tracking
 */
public class TrackingUtils {

    /**
     * Codes 1, 2 and 4 map to added, edited and deleted; any other code yields an empty string.
     */
    public static String getSubscriptionEvent(int event) {
        switch (event) {
            case 1:
                return "subscription-added";
            case 2:
                return "subscription-edited";
            case 4:
                return "subscription-deleted";
            default:
                return "";
        }
    }

    /**
     * Helper method for transforming TrackingParams to an array of Webbug.Param objects
     */
    public static Webbug.Param[] convertParamsToArray(List<TrackingParam> params) {
        // Builds an array of the same length and order as the list, one Webbug.Param per name and
        // value pair.
        int size = params.size();
        Webbug.Param[] trackingParams = new Webbug.Param[size];

        for (int i = 0; i < size; i++) {
            TrackingParam param = params.get(i);
            trackingParams[i] = new Webbug.Param(param.getName(), param.getValue());
        }

        return trackingParams;
    }

    /**
     * Tags not listed map to an empty string, so isDefaultTab cannot match them against a
     * non-empty default.
     */
    public static String getTabTypeForTag(String tag) {
        switch (tag) {
            case "cr":
                return "CONNECTION";
            case "loc":
                return "LOCATION";
            case "map":
                return "MAP";
            case "cro":
                return "STORED_CONNECTION";
            case "drag_and_drop":
                return "DRAG_AND_DROP";
            case "st":
                return "STATION";
            case "nearby":
                return "NEARBY";
            default:
                return "";
        }
    }

    /**
     * Unlike getTabTypeForTag, unknown tags map to the literal undefined rather than an empty
     * string.
     */
    public static String getTrackingParamForTab(String activeTab) {
        switch (activeTab) {
            case "cr":
                return "connection";
            case "loc":
                return "location";
            case "map":
                return "map";
            case "cro":
                return "savedtrip";
            case "drag_and_drop":
                return "dragdrop";
            case "st":
                return "stations";
            case "nearby":
                return "nearby";
            default:
                return "undefined";
        }
    }

    /**
     * The config entry named by defaultTabTag holds tab types, and its first element counts as the
     * default. It is compared to the type of currentTabTag, e.g. a first element MAP and the tag
     * map give true.
     */
    public static boolean isDefaultTab(String defaultTabTag, String currentTabTag) {
        String[] orderStringArray = AppConfig.getInstance().getStringArray(defaultTabTag, "");
        String defaultTabType = orderStringArray[0];

        return getTabTypeForTag(currentTabTag).equals(defaultTabType);
    }

    public static void trackNewsEvent(int event) {
        Webbug.trackEvent(getSubscriptionEvent(event), new Webbug.Param("type", "newsalarm"));
    }

    public static void trackPushEvent(int event, PushAbo pushAbo) {
        String eventString = getSubscriptionEvent(event);
        String type = "";
        // Only the three known alarm subclasses produce a type; any other PushAbo, including null,
        // leaves type empty and nothing is tracked.
        if (pushAbo instanceof ConnectionPushAbo) {
            type = "tripalarm";
        } else if (pushAbo instanceof IntervalPushAbo) {
            type = "commuteralarm";
        } else if (pushAbo instanceof JourneyPushAbo) {
            type = "journeyalarm";
        }
        if (type.equals("")) {
            return;
        }
        Webbug.trackEvent(eventString, new Webbug.Param("type", type));
    }

    public static void trackReminderEvent(int event, AlertSettings.AlertType alertType) {
        // Only connection reminders are tracked; every other alert type returns without an event.
        if (AlertSettings.AlertType.CONNECTION_REMINDER != alertType) {
            return;
        }
        String eventString = getSubscriptionEvent(event);
        Webbug.trackEvent(eventString, new Webbug.Param("type", "hoponoffalarm"));
    }
}
