/*
 * Wraps one push payload map with a context, reserving a notification id and parsing the numeric
 * type once at construction. The other members read entries of the map on demand: getAction turns
 * the type into an intent action string, consulting MainConfig flags for types 0 and 3, and
 * computeChannelId yields the int that PushMessageHandler passes to setDefaults. The sid checks
 * tell a single id from a comma-separated list, and the handler uses that to choose how to sync.
 */
package de.talnolor.notification.messaging;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.notification.service.NotificationHelper;

import java.util.Map;

public class PushMessage {

    public static String APP_INFO_KEY = "appInfo";
    public static String SID_KEY = "sid";
    public static String TYPE_KEY = "type";
    public static String MESSAGE_KEY = "message";
    public static String NO_SOUND_KEY = "nosound";

    public final int notificationId;
    public final int type;

    public Map<String, String> data;
    public Context context;

    public static PushMessage create(Context c, Map<String, String> d) {
        return new PushMessage(c, d);
    }

    public PushMessage(Context c, Map<String, String> d) {
        context = c;
        data = d;
        notificationId = NotificationHelper.nextNotificationId();
        // Must follow the assignment of data, since parseType reads the map; parseType is final,
        // so no subclass override runs on a half-built object.
        type = parseType();
    }

    public String getAction() {
        String action;
        // A type of -1 from parseType, or any number other than 0 to 5, falls to default; e.g.
        // "type"="2,2" parses to 2 and gives the line action.
        switch (type) {
            case 0:
                action = MainConfig.getInstance().isConnectionAlertDetailsLinkEnabled() ?
                        "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS" :
                        "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                break;

            case 1:
                action = "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION";
                break;

            case 2:
                action = "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION";
                break;

            case 3:
                action = MainConfig.getInstance().isRepeatingAlertDetailsLinkEnabled() ?
                        "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS" :
                        "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                break;

            case 4:
            case 5:
                action = "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                break;

            default:
                action = "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER";
                break;

        }
        return action;
    }

    public int computeChannelId() {
        // Yields 4 only when the FORCE_CLOUD_LOGIN flag is true and nosound is "1"; every other
        // case gives 7.
        boolean hasStrongChannel = MainConfig.getInstance().getBoolean("FORCE_CLOUD_LOGIN", false) && !isSoundEnabled();
        return hasStrongChannel ? 4 : 7;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getSid() {
        return data.get(SID_KEY);
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return data.get(MESSAGE_KEY);
    }

    public String getTitle() {
         return data.get("title");
    }

    public boolean hasSingleSid() {
        String sid = data.get(SID_KEY);
        return sid != null && sid.matches("\\+?\\d+");
    }

    public boolean hasMultipleSids() {
        String sid = data.get(SID_KEY);
        return sid != null && sid.matches("\\+?\\d+(,\\+?\\d+)+");
    }

    public boolean isSoundEnabled() {
        // Sound stays on unless nosound is exactly "1"; a missing key, "0" or "true" all keep it
        // on.
        return !"1".equals(data.get(NO_SOUND_KEY));
    }

    public final int parseType() {
        String strings = data.get(TYPE_KEY);
        if (strings == null) {
            return -1;
        }

        // split drops trailing empty strings, so "3," gives ["3"] and type 3, while ",3" gives a
        // blank first element and -1.
        String[] types = strings.split(",");
        if (!types[0].matches("\\+?\\d+")) {
            return -1;
        }
        for (String type : types) {
            // Every element must equal the first as text: "3,3" gives 3 and "3,4" gives -1, and
            // "3,+3" also gives -1 although both parts are 3.
            if (!type.equals(types[0])) {
                return -1;
            }
        }
        return Integer.parseInt(types[0]);
    }

}
