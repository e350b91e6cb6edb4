/*
 * Caches a server-sent client verdict in map storage as Gson JSON, tagged with the app version
 * code and the configured language string. The getter returns the cached verdict only while both
 * tags still match the running app. Otherwise it deletes the stale entry and returns a default OK
 * verdict. The setter keeps only non-OK verdicts: storing null or OK removes the entry, so an
 * absent entry and an OK state read the same.
 */
package de.talnolor.data.app;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.common.R;
import com.google.gson.Gson;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;

public class ServersideClientInfoStorage
{
   public static @NonNull ServersideClientInfo getCurrentClientInfo(Context context)
   {
      // Returned whenever nothing valid is cached, so callers never get null.
      final ServersideClientInfo defaultClientInfo = new ServersideClientInfo(ServersideClientInfo.VersionState.OK, null, null);

      final MapStorage mapStorage = StorageFactory.getMap("serversideclientinfo");
      final int currentAppVersion = AppUtils.getVersionCode();
      final String language = context.getString(R.string.haf_config_language_key2);

      final String JSON = mapStorage.get("serversideclientinfokey");
      CachedClientInfo cachedClientInfo = null;

      if (JSON != null)
      {
         try
         {
            // A Gson parse failure leaves cachedClientInfo null, which falls through to removing
            // the entry.
            cachedClientInfo = new Gson().fromJson(JSON, CachedClientInfo.class);
         }
         catch (Exception e)
         {
            // ignore
         }

         // An entry written by another app version or under another language counts as stale; e.g.
         // cached version 41 with current version 42 is deleted and the default is returned.
         if (cachedClientInfo != null && currentAppVersion == cachedClientInfo.appVersion && language.equals(cachedClientInfo.language))
         {
            return cachedClientInfo.clientInfo;
         }
         else if (mapStorage.containsKey("serversideclientinfokey"))
         {
            mapStorage.remove("serversideclientinfokey");
         }
      }

      return defaultClientInfo;
   }

   public static void setCurrentClientInfo(@NonNull Context context, @Nullable ServersideClientInfo clientInfo)
   {
      final MapStorage mapStorage = StorageFactory.getMap("serversideclientinfo");

      // OK is what the getter returns anyway, so instead of storing it the entry is dropped.
      if (clientInfo == null || ServersideClientInfo.VersionState.OK == clientInfo.getVersionState())
      {
         if (mapStorage.containsKey("serversideclientinfokey"))
         {
            mapStorage.remove("serversideclientinfokey");
         }

         return;
      }

      final CachedClientInfo cachedClientInfo = new CachedClientInfo();
      cachedClientInfo.clientInfo = clientInfo;
      cachedClientInfo.appVersion = AppUtils.getVersionCode();
      cachedClientInfo.language = context.getString(R.string.haf_config_language_key2);

      final String JSON = new Gson().toJson(cachedClientInfo);

      mapStorage.put("serversideclientinfokey", JSON);
   }

   /**
    * Gson fills these fields by reflection, so their names form the stored JSON format; renaming
    * them makes existing entries unreadable, and they are then dropped.
    */
   static class CachedClientInfo
   {
      protected ServersideClientInfo clientInfo;
      protected int appVersion;
      protected String language;

      private CachedClientInfo()
      {
      }
   }
}
