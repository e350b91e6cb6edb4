package com.siemens.sdk.flow.utils.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Turns the SDK's push messages into EventBus events for Trm. A data message names in "type" what
 * the backend changed (CONTENT_CACHE, FNB_CACHE, BEACONS_CACHE, STOP_CACHE, FEATURES_CACHE,
 * USER_CACHE, LOYALTY_UPDATE, SEGMENT_UPDATE); other messages are ignored. A new token is posted
 * as UPDATE_FCM, which sends it to the backend.
 */
public final class TrmFirebaseHandler {

    static final List<String> UPDATES = Arrays.asList("CONTENT_CACHE", "FNB_CACHE", "BEACONS_CACHE",
            "STOP_CACHE", "FEATURES_CACHE", "USER_CACHE", "LOYALTY_UPDATE", "SEGMENT_UPDATE");

    private TrmFirebaseHandler() {
    }

    public static void onMessageReceived(Context context, RemoteMessage message) {
        onMessageReceived(context, message.getData());
    }

    public static void onMessageReceived(Context context, Map<String, String> data) {
        String type = data == null ? null : data.get("type");
        if (type != null && UPDATES.contains(type)) {
            EventBus.getDefault().post(new MessageEvent(type));
        }
    }

    public static void onNewToken(Context context, String token) {
        if (token != null) {
            EventBus.getDefault().post(new MessageEvent("UPDATE_FCM", token));
        }
    }
}
