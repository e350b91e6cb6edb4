package de.talnolor.data;

public interface TariffLocationData {

    int getType();

    String getIdentifier();

    String getName();

    /**
     * Uses the Android location type, not de.talnolor.data.Location.
     */
    android.location.Location getGeoLocation();

    String getRegion();

}
