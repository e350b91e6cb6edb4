package de.talnolor.main;

import de.talnolor.app.MainConfig;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.ByteArrayTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class realizes the public API for online generated configuration values.
 */
public class OnlineConfiguration {
    /**
     * Created lazily on first getInstance() call; the class-level lock there keeps two threads
     * from building two instances.
     */
    private static OnlineConfiguration instance;

    public static final String ONLINECONFIG = "ONLINECONFIG";

    private Hashtable configValues = null;

    /**
     * private constructor for the singleton class
     */
    private OnlineConfiguration() {
        loadConfig();
    }

    public static synchronized OnlineConfiguration getInstance() {
        if (instance == null) {
            instance = new OnlineConfiguration();
        }
        return instance;
    }

    /**
     * used to split the given URL to host an path
     *
     * @param map    target table
     * @param prefix key prefix, "-HOST" and "-PATH" are appended
     * @param url    the URL to split
     */
    private void putHostAndPath(Hashtable<String, String> map, String prefix, String url) {
        int pos = url.indexOf('/', 10);
        String path;
        String host;

        // With no slash, the whole URL is the host and the path is empty.
        if (pos == -1) {
            host = url;
            path = "";
        } else {
            host = url.substring(0, pos);
            path = url.substring(pos, url.length());
        }

        map.put(prefix + "-HOST", host);
        map.put(prefix + "-PATH", path);
    }

    /**
     * load the given online configuration or use the values from the client
     * configuration.
     */
    private void loadConfig() {
        // Stored online values are used unless OVERRIDE_ONLINECONFIG is present and false. When
        // the key is absent, online stays true.
        boolean online = false;

        if (!MainConfig.getInstance().containsKey("OVERRIDE_ONLINECONFIG") ||
                MainConfig.getInstance().getBool("OVERRIDE_ONLINECONFIG", true)) {
            online = true;
        }

        Hashtable<String, String> table = new Hashtable<>();
        MapStorage onlineConfigStore = StorageFactory.getMap(ONLINECONFIG);
        String url;

        //
        // The online configuration is written in a MapStorage object.
        //
        if (online && onlineConfigStore.containsKey("QUERY-HOST")) {
            table.put("QUERY-HOST", onlineConfigStore.get("QUERY-HOST"));
            table.put("QUERY-PATH", onlineConfigStore.get("QUERY-PATH"));
        } else {
            url = MainConfig.getInstance().getString("BASE_QUERY");
            if (url != null) {
                putHostAndPath(table, "QUERY", url);
            }
        }

        if (online && onlineConfigStore.containsKey("QUERYSECURE-HOST")) {
            table.put("QUERYSECURE-HOST",
                    onlineConfigStore.get("QUERYSECURE-HOST"));
            table.put("QUERYSECURE-PATH",
                    onlineConfigStore.get("QUERYSECURE-PATH"));
        } else {
            // QUERYSECURE falls back to BASE_QUERY, the same client entry as QUERY.
            url = MainConfig.getInstance().getString("BASE_QUERY");
            if (url != null) {
                putHostAndPath(table, "QUERYSECURE", url);
            }
        }

        if (online && onlineConfigStore.containsKey("QUERYP2W-HOST")) {
            table.put("QUERYP2W-HOST",
                    onlineConfigStore.get("QUERYP2W-HOST"));
            table.put("QUERYP2W-PATH",
                    onlineConfigStore.get("QUERYP2W-PATH"));
        } else {
            url = MainConfig.getInstance().getString("BASE_QUERYP2W");
            if (url != null) {
                putHostAndPath(table, "QUERYP2W", url);
            }
        }

        if (online && onlineConfigStore.containsKey("DEEPLINKMOBIL-HOST")) {
            table.put("DEEPLINKMOBIL-HOST",
                    onlineConfigStore.get("DEEPLINKMOBIL-HOST"));
            table.put("DEEPLINKMOBIL-PATH",
                    onlineConfigStore.get("DEEPLINKMOBIL-PATH"));
        } else {
            url = MainConfig.getInstance().getString("BASE_DEEPLINKMOBIL");
            if (url != null) {
                putHostAndPath(table, "DEEPLINKMOBIL", url);
            }
        }

        // WALLET, ESUITE, MVVTEASER and the keys below are stored as plain values and are not
        // split into host and path.
        if (online && onlineConfigStore.containsKey("WALLET")) {
            table.put("WALLET", onlineConfigStore.get("WALLET"));
        } else {
            url = MainConfig.getInstance().getString("BASE_WALLET_ENABLE");
            if (url != null) {
                table.put("WALLET", url);
            }
        }

        if (online && onlineConfigStore.containsKey("ESUITEPUSH-HOST")) {
            table.put("ESUITEPUSH-HOST",
                    onlineConfigStore.get("ESUITEPUSH-HOST"));
            table.put("ESUITEPUSH-PATH",
                    onlineConfigStore.get("ESUITEPUSH-PATH"));
        } else {
            url = MainConfig.getInstance().getString("BASE_ESUITEPUSH");
            if (url != null) {
                putHostAndPath(table, "ESUITEPUSH", url);
            }
        }

        if (online && onlineConfigStore.containsKey("ESUITE")) {
            table.put("ESUITE", onlineConfigStore.get("ESUITE"));
        } else {
            url = MainConfig.getInstance().getString("BASE_ESUITE_ENABLE");
            if (url != null) {
                table.put("ESUITE", url);
            }
        }

        if (online && onlineConfigStore.containsKey("MVVTEASER")) {
            table.put("MVVTEASER", onlineConfigStore.get("MVVTEASER"));
        } else {
            url = MainConfig.getInstance().getString("BASE_MVVTEASER_ENABLE");
            if (url != null) {
                table.put("MVVTEASER", url);
            }
        }

        if (online && onlineConfigStore.containsKey("TRACKING")) {
            table.put("TRACKING", onlineConfigStore.get("TRACKING"));
        } else {
            url = MainConfig.getInstance().getString("BASE_TRACKING");
            if (url != null) {
                table.put("TRACKING", url);
            }
        }

        if (online && onlineConfigStore.containsKey("LAGEPLAN")) {
            table.put("LAGEPLAN", onlineConfigStore.get("LAGEPLAN"));
        } else {
            url = MainConfig.getInstance().getString("BASE_LAGEPLAN");
            if (url != null) {
                table.put("LAGEPLAN", url);
            }
        }

        if (online && onlineConfigStore.containsKey("BHFPLAENEKONFIG")) {
            table.put("BHFPLAENEKONFIG", onlineConfigStore.get("BHFPLAENEKONFIG"));
        } else {
            url = MainConfig.getInstance().getString("BASE_BHFPLAENEKONFIG");
            if (url != null) {
                table.put("BHFPLAENEKONFIG", url);
            }
        }

        if (online && onlineConfigStore.containsKey("BIKECAR")) {
            table.put("BIKECAR", onlineConfigStore.get("BIKECAR"));
        } else {
            url = MainConfig.getInstance().getString("BASE_BIKECAR");
            if (url != null) {
                table.put("BIKECAR", url);
            }
        }

        if (online && onlineConfigStore.containsKey("GISHOST")) {
            table.put("GISHOST", onlineConfigStore.get("GISHOST"));
        } else {
            url = MainConfig.getInstance().getString("BASE_GISHOST", null);
            if (url != null) {
                table.put("GISHOST", url);
            }
        }

        if (online && onlineConfigStore.containsKey("HAITI")) {
            table.put("HAITI", onlineConfigStore.get("HAITI"));
        } else {
            url = MainConfig.getInstance().getString("BASE_HAITI", null);
            if (url != null) table.put("HAITI", url);
        }

        // The table is swapped in whole. Keys with neither a stored nor a client value are absent
        // rather than null.
        configValues = table;
    }

    /**
     * Replace all occurrences of the online configuration keys, written as
     * &lt;'key'&gt; or __'key'__, by their values.
     * <p>
     * A slash at the start or end of a value is dropped if the URL already has one
     * next to the placeholder, to avoid double slashes in the URL.
     *
     * @param stringOrg the URL containing placeholders
     * @return the URL with all known placeholders replaced
     */
    public synchronized String replaceURL(String stringOrg) {
        String stringRep;
        String config;

        //
        // reload the online configuration
        //
        loadConfig();

        // Because of the reload above, the latest stored values apply. Hashtable key order is
        // unspecified, and only the first occurrence of each placeholder is replaced.
        Enumeration e = configValues.keys();
        while (e.hasMoreElements()) {
            config = (String) e.nextElement();
            stringRep = (String) configValues.get(config);

            String HOST = "<" + config + ">";
            int pos = stringOrg.indexOf(HOST);
            if (pos >= 0) {
                stringOrg = replacePlaceholder(stringOrg, HOST, stringRep, pos);
            }

            String PATH = "__" + config + "__";
            pos = stringOrg.indexOf(PATH);
            if (pos >= 0) {
                stringOrg = replacePlaceholder(stringOrg, PATH, stringRep, pos);
            }
        }

        // a substituted host carrying its own scheme leaves two schemes, so the first one is dropped
        int first = stringOrg.indexOf("://");
        int next = first == -1 ? -1 : stringOrg.indexOf("://", first + 3);
        if (next != -1 && stringOrg.substring(first + 3, next).matches("[A-Za-z0-9+.-]*")) {
            stringOrg = stringOrg.substring(first + 3);
        }

        return stringOrg;
    }

    /**
     * Replace a place holder.
     *
     * @param stringOrg the URL
     * @param HOST      the placeholder
     * @param stringRep the replacement
     * @param pos       position of the placeholder in the URL
     * @return the URL with the placeholder replaced
     */
    private String replacePlaceholder(String stringOrg, String HOST, String stringRep, int pos) {
        // Example: "a/__QUERY-PATH__" with the value "/bin" gives "a/bin", not "a//bin".
        if (stringRep.length() > 0 && stringRep.charAt(0) == '/'
                && pos > 0 && stringOrg.charAt(pos - 1) == '/') {
            stringRep = stringRep.substring(1);
        }

        // The bounds check keeps charAt from reading past the end when the placeholder ends the
        // URL.
        if (stringRep.length() > 0
                && stringRep.charAt(stringRep.length() - 1) == '/'
                && HOST.length() + pos < stringOrg.length()
                && stringOrg.charAt(HOST.length() + pos) == '/') {
            stringRep = stringRep.substring(0, stringRep.length() - 1);
        }

        stringOrg = stringOrg.substring(0, pos) + stringRep
                + stringOrg.substring(pos + HOST.length());
        return stringOrg;
    }

    /**
     * check if the wallet is available at the server
     *
     * @return true if the wallet is available, false otherwise
     */
    public synchronized boolean isWalletAvailable() {
        // Only "1" or "yes" in any letter case counts as available. A missing key or any other
        // value gives false.
        String val = (String) configValues.get("WALLET");
        return val != null && (val.equals("1") || val.toLowerCase().equals("yes"));
    }

    /**
     * check if the eSuite is available at the server
     *
     * @return true if the eSuite is available, false otherwise
     */
    public synchronized boolean isESuiteAvailable() {
        String val = (String) configValues.get("ESUITE");
        return val != null && (val.equals("1") || val.toLowerCase().equals("yes"));
    }

    /**
     * @return true if the MVV Teaser is active at the server
     */
    public synchronized boolean isMvvTeaserActive() {
        String val = (String) configValues.get("MVVTEASER");
        return val != null && (val.equals("1") || val.toLowerCase().equals("yes"));
    }

    /**
     * write the last requested online configuration to the storage object.
     * <p>
     * throws Exception If an error is occurred while decoding the byte array or some of the
     *                  required entries are missing.
     */
    public synchronized void writeconfig(byte[] data, String baseurlUsed) throws Exception {
        // QUERY, QUERYSECURE, QUERYP2W, DEEPLINKMOBIL and WALLET are required, and ESUITEPUSH and
        // ESUITE are optional. Nothing is written to storage until every required key has been
        // checked.
        try {
            Map<String, String> map = ByteArrayTools.byteArrayToMap(data);

            if (map == null) {
                throw new Exception("config malformated or empty");
            }

            Hashtable<String, String> table = new Hashtable<>();

            if (map.containsKey("QUERY")) {
                putHostAndPath(table, "QUERY", map.get("QUERY"));
            } else {
                throw new Exception("QUERY missing");
            }

            if (map.containsKey("QUERYSECURE")) {
                putHostAndPath(table, "QUERYSECURE", map.get("QUERYSECURE"));
            } else {
                throw new Exception("QUERYSECURE missing");
            }

            if (map.containsKey("QUERYP2W")) {
                putHostAndPath(table, "QUERYP2W", map.get("QUERYP2W"));
            } else {
                throw new Exception("QUERYP2W missing");
            }

            if (map.containsKey("DEEPLINKMOBIL")) {
                putHostAndPath(table, "DEEPLINKMOBIL", map.get("DEEPLINKMOBIL"));
            } else {
                throw new Exception("DEEPLINKMOBIL missing");
            }

            if (map.containsKey("WALLET")) {
                table.put("WALLET", map.get("WALLET"));
            } else {
                throw new Exception("WALLET missing");
            }

            if (map.containsKey("ESUITEPUSH")) {
                putHostAndPath(table, "ESUITEPUSH", map.get("ESUITEPUSH"));
            }

            if (map.containsKey("ESUITE")) {
                table.put("ESUITE", map.get("ESUITE"));
            }

            //
            // Everything is alright, so write the data to the online config storage object.
            //
            MapStorage onlineConfigStore = StorageFactory.getMap(ONLINECONFIG);
            // Storage is not cleared first, so stored keys not in this table, such as an earlier
            // ESUITE, remain.
            Enumeration<String> keys = table.keys();
            String key;

            while (keys.hasMoreElements()) {
                key = keys.nextElement();
                onlineConfigStore.put(key, table.get(key));
            }

            // Reload so configValues holds the stored values together with the client-config
            // fallbacks.
            loadConfig();

            //
            // Always store the url used in this session.
            //
            onlineConfigStore.put("baseurl", baseurlUsed);

        } catch (Exception x) {
            // This also catches the exceptions thrown above. Any failure wipes all stored online
            // values, including baseurl, falls back to the client configuration and rethrows.
            x.printStackTrace();
            // reset online configuration
            StorageFactory.getMap(ONLINECONFIG).clear();
            loadConfig();
            throw x;
        }
    }

    /**
     * @return the requested online configuration URL (config.bin) for the current stored online
     * configuration or if no such entry is stored the base config URL from the
     * client configuration file.
     */
    public synchronized String getBaseURL() {
        MapStorage onlineConfigStore = StorageFactory.getMap(ONLINECONFIG);
        String url;

        // Returns null if neither storage nor the client configuration has an entry.
        if (onlineConfigStore.containsKey("baseurl")) {
            return onlineConfigStore.get("baseurl");
        } else {
            url = MainConfig.getInstance().getString("BASE_CONFIG_URL");
            return url;
        }
    }

    /**
     * purge the online configuration
     */
    public synchronized void reset() {
        // Clearing storage before reloading makes loadConfig use only the client configuration.
        StorageFactory.getMap(ONLINECONFIG).clear();
        loadConfig();
    }
}
