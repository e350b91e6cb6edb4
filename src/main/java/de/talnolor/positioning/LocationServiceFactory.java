package de.talnolor.positioning;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.talnolor.app.debug.DebugPrefs;
import de.talnolor.positioning.android.AndroidLocationService;
import de.talnolor.positioning.google.GoogleLocationService;

public class LocationServiceFactory {
    
    /**
     * Returns the {@link GoogleLocationService} if Google Play services are available, otherwise the
     * fallback {@link AndroidLocationService}
     *
     * @see GoogleLocationService
     */
    public static LocationService createLocationService(Context context) {
        // Any result other than SUCCESS, such as missing, outdated or disabled Play services,
        // falls back to the Android service.
        boolean useFusedLocationService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        if (useFusedLocationService) {
            // use the Google Play services based location service
            return GoogleLocationService.getInstance(context);
        } else {
            // play services not available, use Android's location service
            return AndroidLocationService.getInstance(context);
        }
    }
    
    /**
     * Try to parse string from DebugPrefs to Double
     *
     * @param key Name of DebugPref for which to parse a double
     * @return a Double representing the String from debugPrefs or null if 'key' could not be found or
     * has an invalid value
     */
    public static Double parseDouble(String key) {
        try {
            String value = DebugPrefs.getString(key);
            // For example, "52,5" is read as 52.5.
            value = value.replace(",", "."); // accept a comma as decimal separator
            return Double.parseDouble(value);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * @param context Context to create an instance from
     * @return LocationService according to different platform capabilities and debug settings
     */
    public static LocationService getLocationService(Context context) {
        // Both the fake and the real service are built from the application context.
        context = context.getApplicationContext();
        LocationService locationService = null;
        if (DebugPrefs.getBoolean("gps_fake_enable")) {
            Double latitude = parseDouble("gps_fake_lat");
            Double longitude = parseDouble("gps_fake_lon");
            
            //check if location is available in preferences
            //watch out, if lat is available and lon is not, no debug location will be set
            if (latitude != null && longitude != null) {
                // The fake coordinates are passed on together with the platform service chosen by
                // createLocationService.
                locationService = new OffsetLocationService(context, createLocationService(context), latitude, longitude);
            }
        }
        // Reached when fake GPS is off or either coordinate is missing or unparsable.
        if (locationService == null) {
            locationService = createLocationService(context);
        }
        return locationService;
    }
}
