/*
 * Connects the app to an external ticketing library by starting that library's activities with an
 * ExternalConnector extra. The extra carries a start function, the configured KVP value and data
 * specific to the request. Calls that need an answer start the activity for a result and block the
 * calling thread in an ActivityResultWaiter until the host activity, which must implement
 * ActivityResultProvider, forwards onActivityResult. A successful synchronize stores the
 * configured sync version in the ticket status map, and isInitialized compares the stored value
 * with the configured one; several calls return early until the two match. getTicketXml builds the
 * XML request that links a connection and its shop context to a ticket purchase.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.TalnolorBaseApp;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.OnActivityResultListener;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TariffData;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;
import de.norlalin.htd.android.lib.HTDActivity;
import de.norlalin.htd.android.lib.HTDHiddenActivity;
import de.norlalin.htd.android.lib.config.ExternalConnector;

import java.util.Hashtable;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HTDConnector extends TicketLibConnector {

    /**
     * These match the o[0] cases of buyTicket: buy from a connection request string, from a
     * favorite index, or from a top seller id.
     */
    public static final int BUY_FROM_CONNECTION = 0x01;
    public static final int BUY_FROM_FAVORITES = 0x02;
    public static final int BUY_FROM_TOPSELLERS = 0x03;
    /**
     * Holds MAP_TICKET_SYNC_VERSION, which isInitialized compares against the configured sync
     * version.
     */
    private MapStorage ticketStatus = StorageFactory.getMap("MAP_TICKET_STATUS");

    public HTDConnector(Activity activity) {
        super(activity);
    }

    @Override
    public TicketLib getTicketLibName() {
        return TicketLib.NORLALIN_HANDY_TICKET;
    }

    /**
     * Runs synchronize on a new thread because synchronize blocks until the sync activity returns
     * a result. Does nothing when already initialized, and the arguments are ignored.
     */
    @Override
    public void initialize(Object... args) {
        if (!isInitialized()) {
            new Thread(() -> {
                synchronize();
            }).start();
        }
    }

    /**
     * Starts the hidden sync activity with request code 50 and waits for its result; only a result
     * value of exactly 1 counts as success. On success the configured TICKET_HTD_SYNC_VERSION is
     * stored, otherwise "0" is stored. A failed sync therefore leaves isInitialized false unless
     * the configured version is itself "0".
     */
    @Override
    public void synchronize() {
        boolean successfulSync = false;

        ExternalConnector extConnector = new ExternalConnector();
        extConnector.setInitialKvp(HTDConnector.getKvp());
        extConnector.setDoUpdate(true);
        extConnector.setStartFunction(50);

        Intent intent = new Intent();
        intent.setClass(activity, HTDHiddenActivity.class);
        intent.putExtra("EXTERNAL_CONNECTOR", extConnector);

        // The waiter is registered before the activity starts so that a result arriving quickly
        // still reaches it; it is removed after the wait ends.
        HTDConnector.ActivityResultWaiter arWaiter = new HTDConnector.ActivityResultWaiter();
        ((ActivityResultProvider) activity).addOnActivityResultListener(arWaiter);
        activity.startActivityForResult(intent, 50);

        // Blocks this thread until onActivityResult releases the waiter. A null result, which
        // happens when the returned intent has no connector, counts as failure.
        Integer result = (Integer) arWaiter.awaitResult();
        if (result != null && result.intValue() == 1) {
            successfulSync = true;
        }

        String syncVersion = "0";
        if (successfulSync) {
            syncVersion = TalnolorConfig.getInstance()
                    .getString("TICKET_HTD_SYNC_VERSION", "0");
        }
        StorageFactory.getMap("MAP_TICKET_STATUS")
                .put("MAP_TICKET_SYNC_VERSION", syncVersion);

        ((ActivityResultProvider) activity).removeOnActivityResultListener(arWaiter);
    }

    /**
     * True only when a sync version has been stored and equals the configured
     * TICKET_HTD_SYNC_VERSION. For example, a stored "0" from a failed sync does not match a
     * configured non-zero version.
     */
    public boolean isInitialized() {
        return ticketStatus.containsKey("MAP_TICKET_SYNC_VERSION") && ticketStatus.get("MAP_TICKET_SYNC_VERSION")
                .equals(TalnolorConfig.getInstance()
                        .getString("TICKET_HTD_SYNC_VERSION"));
    }

    /**
     * Option 2 first requests the device location and opens the nearby-ticket view from
     * TicketLocationCallback. Options 0, 1, 3 and 4 open the ticket activity directly, each with
     * its own start function; any other option starts nothing. None of these paths waits for a
     * result.
     */
    @Override
    public void showTickets(int option) {
        if (option == 2) {
            LocationServiceRequest locationRequest = new LocationServiceRequest(new TicketLocationCallback());
            locationRequest.setInterval(10000);
            LocationServiceFactory.getLocationService(activity).requestLocation(locationRequest);
        } else {
            ExternalConnector extConnector = new ExternalConnector();
            extConnector.setInitialKvp(HTDConnector.getKvp());
            extConnector.setDoUpdate(false);

            Intent intent = new Intent();
            intent.setClass(activity, HTDActivity.class);
            switch (option) {
                case 0:
                    extConnector.setStartFunction(24);
                    intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                    activity.startActivity(intent);
                    break;
                case 1:
                    extConnector.setStartFunction(2);
                    intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                    activity.startActivity(intent);
                    break;
                case 3:
                    extConnector.setStartFunction(3);
                    intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                    activity.startActivity(intent);
                    break;
                case 4:
                    extConnector.setStartFunction(1);
                    intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Opens the ticket activity with start function 10. Coordinates are attached only when at
     * least one of them is non-zero, so (0, 0), which TicketLocationCallback passes on error or
     * timeout, opens the activity without a position. The third coordinate is always 0.
     */
    private void showTicketsNearLocation(double lat, double lon) {

        ExternalConnector extConnector = new ExternalConnector();
        extConnector.setInitialKvp(HTDConnector.getKvp());
        extConnector.setDoUpdate(false);

        Intent intent = new Intent();
        intent.setClass(activity, HTDActivity.class);
        extConnector.setStartFunction(10);
        if (lat != 0 || lon != 0) {
            double[] geoCoord = new double[3];
            geoCoord[0] = lat;
            geoCoord[1] = lon;
            geoCoord[2] = 0;
            extConnector.setGeoCoordinate(geoCoord);
        }
        intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
        activity.startActivity(intent);
    }

    /**
     * Returns null before initialization and for options 0 and 1. Option 2 looks up the last
     * location and starts the hidden activity with request code 70, whose result is read as top
     * sellers. Option 3 starts the ticket activity with request code 60, whose result is read as
     * favorites. The call then blocks until the waiter is released.
     */
    @Override
    public Object getTickets(int option) {
        if (!isInitialized()) {
            return null;
        }

        Object result = null;

        ExternalConnector extConnector = new ExternalConnector();
        extConnector.setInitialKvp(HTDConnector.getKvp());
        extConnector.setDoUpdate(false);

        Intent intent = new Intent();
        // Registered before the location lookup or the activity start, because the location
        // callback may start the activity later and its result must still reach this waiter.
        HTDConnector.ActivityResultWaiter arWaiter = new HTDConnector.ActivityResultWaiter();
        ((ActivityResultProvider) activity).addOnActivityResultListener(arWaiter);

        if (option == 0 || option == 1) {
            ((ActivityResultProvider) activity).removeOnActivityResultListener(arWaiter);
            return null;
        }

        switch (option) {
            case 2:
                intent.setClass(activity, HTDHiddenActivity.class);
                extConnector.setStartFunction(70);
                // On error or timeout the activity still starts, just without a coordinate, so its
                // result still releases the waiting caller.
                LocationServiceFactory.getLocationService(activity).getLastLocation(new ILocationServiceListener() {
                    @Override
                    public void onError(ErrorType errorType) {
                        intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                        activity.startActivityForResult(intent, 70);
                    }

                    @Override
                    public void onTimeout() {
                        intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                        activity.startActivityForResult(intent, 70);
                    }

                    @Override
                    public void onLocationFound(GeoPositioning positioning) {
                        double[] geoCoord = new double[3];
                        geoCoord[0] = positioning.getLatitudeDouble();
                        geoCoord[1] = positioning.getLongitudeDouble();
                        geoCoord[2] = 0;
                        extConnector.setGeoCoordinate(geoCoord);
                        intent.putExtra("EXTERNAL_CONNECTOR", extConnector);

                        try {
                            activity.startActivityForResult(intent, 70);
                        } catch (IllegalArgumentException e) {
                            // release the waiting caller without a result
                            e.printStackTrace();
                            // received is set before notifying so that the loop in awaitResult
                            // sees it and returns the result, which is still null.
                            arWaiter.received = true;
                            synchronized (arWaiter) {
                                arWaiter.notifyAll();
                            }
                        }
                    }
                });
                break;
            case 3:
                intent.setClass(activity, HTDActivity.class);
                extConnector.setStartFunction(60);
                intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                // Limits the waiter to request code 60 so that results of other requests do not
                // release it. In case 2 the code stays 0, so any forwarded result is accepted.
                arWaiter.setRequestCode(60);
                activity.startActivityForResult(intent, 60);
                break;
        }

        // Blocks until the waiter is released. The result is a favorites list for code 60, top
        // sellers for code 70, or null when the result carries no connector.
        result = arWaiter.awaitResult();

        ((TalnolorBaseApp) activity).removeOnActivityResultListener(arWaiter);

        return (Object) result;
    }

    /**
     * o[0] selects how to buy and o[1] carries the matching data: a request string for 1, a
     * favorite index for 2, a top seller id for 3. Those cases therefore need two elements.
     * Returns silently when there are no arguments or before initialization, and does nothing for
     * other o[0] values. The purchase activity is started without waiting for a result.
     */
    @Override
    public void buyTicket(Object... o) {
        if (o == null || o.length < 1) { // at least one parameter
            return;
        }

        if (!isInitialized()) {
            return; // Client not initialized
        }

        ExternalConnector extConnector = new ExternalConnector();
        extConnector.setInitialKvp(HTDConnector.getKvp());
        extConnector.setDoUpdate(false);

        Intent intent = new Intent();
        intent.setClass(activity, HTDActivity.class);

        int start = (Integer) o[0];
        switch (start) {
            case 1:
                String auskunftIdRequestString = (String) o[1];
                extConnector.setStartFunction(40);
                extConnector.setAuskunftRequest(auskunftIdRequestString);
                intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                activity.startActivity(intent);
                break;
            case 2:
                int favIndex = (Integer) o[1];
                extConnector.setFavorit(favIndex);
                extConnector.setStartFunction(30);
                intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                activity.startActivity(intent);
                break;
            case 3:
                int topSellerId = (Integer) o[1];
                extConnector.setTopseller(topSellerId);
                extConnector.setStartFunction(71);
                intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void buyTicketShpCtx(String shopContext, String clientData) {
    }

    /**
     * Checks only that an argument is given and that a sync has happened; the contents of the
     * arguments are not examined.
     */
    @Override
    public boolean isTicketAvailable(Object... o) {
        if (o == null || o.length < 1) { // at least one parameter
            return false;
        }

        if (!isInitialized()) {
            return false;
        }

        return true;
    }

    /**
     * True only when initialized and when shopContext parses as a JSON object whose FV equals
     * TicketSettings.getTicketFV(). A parse error, a value that is not an object, or a missing FV
     * throws inside the try and yields false.
     */
    @Override
    public boolean isTicketAvailableShpCtx(String shopContext, String clientdata) {

        String fv = ""; // format-version as String
        if (!isInitialized()) {
            return false;
        }

        // parse shop context
        try {
            Object value = new JSONTokener(shopContext).nextValue();
            JSONObject shopContextObj = (JSONObject) value;

            fv = shopContextObj.getString("FV");
            if (!TicketSettings.getTicketFV()
                    .equals(fv)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public void showPurchasedTicket(Object... o) {
    }

    /**
     * Only o[0] == 3 does any work: o[1] is a favorite index, deleted through start function and
     * request code 31. The call blocks until a result is forwarded, and the result value is
     * discarded. No initialization check is made here.
     */
    public void deleteTicket(Object... o) {
        if (o == null || o.length < 1) { // at least one parameter
            return;
        }

        ExternalConnector extConnector = new ExternalConnector();
        extConnector.setInitialKvp(HTDConnector.getKvp());
        extConnector.setDoUpdate(false);

        Intent intent = new Intent();
        intent.setClass(activity, HTDActivity.class);
        ActivityResultWaiter arWaiter = new ActivityResultWaiter();
        ((ActivityResultProvider) activity).addOnActivityResultListener(arWaiter);

        int start = (Integer) o[0];
        switch (start) {
            case 3:
                int favIndex = (Integer) o[1];
                extConnector.setFavorit(favIndex);
                extConnector.setStartFunction(31);
                intent.putExtra("EXTERNAL_CONNECTOR", extConnector);
                activity.startActivityForResult(intent, 31);
                break;
        }
        arWaiter.awaitResult();

        ((ActivityResultProvider) activity).removeOnActivityResultListener(arWaiter);
    }

    /**
     * Builds the request XML for a ticket lookup. It uses the connection's first and last non-walk
     * sections, the SW, ZW and VT values of the shop context, and the TLS values from the
     * connection's ticket links. Returns an empty string when shopContext cannot be parsed, lacks
     * any of FV, SW, ZW, TLS or VT, or has an FV other than TicketSettings.getTicketFV().
     */
    public static String getTicketXml(TalnolorContext context, Connection conn, String shopContext) {
        String sw;
        String zw;
        String tls;
        String vt;

        // parse shop context
        try {
            Object value = new JSONTokener(shopContext).nextValue();
            JSONObject shopContextObj = (JSONObject) value;

            String fv = shopContextObj.getString("FV");
            if (!TicketSettings.getTicketFV()
                    .equals(fv)) {
                return "";
            }
            sw = shopContextObj.getString("SW");
            zw = shopContextObj.getString("ZW");
            tls = shopContextObj.getString("TLS");
            vt = shopContextObj.getString("VT");
        } catch (Exception e) {
            return "";
        }

        // Defaults are the first and last section. Each index from getStartEndIndexWithoutWalks
        // replaces its default only when it is non-negative. Example: 4 sections with indices {1,
        // 2} give departure from section 1 and arrival at section 2; null indices give sections 0
        // and 3.
        int departureIndex = 0;
        int endIndex = conn.getSectionCount() - 1;
        int[] indices = DataUtils.getStartEndIndexWithoutWalks(conn);
        if (indices != null && indices[0] >= 0) {
            departureIndex = indices[0];
        }
        if (indices != null && indices[1] >= 0) {
            endIndex = indices[1];
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<getVBAuskunftIDRequest>");
        strBuilder.append("<eingabePortalTyp>" + 1 + "</eingabePortalTyp>"); // input type always 1
        strBuilder.append("<ausgabePortalTyp>" + 1 + "</ausgabePortalTyp>"); // output type always 1
        strBuilder.append(
                "<systemName>" + TalnolorConfig.getInstance().getString("TICKET_HTD_SYSTEMNAME", "") + "</systemName>");
        strBuilder.append(
                "<systemVersion>" + AppUtils.getVersionName(true) + "</systemVersion>");
        strBuilder.append("<appId>" + TalnolorConfig.getInstance().getString("TICKET_HTD_APPID", "") + "</appId>");
        strBuilder.append(
                "<tarifnetzKennung>" + TalnolorConfig.getInstance().getString("TICKET_HTD_KENNUNG", "")
                        + "</tarifnetzKennung>");
        // Both values fall back to -1 when they are not configured.
        strBuilder.append("<kvp>" + getKvp() + "</kvp>");
        strBuilder.append("<pv>" + getPv(context) + "</pv>");

        // Section departure
        strBuilder.append("<start>");
        // Station names go through escapeXml so that markup characters in them do not break the
        // surrounding elements.
        strBuilder.append("<pointText>" + escapeXml(conn.getSection(departureIndex).getDepartureStop().getLocation().getName()) + "</pointText>");
        strBuilder.append("<pointId>" + conn.getSection(departureIndex).getDepartureStop().getLocation().getStationNumber() + "</pointId>");
        strBuilder.append("<nrUniversalType>" + sw + "</nrUniversalType>");
        strBuilder.append("</start>");

        // Section arrival
        strBuilder.append("<ziel>");
        strBuilder.append("<pointText>" + escapeXml(conn.getSection(endIndex).getArrivalStop().getLocation().getName()) + "</pointText>");
        strBuilder.append("<pointId>" + conn.getSection(endIndex).getArrivalStop().getLocation().getStationNumber() + "</pointId>");
        strBuilder.append("<nrUniversalType>" + zw + "</nrUniversalType>");
        strBuilder.append("</ziel>");

        // Tariff links
        strBuilder.append("<gebiet>");
        // Comma-terminated list of TLS values, empty when the connection has no usable ticket
        // links.
        strBuilder.append(getTariffLinks(conn));
        strBuilder.append("</gebiet>");

        // Transition points
        strBuilder.append("<zwischenpunkte>");
        strBuilder.append("<nrUniversalType>" + vt + "</nrUniversalType>");
        strBuilder.append("</zwischenpunkte>");

        // Closing tag
        strBuilder.append("</getVBAuskunftIDRequest>");

        return strBuilder.toString();
    }

    // escapes markup characters in free text placed into the request XML
    private static String escapeXml(Object text) {
        // String.valueOf turns null into the text "null". TextUtils.htmlEncode replaces <, >, &,
        // and both quote characters with entities.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Walks every ticket of every pricing of every pricing set in the connection's tariff. For
     * each ticket it appends the TLS value from the ticket's TicketLink JSON, followed by a comma.
     * Tickets without a non-empty TicketLink, or whose link is not a JSON object containing TLS,
     * are skipped. Example: tickets with TLS "A" and "B" give "A,B,", and a null tariff or zero
     * pricing sets give "".
     */
    private static String getTariffLinks(Connection conn) {
        StringBuilder strBuilder = new StringBuilder();
        String shopContext;
        String tls;
        TariffData tariff = conn.getTariff();
        if (tariff != null && tariff.getPricingSetNum() != 0) {

            for (int j = 0; j < tariff.getPricingSetNum(); j++) {
                // Keys, not positions, address each next level: the set key ps lists its pricings,
                // and each pricing key pr lists its tickets.
                int ps = tariff.getPricingSetKey(j);

                for (int i = 0; i < tariff.getPricingNum(ps); i++) {
                    int pr = tariff.getPricingKey(ps, i);

                    for (int k = 0; k < tariff.getTicketNum(pr); k++) {
                        shopContext = "";
                        tls = "";
                        int t = tariff.getTicketKey(pr, k);
                        Hashtable nv = tariff.getTicketNamedValues(t);

                        if (nv.containsKey("TicketLink") &&
                                nv.get("TicketLink")
                                        .toString()
                                        .length() > 0) {

                            shopContext = nv.get("TicketLink")
                                    .toString();

                            // parse shop context
                            try {
                                Object value = new JSONTokener(shopContext).nextValue();
                                JSONObject shopContextObj = (JSONObject) value;

                                tls = shopContextObj.getString("TLS");

                                strBuilder.append(tls + ",");
                            } catch (Exception e) {
                                continue;
                            }
                        }
                    }
                }
            }
        }
        return strBuilder.toString();
    }

    /**
     * Configured TICKET_HTD_KVP, or -1 when it is absent. It is put into every ExternalConnector
     * and into the request XML.
     */
    private static int getKvp() {
        return TalnolorConfig.getInstance().getInt("TICKET_HTD_KVP", -1);
    }

    /**
     * Configured TICKET_HTD_PV, or -1 when it is absent.
     */
    private static int getPv(TalnolorContext context) {
        return TalnolorConfig.getInstance().getInt("TICKET_HTD_PV", -1);
    }

    /**
     * Passes one activity result from the activity's callback to a thread blocked in awaitResult;
     * a new waiter is created for each request.
     */
    class ActivityResultWaiter implements OnActivityResultListener {

        /**
         * Payload taken from the result intent. It stays null when the intent or its
         * ExternalConnector extra is missing, or when the request code is not handled.
         */
        private Object result;
        /**
         * Volatile, and checked in a loop, so that a notify arriving before the wait, or a
         * spurious wakeup, is not lost.
         */
        public volatile boolean received;
        /**
         * 0 accepts any request code; 60 or 70 restricts the waiter to that one code.
         */
        private int requestCode;

        private ActivityResultWaiter() {
            this.result = null;
            this.received = false;
            this.requestCode = 0;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // A waiter set to 60 ignores every code except 60, and one set to 70 ignores every
            // code except 70; any other setting accepts all codes. Example: a waiter set to 60
            // that receives code 31 returns here without being released.
            if (this.requestCode == 60
                    ? requestCode != 60 : (this.requestCode == 70 ? requestCode != 70 : false)) {
                return;
            }

            // The request code decides what is read from the returned ExternalConnector: favorites
            // for 60, top sellers for 70, and the generic result for 50 and 31. Code 31 only needs
            // a non-null intent, while the other codes also need extras.
            if (requestCode == 60) {
                if (data != null && data.getExtras() != null) {
                    ExternalConnector extConnector = (ExternalConnector) data.getSerializableExtra(
                            "EXTERNAL_CONNECTOR");
                    if (extConnector != null) {
                        this.result = extConnector.getFavoriten();
                    }
                }
            } else if (requestCode == 70) {
                if (data != null && data.getExtras() != null) {
                    ExternalConnector extConnector = (ExternalConnector) data.getSerializableExtra(
                            "EXTERNAL_CONNECTOR");
                    if (extConnector != null) {
                        this.result = extConnector.getTopsellers();
                    }
                }
            } else {
                if (requestCode == 50) {
                    if (data != null && data.getExtras() != null) {
                        ExternalConnector extConnector = (ExternalConnector) data.getSerializableExtra(
                                "EXTERNAL_CONNECTOR");
                        if (extConnector != null) {
                            this.result = extConnector.getResult();
                        }
                    }
                } else if (requestCode == 31) {
                    if (data != null) {
                        ExternalConnector extConnector = (ExternalConnector) data.getSerializableExtra(
                                "EXTERNAL_CONNECTOR");
                        if (extConnector != null) {
                            this.result = extConnector.getResult();
                        }
                    }
                }
            }

            // Any accepted code releases the waiter, including one not handled above; in that case
            // the result stays null.
            this.received = true;
            synchronized (this) {
                this.notifyAll();
            }
        }

        /**
         * Waits on this object's monitor until received is set, then returns the result.
         * Interrupts are swallowed, so the wait ends only through onActivityResult or a manual
         * release.
         */
        public Object awaitResult() {
            synchronized (this) {
                while (!this.received) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            return this.result;
        }
    }

    /**
     * Location callback for showTickets option 2. Errors and timeouts fall back to (0, 0), which
     * showTicketsNearLocation treats as no position.
     */
    class TicketLocationCallback implements ILocationServiceListener {

        @Override
        public void onError(ErrorType errorType) {
            showTicketsNearLocation(0, 0);
        }

        @Override
        public void onTimeout() {
            showTicketsNearLocation(0, 0);
        }

        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            showTicketsNearLocation(geoPositioning.getLatitudeDouble(), geoPositioning.getLongitudeDouble());
        }
    }
}
