/*
 * Holds the variables of a ticket dialog: a HashStack whose lookups fall back to a persistent XML
 * store, plus built-in variables whose names start with an underscore. Callers fill connection,
 * favorite, booking, ticket and menu values through setters, and dialog code reads them back by
 * name through systemRetrieve. Ten runtime slots sit in a static array that every instance shares
 * and resetVar clears, while ten persistent slots go to a storage map and outlive the store.
 * createFirstDialog starts the dialog screen for the screen ID given at construction.
 */
package de.talnolor.ticketing.dialogsprache;

import android.util.Log;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.net.UrlFactory;
import de.talnolor.storage.StorageFactory;
import de.talnolor.ticketing.dialogsprache.screen.DialogScreen;
import de.talnolor.ticketing.dialogsprache.screen.TicketListScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.userid.UserIdHelper;

import java.util.Enumeration;
import java.util.Iterator;

/***
 * BasicStore holds the current state of the ticket wizard. Runtime variables are kept in memory,
 * persistent variables are written to the storage on change
 */
public class BasicStore extends HashStack {

    private TalnolorContext talnolorContext;

    /**
     * Mapped to a screen name by DialogManager when the first dialog is created.
     */
    private int screenId;

    private String connectionUrl = null;
    private String startName = null;
    private String destName = null;
    private String favoriteCode = null;
    private String favoriteXml = null;
    private String bookingContext = null;
    private String ticketDescription = null;
    private String ticketPriceText = null;
    private String menuContext = null;
    /**
     * Name of the storage map holding the ten persistent slots, keyed by the slot digit.
     */
    public static final String RMS_STORE_PERSISTENT_VARS = "ticketpersvars";

    /**
     * Static, so all stores share the same ten slots; the index is the digit that ends a
     * _runtime.var name.
     */
    private static String[] runtimeVars = new String[10];
    private String serverFault;

    /**
     * Last timestamp handed out by getCachedCalendar; null until a time or date variable is first
     * read.
     */
    private MyCalendar lastCalendar = null;

    /**
     * Second lookup source for retrieveLocal and the source of the object IDs listed by
     * buildIddata.
     */
    private RMSXmlStorage persistentStore;

    private String iteratorName;

    public BasicStore(TalnolorContext talnolorContext, int screenId) {
        super(null);
        this.talnolorContext = talnolorContext;
        this.screenId = screenId;
        persistentStore = new RMSXmlStorage(talnolorContext);
        iteratorName = null;

    }

    public DialogScreen createFirstDialog(TalnolorView parent) {
        return createFirstDialog(parent, null);
    }

    public DialogScreen createFirstDialog(TalnolorView parent, HashStack parentStack) {
        // With a parent stack the new dialog stack is built on it; otherwise it is built on this
        // store.
        HashStack stack = (parentStack != null) ? new HashStack(parentStack) : new HashStack(this);
        return new DialogScreen(talnolorContext, parent,
                new DialogManager(talnolorContext).screenNamefromID(screenId), stack);
    }

    @Override
    public RMSXmlStorage getPersistentStore() {
        return persistentStore;
    }

    @Override
    public void setIterator(String name) {
        iteratorName = name;
    }

    @Override
    public void setServerFault(String fault) {
        serverFault = fault;
    }

    @Override
    public String retrieveLocal(String varName) {
        /* first look into the hash store*/
        String rtv = super.retrieveLocal(varName);
        // A non-null value in the in-memory stack hides any persistent value of the same name.
        if (rtv != null) {
            return rtv;
        }

        /* now try the persistent store*/
        return persistentStore.getStringByContent(varName);
    }

    /**
     * Reuses the last calendar while it is younger than cacheInterval milliseconds, so reads close
     * together see one time. With 500, a read 300 ms after the cached one gets the cached value
     * and a read 600 ms after gets a new one; a negative age, as after the clock is set back, also
     * forces a new one.
     */
    private MyCalendar getCachedCalendar(int cacheInterval) {
        MyCalendar now = new MyCalendar();
        if ((lastCalendar == null) || ((now.getTimeInMillis() - lastCalendar.getTimeInMillis()) >= cacheInterval)
                || ((now.getTimeInMillis() - lastCalendar.getTimeInMillis())) < 0) {
            lastCalendar = now;
        }
        return lastCalendar;
    }

    /**
     * Resolves built-in names by exact match or by prefix and returns null for any name it does
     * not know.
     */
    public String systemRetrieve(String varName) {
        if (varName.equals("_iter")) {
            return iteratorName;
        }
        if (varName.equals("_server.fault")) {
            return serverFault;
        }
        if (varName.equals("_")) {
            return buildIddata();
        }
        if (varName.equals("_current.time")) {
            // All time and date reads share one cached calendar; the time with seconds accepts one
            // up to 500 ms old, the others up to 30 s.
            return getCachedCalendar(30000).getISO8601Time();
        }
        if (varName.equals("_current.time_s")) {
            return getCachedCalendar(500).getTalnolorRequestTime(true);
        }
        if (varName.equals("_current.date")) {
            return getCachedCalendar(30000).getISO8601Date();
        }
        if (varName.equals("_con.xmlurl")) {
            return connectionUrl;
        }
        if (varName.equals("_con.start.name")) {
            return startName;
        }
        if (varName.equals("_con.dest.name")) {
            return destName;
        }
        if (varName.equals("_jad.userid")) {
            return getJadUserID();
        }
        if (varName.equals("_idMenu")) {
            return menuContext;
        }
        if (varName.equals("_jad.b2b")) {
            String verName = AppUtils.getVersionName(true);
            return ((verName != null) && (verName.equals("SBB Business"))) ? "1" : "0";
        }
        if (varName.equals("_fav.code")) {
            return favoriteCode;
        }
        if (varName.equals("_fav.xml")) {
            return favoriteXml;
        }
        if (varName.equals("_tkt.bkgstr")) {
            return bookingContext;
        }
        if (varName.equals("_tkt.xinfo")) {
            return ticketDescription;
        }
        if (varName.equals("_tkt.price")) {
            return ticketPriceText;
        }
        if (varName.startsWith("_runtime.var")) {
            // Only one trailing digit is accepted: _runtime.var7 has length 13 and reads slot 7,
            // while _runtime.var10 fails this check, matches nothing later and returns null.
            if ((varName.length() == 13) && (varName.charAt(12) <= '9') && (varName.charAt(12) >= '0')) {
                String result = runtimeVars[varName.charAt(12) - '0'];
                Log.d("ticket-dlg", varName + " has value \"" + result + "\"");
                return result;
            }
        }
        if (varName.startsWith("_persistent.var")) {
            if ((varName.length() == 16) && (varName.charAt(15) <= '9') && (varName.charAt(15) >= '0')) {
                // The slot digit is itself the storage key, so _persistent.var3 reads key "3"
                // written by setPersistentVar(3, ...).
                String result = StorageFactory.getMap(RMS_STORE_PERSISTENT_VARS).get("" + varName.charAt(15));
                Log.d("ticket-dlg", varName + " has value \"" + result + "\"");
                return result;
            }
        }
        if (varName.startsWith("_config.")) {
            // The eight-character prefix is dropped, so _config.foo reads the config key
            // TICKET_CONFIG_foo.
            return TalnolorConfig.getInstance().getString("TICKET_CONFIG_" + varName.substring(8));
        }
        if (varName.equals("_lang")) {
            return talnolorContext.getContext().getResources().getString(R.string.haf_config_language_key2);
        }

        if (varName.equals("_updateURL")) {
            String updateUrl = TalnolorConfig.getInstance().getString("UPDATE_URL");
            updateUrl = UrlFactory.localizeUrl(talnolorContext.getContext(), updateUrl);
            return updateUrl;
        }
        if (varName.equals("_device.ID")) {
            return UserIdHelper.getDeviceID(talnolorContext.getContext(), true);
        }
        
        return null;
    }

    /**
     * Fixed value returned for _jad.userid.
     */
    public final static String getJadUserID() {
        return "1";
    }

    public final static String getFasttrackVersion() {
        return "2";
    }

    /**
     * Builds the text returned for "_": an iddata element whose lastservercheckdate attribute
     * falls back to a zero timestamp when none is stored, then the app and dialog versions, the
     * language key, one ticket element per known ticket ID, one object element per persistent
     * store object ID, and a device element.
     */
    private final String buildIddata() {
        StringBuffer str = new StringBuffer();
        str.append("<iddata");
        String lastServerCheckDate = StorageFactory.getMap("basicstore").get("lastservercheckdate");
        str.append(" lastservercheckdate=\"");
        if (lastServerCheckDate != null) {
            str.append(lastServerCheckDate);
        } else {
            str.append("0000-00-00T00:00:00");
        }
        str.append("\"");
        str.append(">");
        str.append("<japp id=\"" + getFasttrackVersion() + "\"/>");
        str.append("<dlg  id=\"" + new DialogManager(talnolorContext).getDialogVersion() + "\"/>");
        str.append("<lang key=\"" + talnolorContext.getContext().getResources().getString(R.string.haf_config_language_key2)
                + "\"/>");

        Iterator en = TicketListScreen.getTicketEnumeration(talnolorContext).iterator();
        while (en.hasNext()) {
            str.append("<ticket id=\"" + ((String) en.next()) + "\"/>");
        }
        Enumeration key_en = persistentStore.getObjectIDs();
        while (key_en.hasMoreElements()) {
            str.append("<object id=\"" + key_en.nextElement() + "\"/>");
        }
        str.append("<device name=\"");
        // The device name comes from a system property and is left empty when that property is not
        // set.
        String devName = System.getProperty("microedition.platform");
        if (devName != null) {
            str.append(devName);
        }
        str.append("\"/>");
        str.append("</iddata>");
        return str.toString();
    }

    /**
     * Writes the map entry that buildIddata reads for its lastservercheckdate attribute.
     */
    public static void setLastServerCheckDate(TalnolorContext talnolorContext, String date) {
        StorageFactory.getMap("basicstore").put("lastservercheckdate", date);
    }

    public void setConnectionParameters(String connLink) {
        connectionUrl = connLink;
    }

    public void setConnectionParameters(String startStationName, String destStationName) {
        startName = startStationName;
        destName = destStationName;
    }

    public void setMenuContext(String mContext) {
        menuContext = mContext;
    }

    public void setFavoriteCode(String favCode) {
        favoriteCode = favCode;
    }

    public void setFavoriteXml(String favXml) {
        favoriteXml = favXml;
    }

    public void setBookingContext(String bkgContext) {
        bookingContext = bkgContext;
    }

    public void setTicketDescription(String info) {
        ticketDescription = info;
    }

    public void setTicketPriceText(String priceText) {
        ticketPriceText = priceText;
    }

    /**
     * An index outside 0 to 9 throws IllegalArgumentException; since the array is static, the
     * value is seen by every store until resetVar.
     */
    public void setRuntimeVar(int varIndex, String value) {
        if ((varIndex >= 0) && (varIndex <= 9)) {
            Log.d("ticket-dlg", "Setting _runtime.var" + varIndex + " to value \"" + value + "\"");
            runtimeVars[varIndex] = value;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Written to storage at once under the digit key, so the value outlives this store and
     * resetVar leaves it alone.
     */
    public void setPersistentVar(int varIndex, String value) {
        if ((varIndex >= 0) && (varIndex <= 9)) {
            Log.d("ticket-dlg", "Setting _persistent.var" + varIndex + " to value \"" + value + "\"");
            StorageFactory.getMap(RMS_STORE_PERSISTENT_VARS).put("" + varIndex, value);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Clears only the ten runtime slots; persistent slots and instance fields keep their values.
     */
    public static void resetVar() {
        for (int i = 0; i < 10; i++) {
            runtimeVars[i] = null;
        }
    }
}
