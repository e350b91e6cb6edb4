package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.content.Context;

import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;

/**
 * Static access to the ticketing of the app, through the TrmTicketingBridge that the app hands in
 * (Trm.setTicketingBridge). Without a bridge every call throws IllegalStateException.
 */
public final class TrmTicketing {

    private TrmTicketing() {
    }

    private static TrmTicketingBridge bridge(Context context) {
        Utils utils = context == null ? Utils.getInstance() : Utils.getInstance().init(context);
        TrmTicketingBridge bridge = utils.getTicketing();
        if (bridge == null) {
            throw new IllegalStateException("no ticketing bridge set");
        }
        return bridge;
    }

    public static void showScreen(Activity activity, int screenType) {
        bridge(activity).showScreen(activity, screenType);
    }

    public static void showTicket(Activity activity, String ticketId) {
        bridge(activity).showTicket(activity, ticketId);
    }

    public static void showProduct(Activity activity, String productId) {
        bridge(activity).showProduct(activity, productId);
    }

    /** Shows the product if the ticketing sells it; the check runs in the activity's lifecycle. */
    public static void isPurchaseableProduct(Activity activity, String productId) {
        bridge(activity);
        CoroutineUtilsKt.isPurchaseableProductAsync(activity, productId);
    }

    public static boolean isUserLoggedIn(Context context) {
        return bridge(context).isUserLoggedIn();
    }

    public static String getCurrentUser(Context context) {
        return bridge(context).getCurrentUser();
    }

    public static void addLoginEventListener(TrmTicketingBridge.LoginEventListener listener) {
        bridge(null).addLoginEventListener(listener);
    }
}
