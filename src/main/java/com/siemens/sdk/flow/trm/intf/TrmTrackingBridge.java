package com.siemens.sdk.flow.trm.intf;

import android.app.Activity;

import java.util.Map;

/**
 * Handed in by the app (Trm.setTrackingBridge) to pass the SDK's screen views, interactions,
 * events and out-links on to the app's own tracking.
 */
public interface TrmTrackingBridge {

    void trackScreen(String screenId, String screenTitle, Map<String, String> params, Activity activity);

    void trackInteraction(String actionId, String actionTitle, Map<String, String> params, Activity activity);

    void trackEvent(String eventId, String eventTitle, String eventValue, Map<String, String> params, Activity activity);

    void trackOutlink(String url, Map<String, String> params, Activity activity);
}
