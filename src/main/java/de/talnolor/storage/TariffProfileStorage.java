/*
 * Saves and loads a single TariffProfile as a JSON string under one key of the
 * "TariffProfileStorage" map.
 */
package de.talnolor.storage;

import android.content.Context;

import de.talnolor.data.profiles.TariffProfile;

public class TariffProfileStorage {

    public static final String RMS_KEY = "TariffProfileStorage";
    public static final String STORED_TARIFF_PROFILE = "storedTariffProfile";

    public static TariffProfile getProfile(Context ctx) {
        MapStorage profileStorage = StorageFactory.getMap(RMS_KEY);
        if (profileStorage.containsKey(STORED_TARIFF_PROFILE)) {
            return TariffProfile.fromJsonString(profileStorage.get(STORED_TARIFF_PROFILE));
        } else {
            // When nothing is stored yet, a fresh default profile is returned instead of null.
            return new TariffProfile();
        }
    }

    public static void storeProfile(Context ctx, TariffProfile profile) {
        MapStorage profileStorage = StorageFactory.getMap(RMS_KEY);
        // Overwrites any earlier profile stored under the same key.
        profileStorage.put(STORED_TARIFF_PROFILE, profile.toJsonString());
    }
}
