/*
 * Gathers the string values that name the app's stacks in one interface, so every field is
 * implicitly public, static and final and can be read without an instance. Each of the listed
 * values is distinct.
 */
package de.talnolor.style.stacks;

public interface Stacknames {

    /**
     * These are compile-time constants, so Java copies the literal into every class that
     * references them; a changed value reaches those classes only after they are recompiled.
     */
    String STACK_SETTINGS = "settings";
    String STACK_TUTORIAL = "tutorial";
    String STACK_HOME = "home";
    String STACK_PUSH = "push";
    String STACK_TICKETS = "tickets";
    String STACK_DASHBOARD = "dashboard";
    String STACK_INFO = "info";
    String STACK_PRIVACY = "privacy";
    String STACK_NEWS = "news";
    String STACK_NETWORKMAPS = "networkmaps";
    String STACK_TARIFFMAPS = "tarifmaps";
    String STACK_CONSTRUCTION = "construction";
    String STACK_TRAFFIC_NEWS = "trafficnews";
    String STACK_OTHER = "other";
    String STACK_EVENTS = "events";
    String STACK_ONTIME = "ontime";
    String STACK_TRAINSEARCH = "trainsearch";
    String STACK_LIVEMAP = "livemap";
    String STACK_MY_TRAIN = "my_train";

    String TICKET_SHOP = "ticket_shop";
    String STACK_TICKET_FAV = "ticket_fav";
    String STACK_TICKET_DLG = "ticket_dlg";


    String STACK_MOBILITY_MAP = "mobilitymap";

    String STACK_CONNECTION = "connection";
    String STACK_DEPARTURE = "departure";
    String STACK_EDIT_TAKE_ME = "editTakeMe";
    String STACK_JOURNEYS = "journeys";
    String STACK_FAVORITES = "favorites";
    String STACK_PROFILES = "profiles";
    String STACK_DEPARTURE_QR = "departure_qrcode";
    String STACK_HISTORY = "history";
    String STACK_LIVESEARCH = "livesearch";
    String STACK_ONLINECONFIG = "onlineconfig";
    String STACK_EMERGENCY_CONTACTS = "emergency_contacts";
    String STACK_LOGIN = "login";
    String STACK_SAVED_CONNECTIONS = "saved_connections";
    String STACK_FAQ = "faq";
    String STACK_UPDATEMANAGER = "updatemanager";
    String STACK_STATION_ALERT = "station_alert";
    String STACK_LOGOUT = "logout";
    /**
     * The three kids app values share the kidsapp_ prefix, and the options value is shortened to
     * kidsapp_conn_options instead of repeating the constant's full name.
     */
    String STACK_KIDSAPP_ONBOARDING = "kidsapp_onboarding";
    String STACK_KIDSAPP_CONNECTION = "kidsapp_connection";
    String STACK_KIDSAPP_CONNECTION_OPTIONS = "kidsapp_conn_options";

}
