/*
 * Performs a blocking reverse geocode with the Android Geocoder and reports exactly one Location
 * to the callback. It starts from a default coordinate string and builds a street, number and city
 * label from the first result. If those parts are empty, it falls back to the address lines, and
 * it keeps the default if geocoding fails or yields nothing.
 */
package de.talnolor.positioning.lookup;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

/**
 * Implementation of the reverse lookup service by using the Android GeoCoder.
 */
public class GoogleReverseLookupRunnable extends ReverseLookupRunnable {

    public GoogleReverseLookupRunnable(@NonNull ReverseLookupListener callback, @NonNull GeoPoint point, Context context, int type) {
        super(callback, point, context, type);
    }

    /**
     * Performs the blocking reverse lookup
     */
    @Override
    public void run() {
        String address;
        String default_address;
        StringBuilder sb;
        // The formatted coordinate text stays the name unless a non-empty label is built below.
        address = context.getString(R.string.haf_locating_default, point.getLatitude(), point.getLongitude());
        default_address = address;
        try {
            Geocoder coder = new Geocoder(context);
            // Only one result is requested; an empty list makes get(0) throw, and the catch then
            // keeps the default name.
            List addresses = coder.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            Address addr = (Address) addresses.get(0);
            sb = new StringBuilder();
            if (!TextUtils.isEmpty(addr.getThoroughfare())) {
                sb.append(addr.getThoroughfare());
            }
            if (!TextUtils.isEmpty(addr.getSubThoroughfare())) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(addr.getSubThoroughfare());
            }
            if (!TextUtils.isEmpty(addr.getLocality())) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(addr.getLocality());
            }
            if (sb.length() == 0) {
                for (int n = addr.getMaxAddressLineIndex(); n >= 0; n--) {
                    sb.append(addr.getAddressLine(n));
                    if (n > 0) {
                        sb.append(", ");
                    }
                }
            }
            if (sb.length() > 0) {
                default_address = sb.toString();
            }
        } catch (Exception e) {
            Log.d("GeoUtils", "Reverse-Geocoding failed", e);
        }
        // The Location constructor takes longitude before latitude, both in E6 units.
        Location l = new Location(default_address, point.getLongitudeE6(), point.getLatitudeE6());
        // 98: lookup for the current position
        if (locationType == 98) {
            l.setWasCurrentPosition(true);
            l.setTemporary(true);
        }
        // Every result gets type 2 whether or not it is the current position.
        l.setType(2);
        // The callback runs on the thread that called run, including after a failed lookup.
        callback.onAddressFound(l);
    }
}
