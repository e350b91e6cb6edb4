/*
 * Declares the operations the app calls on this service: setup through init, temporary parameters,
 * lifecycle and Firebase message hooks, opening its activities and fragment, and placing banners
 * and popups at a TrmBannerPosition. init receives the context, a ticketing connector, a LiveData
 * stream of location push messages, saved parameters and an event tracker.
 */
package de.talnolor.trm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.ActivityEventTracker;

import java.util.List;
import java.util.Map;

public interface TrmService {

    void init(Context context, TicketEosConnector ticketEosConnector, LiveData<Map<String, String>> locationPushMessage, Map<String, String> savedParams, ActivityEventTracker eventTracker);

    void setTempParam(String key, String value);

    void clearTempParams();

    void onAppClosed(Context context);

    void callLoyaltyActivity(Context context);

    void callCampaignsActivity(Context context, Map<String, String> savedParams, String trackingParamKey);

    void onFirebaseMessageReceived(Context context, Map<String, String> data);

    void onNewFirebaseToken(Context context, String token);

    Fragment getTrmFragment(Context context, String title);

    void addBanner(Activity context, ViewGroup banner, TrmBannerPosition position, TrmLocationType type, Location location);

    /**
     * Overload of the banner call that passes a path of geo points instead of a location type and
     * location.
     */
    void addBanner(Activity context, ViewGroup banner, TrmBannerPosition position, List<GeoPoint> path);

    void showPopup(Activity context, TrmBannerPosition position, TrmLocationType type, Location location);

    void addLoyaltyBanner(Context context, ViewGroup banner);
}
