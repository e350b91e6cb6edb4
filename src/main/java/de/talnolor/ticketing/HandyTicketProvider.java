/*
 * Launches the HTD activities with Intents that carry an ExternalConnector. Each connector holds a
 * start function number and the initial kvp from AppConfig. execute, fetchResult, checkTicket and
 * canExecute do nothing useful until isSynced finds that the version stored in the
 * MAP_TICKET_SYNC_VERSION entry equals the configured TICKET_HTD_SYNC_VERSION, and syncTickets
 * writes that entry after a hidden sync run. Calls that need an answer register a ResultWaiter
 * with the activity, start an activity for a result and block the calling thread until the
 * listener callback marks the waiter done. buildAuskunftRequest builds an XML request string from
 * a connection and a JSON ticket string.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import de.talnolor.app.ActivityResultListener;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ResultListenerRegistry;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.TariffData;
import de.talnolor.data.TariffFare;
import de.talnolor.data.TariffFareSet;
import de.talnolor.data.TariffTicket;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.AppUtils;
import de.norlalin.htd.android.lib.HTDActivity;
import de.norlalin.htd.android.lib.HTDHiddenActivity;
import de.norlalin.htd.android.lib.config.ExternalConnector;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HandyTicketProvider extends TicketProvider {

    /**
     * Read by isSynced for the stored sync version. syncTickets writes through a newly opened
     * store of the same name, not through this field.
     */
    public KeyValueStore ticketStatus;

    public HandyTicketProvider(Activity act) {
        super(act);
        ticketStatus = StorageFacade.openStore("MAP_TICKET_STATUS");
    }

    /**
     * Called by LocationCallback. The pair 0.0, 0.0 stands for no position, and openTicketWithGeo
     * then sends no coordinate.
     */
    public static void handleLocation(HandyTicketProvider provider, double lat, double lon) {
        provider.openTicketWithGeo(lat, lon);
    }

    /**
     * Gives -1 when TICKET_HTD_KVP is not configured. The value is the initial kvp of every
     * ExternalConnector built here and fills the kvp element of buildAuskunftRequest.
     */
    public static int getKvp() {
        return AppConfig.getInstance2().getInt("TICKET_HTD_KVP", -1);
    }

    /**
     * Like getKvp, gives -1 when TICKET_HTD_PV is absent. It is only used for the pv element of
     * the request.
     */
    public static int getPv() {
        return AppConfig.getInstance2().getInt("TICKET_HTD_PV", -1);
    }

    /**
     * & is replaced first so that the entities added by the later replacements are not escaped
     * again; for example a<b&c becomes a&lt;b&amp;c. A null value becomes the text null.
     */
    private static String escapeXml(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Walks every ticket of every fare of every fare set, decodes its Base64 external content and
     * appends the TLS value of that JSON plus a comma. For example, two tickets with TLS A and B
     * give A,B, with a trailing comma. A ticket whose decoded text is not a JSON object with a TLS
     * string is skipped, and a connection without tariff gives an empty string.
     */
    public static String collectTariffTls(Connection connection) {
        String str = "";
        TariffData tariff = connection.getTariff();
        if (tariff != null) {
            for (TariffFareSet fareSet : tariff.getFareSets()) {
                for (TariffFare fare : fareSet.getFares()) {
                    for (TariffTicket ticket : fare.getTickets()) {
                        // Decoding sits outside the try, so an exception from Base64 or from the
                        // content accessors is not caught here.
                        String extContentStr = new String(Base64.decode(
                                ticket.getExternalContentObject().getContent().getContent(), Base64.DEFAULT));
                        try {
                            str += ((JSONObject) new JSONTokener(extContentStr).nextValue()).getString("TLS") + ",";
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return str;
    }

    /**
     * Returns an empty string when data is not a JSON object, lacks any of FV, SW, ZW, TLS or VT,
     * or has an FV other than TicketingManager.getFormatVersion. Otherwise the XML carries config
     * values, the escaped names and the station numbers of the start section's origin and the end
     * section's destination, the raw SW, ZW and VT values, and the TLS list from collectTariffTls.
     */
    public static String buildAuskunftRequest(Connection connection, String data) {
        String sw, zw, tls, vt;
        try {
            JSONObject jsonObj = (JSONObject) new JSONTokener(data).nextValue();
            String fv = jsonObj.getString("FV");
            if (!TicketingManager.getFormatVersion().equals(fv)) {
                return "";
            }
            sw = jsonObj.getString("SW");
            zw = jsonObj.getString("ZW");
            tls = jsonObj.getString("TLS");
            vt = jsonObj.getString("VT");
        } catch (Exception e) {
            return "";
        }

        // Defaults to the whole trip, first to last section. Each end is replaced only by a
        // non-negative bound from firstAndLastStopIndexes. Example: 4 sections and range {1, -1} give
        // start 1 and end 3.
        int conSec = connection.getSectionCount() - 1;
        int[] conGS = ConnectionUtils.firstAndLastStopIndexes(connection);
        int start = 0;
        if (conGS != null && conGS[0] >= 0) {
            start = conGS[0];
        }
        if (conGS != null && conGS[1] >= 0) {
            conSec = conGS[1];
        }

        // Built by plain concatenation. Only the two point names pass through escapeXml; config
        // strings and JSON values go in as they are.
        String request = "<getVBAuskunftIDRequest>";
        request += "<eingabePortalTyp>1</eingabePortalTyp>";
        request += "<ausgabePortalTyp>1</ausgabePortalTyp>";
        request += "<systemName>"
                + AppConfig.getInstance2().getStringOrDefault("TICKET_HTD_SYSTEMNAME", "")
                + "</systemName>";
        request += "<systemVersion>" + AppUtils.getAppVersionName(true) + "</systemVersion>";
        request += "<appId>"
                + AppConfig.getInstance2().getStringOrDefault("TICKET_HTD_APPID", "")
                + "</appId>";
        request += "<tarifnetzKennung>"
                + AppConfig.getInstance2().getStringOrDefault("TICKET_HTD_KENNUNG", "")
                + "</tarifnetzKennung>";
        request += "<kvp>" + getKvp() + "</kvp>";
        request += "<pv>" + getPv() + "</pv>";
        request += "<start>";
        request += "<pointText>"
                + escapeXml(connection.getSection(start).getOrigin().getLocation().getName())
                + "</pointText>";
        request += "<pointId>"
                + connection.getSection(start).getOrigin().getLocation().getStationNumber()
                + "</pointId>";
        request += "<nrUniversalType>" + sw + "</nrUniversalType>";
        request += "</start>";
        request += "<ziel>";
        request += "<pointText>"
                + escapeXml(connection.getSection(conSec).getDestination().getLocation().getName())
                + "</pointText>";
        request += "<pointId>"
                + connection.getSection(conSec).getDestination().getLocation().getStationNumber()
                + "</pointId>";
        request += "<nrUniversalType>" + zw + "</nrUniversalType>";
        request += "</ziel>";
        request += "<gebiet>" + collectTariffTls(connection) + "</gebiet>";
        request += "<zwischenpunkte>";
        request += "<nrUniversalType>" + vt + "</nrUniversalType>";
        request += "</zwischenpunkte>";
        request += "</getVBAuskunftIDRequest>";
        return request;
    }

    /**
     * objArr[0] is the Integer action and objArr[1] its argument: 1 passes an Auskunft request
     * string, 2 a favorite number and 3 a topseller number, each with its own start function. Any
     * other action, or an unsynced provider, launches nothing.
     */
    @Override
    public void execute(Object... objArr) {
        if (objArr == null || objArr.length < 1) {
            return;
        }
        if (!isSynced()) {
            return;
        }
        ExternalConnector connector = new ExternalConnector();
        connector.setInitialKvp(getKvp());
        connector.setDoUpdate(false);
        Intent intent = new Intent();
        intent.setClass(this.activity, HTDActivity.class);

        int action = (Integer) objArr[0];
        switch (action) {
            case 1: {
                String coni = (String) objArr[1];
                connector.setStartFunction(40);
                connector.setAuskunftRequest(coni);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);
                this.activity.startActivity(intent);
            }
            break;
            case 2: {
                int favorit = (Integer) objArr[1];
                connector.setFavorit(favorit);
                connector.setStartFunction(30);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);
                this.activity.startActivity(intent);
            }
            break;
            case 3: {
                int topseller = (Integer) objArr[1];
                connector.setTopseller(topseller);
                connector.setStartFunction(71);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);
                this.activity.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public ProviderType getType() {
        return ProviderType.NORLALIN_HANDY_TICKET;
    }

    /**
     * Only actions 2 and 3 start an activity. 3 opens HTDActivity and yields the favorites from
     * the code 60 result. 2 first asks for the last location and then opens HTDHiddenActivity,
     * yielding the topsellers from code 70. Returns null when not synced or for action 0 or 1;
     * otherwise it waits for the ResultWaiter.
     */
    @Override
    public Object fetchResult(int action) {
        if (!isSynced()) {
            return null;
        }

        ExternalConnector connector = new ExternalConnector();
        connector.setInitialKvp(getKvp());
        connector.setDoUpdate(false);
        Intent intent = new Intent();

        // Registered before any activity starts, so a result cannot arrive while no listener is in
        // place.
        ResultWaiter waiter = new ResultWaiter();
        ((ResultListenerRegistry) this.activity).addResultListener(waiter);

        switch (action) {
            case 3: {
                intent.setClass(this.activity, HTDActivity.class);
                connector.setStartFunction(60);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);
                // With 60 set, the waiter ignores callbacks of any other request code.
                waiter.setRequestCode(60);
                this.activity.startActivityForResult(intent, 60);
                break;
            }
            case 2: {
                intent.setClass(this.activity, HTDHiddenActivity.class);
                connector.setStartFunction(70);
                LocationService locationService = LocationServiceFactory.getLocationService(this.activity);
                // The intent is launched only inside this callback, so the location lookup always
                // finishes first. A null last location leaves out the coordinate, and the third
                // element is always 0.0.
                locationService.getLastLocation(lastPos -> {
                    if (lastPos != null) {
                        double[] geoPos = new double[3];
                        geoPos[0] = lastPos.getLatitudeDouble();
                        geoPos[1] = lastPos.getLongitudeDouble();
                        geoPos[2] = 0.0;
                        connector.setGeoCoordinate(geoPos);
                    }
                    intent.putExtra("EXTERNAL_CONNECTOR", connector);
                    waiter.setRequestCode(70);
                    this.activity.startActivityForResult(intent, 70);
                });
                break;
            }
            case 0:
            case 1:
                return null;
            default:
                break;
        }

        // Blocks until onActivityResult sets done; the listener is removed only after that.
        Object result = waiter.waitForResult();
        ((ResultListenerRegistry) this.activity).removeResultListener(waiter);

        return result;
    }

    /**
     * Does nothing when already synced. Otherwise it runs syncTickets on a new thread, since
     * syncTickets blocks until the hidden activity returns. Each call made while unsynced starts
     * another thread.
     */
    @Override
    public void refreshAsync(Object... params) {
        if (isSynced()) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                syncTickets();
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Accepts a ticket only when the provider is synced and the ticket's JSON has an FV equal to
     * the format version. For example, {"FV":"VBB-1"} passes, while text that is not a JSON object
     * or has no FV fails.
     */
    @Override
    public boolean checkTicket(String ticket, String aux) {
        if (!isSynced()) {
            return false;
        }

        try {
            JSONObject jsonObj = (JSONObject) new JSONTokener(ticket).nextValue();
            String fv = jsonObj.getString("FV");
            if (!TicketingManager.getFormatVersion().equals(fv)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Screen 2 requests a location with an interval of 10000, and LocationCallback opens the
     * ticket view once a position, error or timeout arrives. Screens 0, 1, 3 and 4 start
     * HTDActivity directly with their own start function, and other values do nothing. No sync
     * check applies here.
     */
    @Override
    public void openScreen(int screen) {
        if (screen == 2) {
            LocationService locationService = LocationServiceFactory.getLocationService(this.activity);

            locationService.requestLocation(new PositioningRequest(new LocationCallback())
                    .setInterval(10000));
            return;
        }

        ExternalConnector connector = new ExternalConnector();
        connector.setInitialKvp(getKvp());
        connector.setDoUpdate(false);
        Intent intent = new Intent();
        intent.setClass(this.activity, HTDActivity.class);

        switch (screen) {
            case 1: {
                connector.setStartFunction(2);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);
                this.activity.startActivity(intent);
            }
            break;
            case 0: {
                connector.setStartFunction(24);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);
                this.activity.startActivity(intent);
            }
            break;
            case 3: {
                connector.setStartFunction(3);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);
                this.activity.startActivity(intent);
            }
            break;
            case 4: {
                connector.setStartFunction(1);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);
                this.activity.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only action 3 launches an activity: it passes params[1] as the favorite with start function
     * 31, then blocks until a result arrives and drops it. TicketListFragment calls this from
     * deleteTicketAsync.
     */
    public void openTicketForResult(Object... params) {
        if (params == null || params.length < 1) {
            return;
        }
        ExternalConnector connector = new ExternalConnector();
        connector.setInitialKvp(getKvp());
        connector.setDoUpdate(false);
        Intent intent = new Intent();
        intent.setClass(this.activity, HTDActivity.class);

        // Its request code stays 0, so the first result callback of any request code ends the
        // wait.
        ResultWaiter waiter = new ResultWaiter();
        ((ResultListenerRegistry) this.activity).addResultListener(waiter);

        int action = (Integer) params[0];
        switch (action) {
            case 3:
                int favorit = (Integer) params[1];
                connector.setFavorit(favorit);
                connector.setStartFunction(31);
                intent.putExtra("EXTERNAL_CONNECTOR", connector);

                this.activity.startActivityForResult(intent, 31);
                break;
        }

        waiter.waitForResult();

        ((ResultListenerRegistry) this.activity).removeResultListener(waiter);
    }

    /**
     * True only when the stored MAP_TICKET_SYNC_VERSION equals the configured
     * TICKET_HTD_SYNC_VERSION. syncTickets stores 0 after a failed run.
     */
    public boolean isSynced() {
        return ticketStatus.contains("MAP_TICKET_SYNC_VERSION")
                && ticketStatus.get("MAP_TICKET_SYNC_VERSION").equals(
                AppConfig.getInstance2().getString("TICKET_HTD_SYNC_VERSION"));
    }

    /**
     * Checks only that a first parameter exists and that the provider is synced; the parameter
     * values are not inspected.
     */
    public boolean canExecute(Object... params) {
        if (params == null || params.length < 1) {
            return false;
        }
        if (!isSynced()) {
            return false;
        }

        return true;
    }

    /**
     * Starts HTDActivity with start function 10. The exact pair 0.0, 0.0 sends no coordinate. Any
     * other pair, even one with a single zero, is sent with 0.0 as the third element.
     */
    public final void openTicketWithGeo(double lat, double lon) {
        ExternalConnector connector = new ExternalConnector();
        connector.setInitialKvp(getKvp());
        connector.setDoUpdate(false);
        Intent intent = new Intent();
        intent.setClass(this.activity, HTDActivity.class);

        connector.setStartFunction(10);

        if (lat != 0.0 || lon != 0.0) {
            double[] geoPos = new double[3];
            geoPos[0] = lat;
            geoPos[1] = lon;
            geoPos[2] = 0.0;
            connector.setGeoCoordinate(geoPos);
        }

        intent.putExtra("EXTERNAL_CONNECTOR", connector);
        this.activity.startActivity(intent);
    }

    /**
     * One-shot bridge from the activity's result callback to a blocked thread. onActivityResult
     * picks the result by request code and sets done under the monitor, and waitForResult waits
     * until done. With requestCode 60 or 70 the waiter ignores other codes. With the default 0 the
     * first callback of any code ends the wait, and codes other than 60, 70, 50 and 31 end it with
     * a null result.
     */
    public class ResultWaiter implements ActivityResultListener {

        public Object result;
        public boolean done;
        public int requestCode;

        public ResultWaiter() {
            this.result = null;
            this.done = false;
            this.requestCode = 0;
        }

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            if ((this.requestCode == 60 && code != 60) ||
                    (this.requestCode == 70 && code != 70)) {
                return;
            }

            if (code == 60) {
                if (data != null && data.getExtras() != null) {
                    ExternalConnector retData = (ExternalConnector) data.getSerializableExtra("EXTERNAL_CONNECTOR");
                    if (retData != null) {
                        this.result = retData.getFavoriten();
                    }
                }
            } else if (code == 70) {
                if (data != null && data.getExtras() != null) {
                    ExternalConnector retData = (ExternalConnector) data.getSerializableExtra("EXTERNAL_CONNECTOR");
                    if (retData != null) {
                        this.result = retData.getTopsellers();
                    }
                }
            } else if (code == 50) {
                if (data != null && data.getExtras() != null) {
                    ExternalConnector retData = (ExternalConnector) data.getSerializableExtra("EXTERNAL_CONNECTOR");
                    if (retData != null) {
                        this.result = retData.getResult();
                    }
                }
            } else if (code == 31) {
                if (data != null) {
                    ExternalConnector retData = (ExternalConnector) data.getSerializableExtra("EXTERNAL_CONNECTOR");
                    if (retData != null) {
                        this.result = retData.getResult();
                    }
                }
            }

            // done is set and waiters are woken under the same monitor that waitForResult holds,
            // so a notify cannot slip in between its check of done and its wait.
            synchronized (this) {
                this.done = true;
                this.notifyAll();
            }
        }

        public Object waitForResult() {
            synchronized (this) {
                while (!done) {
                    try {
                        // Interrupts are swallowed and the loop waits again, so only a result
                        // callback ends the wait.
                        wait();
                    } catch (InterruptedException e) {
                        /* ignore */
                    }
                }
            }

            return this.result;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    /**
     * Every outcome opens the ticket view. A found position passes its coordinates, while error
     * and timeout pass 0.0, 0.0 so that no coordinate is sent.
     */
    public class LocationCallback implements LocationListener2 {

        @Override
        public void onLocationFound(final GeoPositioning pos) {
            HandyTicketProvider.handleLocation(HandyTicketProvider.this,
                    pos.getLatitudeDouble(), pos.getLongitudeDouble());
        }

        @Override
        public void onError(LocationError error) {
            HandyTicketProvider.handleLocation(HandyTicketProvider.this, 0.0, 0.0);
        }

        @Override
        public void onTimeout() {
            HandyTicketProvider.handleLocation(HandyTicketProvider.this, 0.0, 0.0);
        }
    }

    /**
     * Runs start function 50 in HTDHiddenActivity with updating enabled and blocks for the result.
     * It then stores the configured sync version (default 0) on success, or 0 on failure, under
     * MAP_TICKET_SYNC_VERSION, which isSynced compares. refreshAsync calls it on a thread of its
     * own.
     */
    public void syncTickets() {
        ExternalConnector connector = new ExternalConnector();
        connector.setInitialKvp(getKvp());
        connector.setDoUpdate(true);
        connector.setStartFunction(50);

        Intent intent = new Intent();
        intent.setClass(this.activity, HTDHiddenActivity.class);
        intent.putExtra("EXTERNAL_CONNECTOR", connector);

        // requestCode stays 0, so any result callback ends this wait, but only a code 50 callback
        // fills the result.
        ResultWaiter waiter = new ResultWaiter();
        ((ResultListenerRegistry) this.activity).addResultListener(waiter);

        this.activity.startActivityForResult(intent, 50);

        // Only an Integer 1 as the code 50 result counts as success.
        boolean success = Integer.valueOf(1).equals(waiter.waitForResult());

        StorageFacade.openStore("MAP_TICKET_STATUS").put("MAP_TICKET_SYNC_VERSION", success
                ? AppConfig.getInstance2().getStringOrDefault("TICKET_HTD_SYNC_VERSION", "0")
                : "0");

        ((ResultListenerRegistry) this.activity).removeResultListener(waiter);
    }
}
