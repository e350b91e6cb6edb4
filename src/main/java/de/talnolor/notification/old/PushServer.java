package de.talnolor.notification.old;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.app.PushException;
import de.talnolor.common.R;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.UrlFactory;
import de.talnolor.notification.registration.C2dmRegistrationStore;
import de.talnolor.utils.ByteArrayTools;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calls of the C2DM push receiver to the push server (URL_CMI_PUSH_SERVER): each request is
 * sent as JSON after the '?' of the service's URL and answered with a JSON resultCode.
 */
public class PushServer {

    private PushServer() {
    }

    /**
     * Deletes the subscription of that id at the server; a subscription the server no longer knows
     * counts as deleted.
     */
    public static void unsubscribe(Context context, NetworkSession session, String sid) throws PushException {
        checkDeleted(context, download(context, session, "subscriptions/delete", deleteRequest(context, sid)));
    }

    /**
     * Deletes the feed subscription of that id at the server.
     */
    public static void unsubscribeFeed(Context context, NetworkSession session, int feedId) throws PushException {
        checkDeleted(context, download(context, session, "feeds/delete", deleteRequest(context, "" + feedId)));
    }

    /**
     * Hands the device's new registration id to the server for all its subscriptions; the ids the
     * server changed are put into items as old id → new id. Every failure gives false.
     */
    public static boolean updateKeys(Context context, NetworkSession session, String registrationId, Hashtable<String, String> items) {
        try {
            JSONObject pushAndroid = new JSONObject();
            pushAndroid.put("registrationId", registrationId);
            pushAndroid.put("packageName", context.getPackageName());
            JSONObject channels = new JSONObject();
            channels.put("PUSH_ANDROID", pushAndroid);
            JSONObject notifications = new JSONObject();
            notifications.put("channels", channels);
            JSONObject request = new JSONObject();
            request.put("userId", C2dmRegistrationStore.getUserId(context));
            request.put("notifications", notifications);

            JSONObject response = download(context, session, "channels/save", request);
            if (!"OK".equalsIgnoreCase(response.optString("resultCode"))) {
                return false;
            }
            JSONArray migrations = response.optJSONArray("migrations");
            if (migrations != null) {
                for (int i = 0; i < migrations.length(); i++) {
                    JSONObject migration = migrations.getJSONObject(i);
                    items.put(migration.getString("oldId"), migration.getString("newId"));
                }
            }
            C2dmRegistrationStore.setRegistration(context, registrationId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject deleteRequest(Context context, String subscriptionId) throws PushException {
        try {
            JSONObject request = new JSONObject();
            request.put("subscriptionId", subscriptionId);
            request.put("userId", C2dmRegistrationStore.getUserId(context));
            return request;
        } catch (Exception e) {
            throw new PushException(-2, context.getString(R.string.haf_error_push_parse));
        }
    }

    private static JSONObject download(Context context, NetworkSession session, String service, JSONObject request) throws PushException {
        String serverUrl = MainConfig.getInstance().getCMIPushServer();
        if (!serverUrl.contains("/")) {
            throw new PushException(-5, null);
        }
        String path = serverUrl.substring(serverUrl.indexOf("/") + 1);
        if (!path.endsWith("/")) {
            path += "/";
        }
        String url = new UrlFactory(serverUrl.substring(0, serverUrl.indexOf("/")), path + service).getUrl() + "?" + request;
        try {
            return new JSONObject(ByteArrayTools.getUTF8String(session.downloadByteArray(url, new Hashtable<String, String>())));
        } catch (Exception e) {
            throw new PushException(-2, context.getString(R.string.haf_error_push_parse));
        }
    }

    private static void checkDeleted(Context context, JSONObject response) throws PushException {
        String resultCode = response.optString("resultCode");
        if ("OK".equalsIgnoreCase(resultCode)
                || ("ERROR".equalsIgnoreCase(resultCode) && "NO_SUCH_SUBSCRIPTION".equalsIgnoreCase(response.optString("externalError")))) {
            return;
        }
        String text = response.optString("externalErrorText", null);
        throw new PushException(-6, text != null ? text : context.getString(R.string.haf_error_push_parse));
    }
}
