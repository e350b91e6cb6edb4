/*
 * Implements the PushLine hooks for line subscriptions that are tracked by one subscription id
 * (sid) per line. Subscribing and unsubscribing first look up that sid in the inherited
 * pushLineList. Each request opens a fresh network session. Fetching asks the server for the whole
 * line subscription list.
 */
package de.talnolor.notification.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.app.InternetException;
import de.talnolor.app.PushException;
import de.talnolor.data.PushLineList;
import de.talnolor.data.cmi.LineTimeConverter;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.notification.registration.PushRegistrationHandler;

import org.json.JSONException;

public class CmiPushLine extends PushLine {

    protected CmiPushLine(@NonNull Context context, @NonNull Callback callback) {
        super(context, callback);
    }

    @Override
    protected int performSubscribeRequest(@NonNull String lineId, @Nullable String filter) throws InternetException, PushException, JSONException {
        String sid = pushLineList.getSid(lineId); //use null (new subscription) or existing subscription
        // The device is identified here by its registration id, whereas unsubscribing and fetching
        // pass the user id; the webview filter is converted by LineTimeConverter before it is
        // sent.
        TalnolorSubscriptionRequest.addLineAbo(context, NetworkSessionFactory.createNetworkSession(context), PushRegistrationHandler.getInstance().getRegistrationId(context), lineId, LineTimeConverter.webviewToAboServer(filter), sid);
        return 1;
    }

    @Override
    protected int performUnsubscribeRequest(@NonNull String lineId) throws InternetException, PushException, JSONException {
        String sid = pushLineList.getSid(lineId);
        if (sid != null) { //if there is a subscription, delete it. else pushline is already not subscribed, so do nothing ...
            // The fixed 5 sits where HciPushLine passes abo.getType(), the same type value
            // HciPushLine keeps when filtering fetched abos.
            TalnolorSubscriptionRequest.unsubscribe(context, NetworkSessionFactory.createNetworkSession(context), PushRegistrationHandler.getInstance().getUserId(context), sid, 5);
        }
        // Returns 1 even when no request was sent because the line had no sid.
        return 1;
    }

    @Override
    protected PushLineList fetchPushLineList() throws InternetException, PushException, JSONException {
        // The list is requested by user id rather than by the registration id that subscribing
        // uses.
        return TalnolorSubscriptionRequest.getLineAboList(context, NetworkSessionFactory.createNetworkSession(context), PushRegistrationHandler.getInstance().getUserId(context), "");
    }
}
