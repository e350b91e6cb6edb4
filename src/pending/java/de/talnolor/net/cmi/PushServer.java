/*
 * Static client for a push subscription server that keeps no state of its own. Each public method
 * builds a JSON request, appends it after "?" to a URL from buildUrlFactory, and fetches the reply
 * through downloadJson. The reply's resultCode is mapped to a return value or a PushException.
 * parseSubscriptionResult and parseUnsubscribeResult share that mapping, and throwServerError
 * turns the server's externalError into code -6. Interval subscriptions first generate a trip
 * search request from stored search parameters and embed it in the subscription before saving.
 */
package de.talnolor.net.cmi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.PushException;
import de.talnolor.common.R;
import de.talnolor.data.PushLineList;
import de.talnolor.data.cmi.CMIPushConAbo;
import de.talnolor.data.cmi.CMIPushEvents;
import de.talnolor.data.cmi.CMIPushLineList;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.handler.HciConnectionHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.UrlFactory;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushServer {
    public static final String ERROR_CODE = "errorCode";

    /**
     * Splits the configured server at its first slash into domain and path, e.g. "a/b" with
     * "feeds/save" gives domain "a" and path "b/feeds/save". A value without any slash fails with
     * PushException -5.
     */
    private static UrlFactory buildUrlFactory(String serviceFunction) throws PushException {
        String serverUrl = MainConfig.getInstance().getCMIPushServer();
        if (!serverUrl.contains("/")) {
            throw new PushException(-5, null);
        }
        String domain = serverUrl.substring(0, serverUrl.indexOf("/"));
        String path = serverUrl.substring(serverUrl.indexOf("/") + 1);
        // Ensures exactly one separator between the configured path and the service function,
        // whether or not the configuration ends in a slash.
        if (!path.endsWith("/")) {
            path += "/";
        }
        path += serviceFunction;
        return new UrlFactory(domain, path);
    }

    /**
     * ???ndert die Registration Id aller Abonnements des Benutzers
     *
     * @param registrationId neue Registration Id
     * @param migratedIds    map, in der die ge???nderten Ids mit neuem, alten Wert eingetragen wird.
     */
    public static boolean changeRegistrationId(@NonNull Context context, @NonNull NetworkSession session,
                                               @NonNull String userId, @NonNull String registrationId,
                                               @NonNull Hashtable<String, String> migratedIds) {
        // Every exception, including network and JSON errors, is caught below and reported as
        // false, so callers only learn success or failure.
        try {
            JSONObject pushAndroid = new JSONObject();
            pushAndroid.put("registrationId", registrationId);
            pushAndroid.put("packageName", context.getPackageName());
            JSONObject channels = new JSONObject();
            channels.put("PUSH_ANDROID", pushAndroid);
            JSONObject notification = new JSONObject();
            notification.put("channels", channels);

            JSONObject request = new JSONObject();
            request.put("userId", userId);
            request.put("notifications", notification);
            JSONObject responseJson = downloadJson(session, buildUrlFactory("channels/save").getUrl() + "?" + request.toString());
            // Upper-casing makes the resultCode comparison case-insensitive. Any value other than
            // OK returns false, and a missing resultCode throws JSONException, which also ends in
            // false.
            switch (responseJson.getString("resultCode").toUpperCase()) {
                case "OK":
                    // Migrations are optional. Each entry adds oldId to newId into the caller's
                    // map, so a repeated oldId keeps the last newId. Entries already added stay in
                    // the map even if a later entry fails.
                    JSONArray migrationArray = responseJson.optJSONArray("migrations");
                    if (migrationArray != null) {
                        for (int i = 0; i < migrationArray.length(); i++) {
                            JSONObject migration = migrationArray.getJSONObject(i);
                            migratedIds.put(migration.getString("oldId"), migration.getString("newId"));
                        }
                    }
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Erzeugt ein neues Durchsagen-Abo
     *
     * @param registrationId die aktuelle Registration Id
     * @param feedUrl        die Url des RSS-Feeds einer Linie
     */
    @NonNull
    public static String addRSSFeed(@NonNull Context context, @NonNull NetworkSession session, @NonNull String userId,
                                    @NonNull String registrationId, @NonNull String feedUrl) throws InternetException, PushException, JSONException {
        // The request is built from a template stored under FEED in the "haf_json" resource table.
        // It must contain feed.notification.channels.PUSH_ANDROID, or getJSONObject throws
        // JSONException.
        String jsonFeedStr = (String) AppUtils.readResourceTable(context, "haf_json").get("FEED");
        JSONObject jsonFeedObj = new JSONObject(jsonFeedStr);
        JSONObject feedObj = jsonFeedObj.getJSONObject("feed");
        feedObj.put("userId", userId);
        JSONObject pushAndroid = feedObj.getJSONObject("notification").getJSONObject("channels").getJSONObject("PUSH_ANDROID");
        pushAndroid.put("registrationId", registrationId);
        pushAndroid.put("packageName", context.getPackageName());
        feedObj.put("feedUrl", feedUrl);
        // The same template object that was filled in is serialized and sent to feeds/save.
        return parseSubscriptionResult(context, downloadJson(session, buildUrlFactory("feeds/save").getUrl() + "?" + jsonFeedObj.toString()));
    }

    @NonNull
    public static String addLineAbo(@NonNull Context context, @NonNull NetworkSession session, @NonNull String userId,
                                    @NonNull String registrationId, @NonNull String nodeId, @NonNull String filter, @NonNull String subId) throws InternetException,
            PushException, JSONException {
        // The same template pattern uses the LINEFEED entry and its lineFeed object. A null subId
        // or filter leaves whatever the template holds for that key unchanged.
        String jsonFeedStr = (String) AppUtils.readResourceTable(context, "haf_json").get("LINEFEED");
        JSONObject jsonFeedObj = new JSONObject(jsonFeedStr);
        JSONObject feedObj = jsonFeedObj.getJSONObject("lineFeed");
        if (subId != null) {
            feedObj.put("subscriptionId", subId);
        }
        feedObj.put("userId", userId);
        JSONObject pushAndroid = feedObj.getJSONObject("notification").getJSONObject("channels").getJSONObject("PUSH_ANDROID");
        pushAndroid.put("registrationId", registrationId);
        pushAndroid.put("packageName", context.getPackageName());
        feedObj.put("nodeId", nodeId);
        if (filter != null) {
            feedObj.put("filter", filter);
        }
        // Unlike changeRegistrationId, failures here propagate as exceptions from
        // parseSubscriptionResult or downloadJson.
        return parseSubscriptionResult(context, downloadJson(session, buildUrlFactory("linefeeds/save").getUrl() + "?" + jsonFeedObj.toString()));
    }

    /**
     * L???scht ein Durchsagen-Abo
     *
     * @param registrationId eine Subscription Id
     */
    @NonNull
    public static String removeRSSFeed(@NonNull Context context, @NonNull NetworkSession session,
                                       @NonNull String userId, @NonNull String registrationId) throws InternetException, PushException, JSONException {
        // The registrationId parameter is sent as the subscriptionId field of the delete request.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("subscriptionId", registrationId);
        jsonObj.put("userId", userId);
        return parseUnsubscribeResult(context, downloadJson(session, buildUrlFactory("feeds/delete").getUrl() + "?" + jsonObj.toString()));
    }

    @NonNull
    public static String removeLineAbo(Context context, NetworkSession session, String userId, String subscriptionId) throws InternetException,
            PushException, JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("subscriptionId", subscriptionId);
        jsonObj.put("userId", userId);
        return parseUnsubscribeResult(context, downloadJson(session, buildUrlFactory("linefeeds/delete").getUrl() + "?" + jsonObj.toString()));
    }

    @NonNull
    public static JSONObject pauseSubscription(@NonNull NetworkSession session, @NonNull String userId, @NonNull String subId,
                                               boolean pause, boolean thisPeriod) throws InternetException, PushException, JSONException {
        // Uses the same request shape as getLineAboList and getEvents: an empty subId leaves out
        // subscriptionId.
        JSONObject request = new JSONObject();
        request.put("userId", userId);
        if (subId.length() != 0) {
            request.put("subscriptionId", subId);
        }
        // pause with thisPeriod gives SUSPEND_CURRENT_PERIOD, pause alone gives SUSPEND, and no
        // pause gives RESUME whatever thisPeriod is.
        request.put("command", pause ? (thisPeriod ? "SUSPEND_CURRENT_PERIOD" : "SUSPEND") : "RESUME");
        // The raw reply is returned without any resultCode check, so the caller must interpret it.
        return downloadJson(session, buildUrlFactory("subscriptions/status/change").getUrl() + "?" + request.toString());
    }

    @NonNull
    public static PushLineList getLineAboList(@NonNull NetworkSession session, @NonNull String userId, @NonNull String subId) throws InternetException,
            PushException, JSONException {
        JSONObject request = new JSONObject();
        if (subId.length() != 0) {
            request.put("subscriptionId", subId);
        }
        request.put("userId", userId);
        JSONObject responseJson = downloadJson(session, buildUrlFactory("linefeeds/show").getUrl() + "?" + request.toString());
        // The list is built straight from the reply, with no resultCode check at this level.
        return new CMIPushLineList(responseJson);
    }

    /*
     *
     *
     * ------------------------------------------------------------------------------------------------------------------------------------------
     * KONNEXIONEN
     * ------------------------------------------------------------------------------------------------------------------------------------------
     *
     *
     */

    /**
     * Erzeugt ein Konnexionsabo
     *
     * @param registrationId die aktuelle Registration ID
     * @throws JSONException
     * @throws InternetException
     */
    @NonNull
    public static String subscribe(@NonNull Context context, @NonNull NetworkSession session, @NonNull String userId,
                                   @NonNull String registrationId, @NonNull CMIPushConAbo aboData) throws InternetException, PushException, JSONException {
        // The stored subscription JSON is parsed and then filled with userId, a language from
        // resources, and the push registration. The casts throw ClassCastException if any of these
        // nodes is not an object.
        JSONObject jsonObj = (JSONObject) new JSONTokener(aboData.getJsonString()).nextValue();
        JSONObject subscription = (JSONObject) jsonObj.get("subscription");
        subscription.put("userId", userId);
        JSONObject notification = (JSONObject) subscription.get("notification");
        notification.put("language", context.getString(R.string.haf_config_language_key2));
        JSONObject pushAndroid = ((JSONObject) ((JSONObject) notification.get("channels")).get("PUSH_ANDROID"));
        pushAndroid.put("registrationId", registrationId);
        pushAndroid.put("packageName", context.getPackageName());
        // aboData is updated before the request is sent, so it keeps the filled JSON even when the
        // request later fails.
        aboData.setJsonString(jsonObj.toString());
        return parseSubscriptionResult(context, downloadJson(session, buildUrlFactory("subscriptions/save").getUrl() + "?" + aboData.getJsonString()));
    }

    /**
     * OK yields the server's subscriptionId. throwServerError always throws, so the fallthrough
     * comment is never reached at run time. Any other resultCode gives PushException -2 with a
     * parse error text.
     */
    private static String parseSubscriptionResult(@NonNull Context context, JSONObject responseJson) throws PushException, JSONException {
        switch (responseJson.getString("resultCode").toUpperCase()) {
            case "OK":
                return responseJson.getString("subscriptionId");
            case "ERROR":
                throwServerError(context, responseJson.getString("externalError"), responseJson.optString("externalErrorText", null));
                // fallthrough
            default:
                throw new PushException(-2, context.getString(R.string.haf_error_push_parse));
        }
    }

    /**
     * Sends the request with an empty header map and decodes the reply bytes as UTF-8 JSON.
     */
    private static JSONObject downloadJson(NetworkSession session, String urlString) throws InternetException, JSONException {
        byte[] serverResponse;
        try {
            serverResponse = session.downloadByteArray(urlString, new Hashtable<String, String>());
            return new JSONObject(ByteArrayTools.getUTF8String(serverResponse));
        } catch (InternetException e) {
            // An HTTP failure that still carries a body is parsed like a normal reply, so server
            // error JSON reaches the resultCode checks. Without a body the InternetException is
            // rethrown.
            if (e.getResponseBody() != null) {
                serverResponse = e.getResponseBody();
                return new JSONObject(ByteArrayTools.getUTF8String(serverResponse));
            }
            throw e;
        }
    }

    private static void throwServerError(@NonNull Context context, @NonNull String errorCode, @Nullable String externalErrorText)
            throws PushException {
        // Every branch throws PushException -6. Text supplied by the server wins over the
        // localized default, and only the default message differs by error code.
        switch (errorCode.toUpperCase()) {
            case "NO_SUCH_SUBSCRIPTION":
                throw new PushException(-6,
                        externalErrorText == null ? context.getString(R.string.haf_error_push_server_no_such_subscription) : externalErrorText);
            case "TOO_MANY_SUBSCRIPTIONS":
                throw new PushException(-6,
                        externalErrorText == null ? context.getString(R.string.haf_error_push_server_too_many) : externalErrorText);
            default:
                throw new PushException(-6,
                        externalErrorText == null ? context.getString(R.string.haf_error_push_server) : externalErrorText);
        }
    }

    @NonNull
    public static String unsubscribe(@NonNull Context context, @NonNull NetworkSession session, @NonNull String userId,
                                     @NonNull String subscriptionId) throws InternetException, PushException, JSONException {
        JSONObject requestJson = new JSONObject();
        // Concatenating with an empty string makes the field a JSON string value.
        requestJson.put("subscriptionId", "" + subscriptionId);
        requestJson.put("userId", userId);
        return parseUnsubscribeResult(context, downloadJson(session, buildUrlFactory("subscriptions/delete").getUrl() + "?" + requestJson.toString()));
    }

    private static String parseUnsubscribeResult(@NonNull Context context, JSONObject responseJson) throws PushException, JSONException {
        switch (responseJson.getString("resultCode").toUpperCase()) {
            case "OK":
                return responseJson.getString("subscriptionId");
            case "ERROR":
                // Deleting a subscription the server no longer knows counts as success, and the
                // subscriptionId from the reply is returned. Any other external error throws
                // through throwServerError.
                if ("NO_SUCH_SUBSCRIPTION".equals(responseJson.getString("externalError").toUpperCase())) {
                    return responseJson.getString("subscriptionId");
                } else {
                    throwServerError(context, responseJson.getString("externalError"), responseJson.optString("externalErrorText", null));
                }
                // fallthrough
            default:
                throw new PushException(-2, context.getString(R.string.haf_error_push_parse));
        }
    }

    @NonNull
    public static CMIPushEvents getEvents(@NonNull Context context, @NonNull NetworkSession session, @NonNull String userId, @NonNull String subId)
            throws InternetException, PushException, JSONException {
        JSONObject requestJson = new JSONObject();
        if (subId.length() != 0) {
            requestJson.put("subscriptionId", subId);
        }
        requestJson.put("userId", userId);
        // Reply handling matches parseSubscriptionResult, except that an OK reply is wrapped in
        // CMIPushEvents with the argument 2 instead of returning an id.
        JSONObject responseJson = downloadJson(session, buildUrlFactory("subscriptions/show").getUrl() + "?" + requestJson.toString());
        switch (responseJson.getString("resultCode").toUpperCase()) {
            case "OK":
                return new CMIPushEvents(context, responseJson, 2);
            case "ERROR":
                throwServerError(context, responseJson.getString("externalError"), responseJson.optString("externalErrorText", null));
                // fallthrough
            default:
                throw new PushException(-2, context.getString(R.string.haf_error_push_parse));
        }
    }

    /**
     * @throws InternetException
     * @throws PushException
     * @throws JSONException
     */
    @NonNull
    public static String subscribeIntervall(@NonNull Context context, @NonNull NetworkSession session, @NonNull String userId,
                                            @NonNull String regId, @NonNull CMIPushConAbo aboData) throws InternetException, PushException, JSONException {
        // The same subscription fill as subscribe comes first. The connection part of the
        // subscription is then replaced with a generated trip search.
        JSONObject jsonObj = (JSONObject) new JSONTokener(aboData.getJsonString()).nextValue();
        JSONObject subscription = (JSONObject) jsonObj.get("subscription");
        subscription.put("userId", userId);
        JSONObject notification = (JSONObject) subscription.get("notification");
        notification.put("language", context.getString(R.string.haf_config_language_key2));
        JSONObject pushAndroid = ((JSONObject) ((JSONObject) notification.get("channels")).get("PUSH_ANDROID"));
        pushAndroid.put("registrationId", regId);
        pushAndroid.put("packageName", context.getPackageName());

        // create http request for connection from request params
        HciConnectionHandler connHandler = HciHandlerFactory.createConnectionHandler(context);
        TalnolorConnectionRequestParams reqParams = aboData.getReqParams();
        // drop remote ids of all locations before building the request
        reqParams.getStart().setRemoteId(null);
        reqParams.getTarget().setRemoteId(null);
        for (int i = 0; i < reqParams.getMaxViaCount(); i++) {
            if (reqParams.getVia(i) != null) {
                reqParams.getVia(i).setRemoteId(null);
            }
        }
        for (int i = 0; i < reqParams.getMaxAntiViaCount(); i++) {
            if (reqParams.getAntiVia(i) != null) {
                reqParams.getAntiVia(i).setRemoteId(null);
            }
        }
        HCIRequest request = connHandler.createTripSearchRequest(reqParams);
        // The request is serialized to its JSON text and parsed back, so parts of it can be copied
        // into the subscription.
        String json = new HciCommunicator(context).getHCIRequestString(request);
        JSONObject logJsonObj = (JSONObject) new JSONTokener(json).nextValue();

        // ermittle erste TripSearch-Anfrage
        JSONArray serviceArr = logJsonObj.getJSONArray("svcReqL");
        // The loop takes only the req object of the first svcReqL entry whose meth is TripSearch.
        // If there is none, PushException -2 is thrown with no message.
        JSONObject reqObj = null;
        for (int i = 0; i < serviceArr.length(); i++) {
            JSONObject subObj = serviceArr.getJSONObject(i);
            String meth = subObj.optString("meth");
            if ("TripSearch".equals(meth)) {
                reqObj = subObj.getJSONObject("req");
                break;
            }
        }
        if (reqObj == null) {
            throw new PushException(-2, null);
        }

        // The subscription template must already contain a connection object, or getJSONObject
        // throws JSONException.
        JSONObject conn = subscription.getJSONObject("connection");
        conn.put("tripSearch", reqObj);
        JSONObject tripSearchHci = new JSONObject();
        tripSearchHci.put("ver", logJsonObj.getString("ver"));
        // The fallback of null makes ext optional: it is copied only when the generated request
        // has it, while ver is required.
        if (logJsonObj.optString("ext", null) != null) {
            tripSearchHci.put("ext", logJsonObj.getString("ext"));
        }
        conn.put("tripSearchHCI", tripSearchHci);
        conn.put("tripSearch", reqObj);
        // The rebuilt JSON is stored back into aboData before it is sent to cbundles/save.
        aboData.setJsonString(jsonObj.toString());
        return parseSubscriptionResult(context, downloadJson(session, buildUrlFactory("cbundles/save").getUrl() + "?" + aboData.getJsonString()));
    }

    @NonNull
    public static String unsubscribeIntervall(@NonNull Context context, @NonNull NetworkSession session, @NonNull String userId,
                                              @NonNull String subscriptionId) throws InternetException, PushException, JSONException {
        // Works like unsubscribe, but against the cbundles delete function, and
        // NO_SUCH_SUBSCRIPTION again counts as success.
        JSONObject requestJson = new JSONObject();
        requestJson.put("subscriptionId", "" + subscriptionId);
        requestJson.put("userId", userId);
        return parseUnsubscribeResult(context, downloadJson(session, buildUrlFactory("cbundles/delete").getUrl() + "?" + requestJson.toString()));
    }

    @NonNull
    public static CMIPushEvents getEventsIntervall(@NonNull Context context, @NonNull NetworkSession session, @NonNull String userId, @NonNull String subId)
            throws InternetException, PushException, JSONException {
        JSONObject requestJson = new JSONObject();
        if (subId.length() != 0) {
            requestJson.put("subscriptionId", subId);
        }
        requestJson.put("userId", userId);
        // Works like getEvents, but reads from cbundles/show and builds CMIPushEvents with 3
        // instead of 2.
        JSONObject responseJson = downloadJson(session, buildUrlFactory("cbundles/show").getUrl() + "?" + requestJson.toString());
        switch (responseJson.getString("resultCode").toUpperCase()) {
            case "OK":
                return new CMIPushEvents(context, responseJson, 3);
            case "ERROR":
                throwServerError(context, responseJson.getString("externalError"), responseJson.optString("externalErrorText", null));
                // fallthrough
            default:
                throw new PushException(-2, context.getString(R.string.haf_error_push_parse));
        }
    }
}
