package com.siemens.sdk.flow.trm.intf;

import android.app.Activity;

import kotlin.coroutines.Continuation;

/**
 * Bridge to the <b>TRM</b> ticketing functionality.
 */

public interface TrmTicketingBridge {
    /**
     * Callbacks for the end of a purchase; register them with addPurchaseEventListener.
     */
    interface PurchaseEventListener {
        /** called when the purchase was finished */
        void onPurchaseFinished();
        /** called when the purchase was interrupted */
        void onPurchaseInterrupted();
    }

    /**
     * Callbacks for changes of the login state; register them with addLoginEventListener.
     */
    interface LoginEventListener {
        /** called when the user logged in */
        void onUserLoggedIn();
        /** called when the user logged out */
        void onUserLoggedOut();
    }

    /** used with {@link #showScreen(Activity, int)} */
    int SCREEN_LOGIN = 0;
    /** used with {@link #showScreen(Activity, int)} */
    int SCREEN_DASHBOARD = 1;
    /** used with {@link #showScreen(Activity, int)} */
    int SCREEN_INFO = 2;
    /** used with {@link #showScreen(Activity, int)} */
    int SCREEN_PERSONAL_DATA = 3;
    /** used with {@link #showScreen(Activity, int)} */
    int SCREEN_PRODUCT_LIST = 4;
    /** used with {@link #showScreen(Activity, int)} */
    int SCREEN_TICKET_LIST = 5;

    /** Kotlin companion instance */
    Companion COMPANION = Companion.$$INSTANCE;

    /**
     * Displays a screen. Possible values are<br/>
     * - {@link #SCREEN_LOGIN}<br/>
     * - {@link #SCREEN_DASHBOARD}<br/>
     * - {@link #SCREEN_INFO}<br/>
     * - {@link #SCREEN_PERSONAL_DATA}<br/>
     * - {@link #SCREEN_PRODUCT_LIST}<br/>
     * - {@link #SCREEN_TICKET_LIST}<br/>
     *
     * @param activity the current activity reference
     * @param screenType the screen type identifier
     */
    void showScreen(Activity activity, int screenType);

    /**
     * Displays the ticket with the given id.
     *
     * @param activity the current activity reference
     * @param ticketId the identifier of the ticket to be shown
     */
    void showTicket(Activity activity, String ticketId);

    /**
     * Displays the information of a given product.
     *
     * @param activity the current activity reference
     * @param productId the identifier of the product to be shown
     */
    void showProduct(Activity activity, String productId);

    /**
     * Checks if the given product is purchaseable or not.
     *
     * @param productId the identifier of the product to be checked
     * @param continuation the coroutine continuation
     * @return true if it is purchaseable, false otherwise
     */
    Object isPurchaseableProduct(String productId, Continuation<? super Boolean> continuation);

    /**
     * Adds a purchase event listener, so the caller can be notified about the different purchase states
     *
     * @param purchaseEventListener the listener to be notified
     */
    void addPurchaseEventListener(PurchaseEventListener purchaseEventListener);

    /**
     * Adds a login event listener, so the caller can be notified about the different login states
     *
     * @param loginEventListener the listener to be notified
     */
    void addLoginEventListener(LoginEventListener loginEventListener);

    /** @return true if user is logged into TRM */
    boolean isUserLoggedIn();

    /** @return user name of currently logged in user */
    String getCurrentUser();


    /**
     * Holds the same screen values as the interface constants, so callers can reach them through
     * COMPANION. Each value must stay equal to its SCREEN_ counterpart, because showScreen accepts
     * either.
     */
    final class Companion {
        private Companion() {
            // do nothing
        }

        /**
         * The only instance, because the constructor is private; the interface exposes it as
         * COMPANION.
         */
        static final Companion $$INSTANCE = new Companion();

        /**
         * The values 0 to 5 must match SCREEN_LOGIN through SCREEN_TICKET_LIST above.
         */
        public static final int SCREEN_LOGIN = 0;
        public static final int SCREEN_DASHBOARD = 1;
        public static final int SCREEN_INFO = 2;
        public static final int SCREEN_PERSONAL_DATA = 3;
        public static final int SCREEN_PRODUCT_LIST = 4;
        public static final int SCREEN_TICKET_LIST = 5;
    }
}
