package de.talnolor.data.app;

import android.content.Context;

import com.google.gson.Gson;

import de.talnolor.common.R;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.AppUtils;

/**
 * Class that stores and retrieves the cached clientInfo object using a KeyValueStore.
 *
 * The object is ONLY stored if the clientInfo versionState is not {@link ClientInfo.ClientInfoState#OK}.
 *
 * When loading a ClientInfo object, the cached app version and language must match the current ones.
 * Otherwise the cache entry is removed and a ClientInfo with state OK is returned.
 */
public class ClientInfoStore {

    /**
     * The JSON form kept in the store. The app version and language recorded at save time let
     * loadClientInfo detect a stale entry.
     */
    public static class CachedClientInfo {
        protected int appVersion;
        protected String language;
        protected ClientInfo clientInfo;

        /**
         * Private, so only this class creates it directly. Gson still builds instances
         * reflectively when parsing.
         */
        private CachedClientInfo() {
        }
    }

    public static ClientInfo loadClientInfo(Context context) {
        // Returned when no usable entry is cached.
        ClientInfo clientInfo = new ClientInfo(ClientInfo.ClientInfoState.OK, null, null);

        KeyValueStore kvstore = StorageFacade.openStore("serversideclientinfo");
        int appVersion = AppUtils.getVersionCode();
        String language = context.getString(R.string.haf_config_language_key2);
        String cachedClientInfoAsString = kvstore.get("serversideclientinfokey");

        CachedClientInfo cachedClientInfoObj = null;
        if (cachedClientInfoAsString != null) {
            // Malformed JSON is ignored. The entry then counts as stale and is removed below.
            try {
                cachedClientInfoObj = new Gson().fromJson(cachedClientInfoAsString, CachedClientInfo.class);
            } catch (Exception ignored) {
            }

            // The cached value is used only when both the version code and the language match the
            // current ones. Anything else deletes the entry.
            if (cachedClientInfoObj != null && appVersion == cachedClientInfoObj.appVersion && language.equals(cachedClientInfoObj.language)) {
                clientInfo = cachedClientInfoObj.clientInfo;
            } else {
                if (kvstore.contains("serversideclientinfokey")) {
                    kvstore.remove("serversideclientinfokey");
                }
            }
        }
        return clientInfo;
    }

    public static void saveClientInfo(Context context, ClientInfo clientInfo) {
        KeyValueStore kvstore = StorageFacade.openStore("serversideclientinfo");

        // Only non-OK states are persisted. Saving null or an OK state clears the entry, so the
        // next load returns the OK default.
        if (clientInfo != null && clientInfo.getVersionState() != ClientInfo.ClientInfoState.OK) {
            CachedClientInfo cachedClientInfoObj = new CachedClientInfo();
            cachedClientInfoObj.clientInfo  = clientInfo;
            cachedClientInfoObj.appVersion = AppUtils.getVersionCode();
            cachedClientInfoObj.language = context.getString(R.string.haf_config_language_key2);
            String cachedClientInfoAsString = new Gson().toJson(cachedClientInfoObj);
            kvstore.put("serversideclientinfokey", cachedClientInfoAsString);
        } else {
            if (kvstore.contains("serversideclientinfokey")) {
                kvstore.remove("serversideclientinfokey");
            }
        }
    }
}
