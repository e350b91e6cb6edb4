/*
 * Builds deep-link URLs on the app's inter-app scheme from connection or station-board requests
 * and from a reconstruction context, checks whether a package is installed, and starts VIEW
 * intents for such URLs. createInterAppUrlFromRequestParams branches on the request type.
 * Connection requests add prefixed location parameters and a time selection, station-board
 * requests add the input station and the board type, and both then append date and time. The
 * forceSearch overload appends a start flag to that result. makeInterappCall reports failure as
 * false and does not throw.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class InterappUtils
{
    public static boolean isAppInstalled(Context context, String packageName)
    {
        // Looking up an unknown package throws NameNotFoundException, so reaching the assignment
        // after the lookup means the package is installed. A null package name gives false without
        // a lookup.
        boolean installed = false;

        if (packageName != null)
        {
            PackageManager pm = context.getPackageManager();
            try
            {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // Intentionally blank
            }
        }

        return installed;
    }

    public static Uri createInterAppUriForReconstruction(Context context, String recon)
    {
        String url = context.getString(R.string.haf_inter_app_scheme) + "://";
        // host
        url = url + "query?method=recon&ctx=";
        try
        {
            // Form encoding keeps the context as one parameter value: a space becomes "+", and "&"
            // becomes "%26". Java requires UTF-8 on every platform, so the null return is only
            // reached through the checked-exception path.
            url = url + URLEncoder.encode(recon, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
        return Uri.parse(url);
    }

    public static String createInterAppUrlFromRequestParams(Context context, BaseRequest request, boolean forceSearch)
    {
        String url = createInterAppUrlFromRequestParams(context, request);
        // The flag is appended only when a URL was built. A null result from an unsupported
        // request type is returned unchanged.
        if (forceSearch && !TextUtils.isEmpty(url))
        {
            url += "&start";
        }

        return url;
    }

    public static String createInterAppUrlFromRequestParams(Context context, BaseRequest request)
    {
        StringBuilder url = new StringBuilder();
        url.append(context.getResources().getString(R.string.haf_interapp_intent_filter_scheme));
        url.append("://");

        if (request instanceof ConnectionRequest)
        {
            ConnectionRequest connectionRequest = (ConnectionRequest) request;

            url.append("query");
            {
                url.append('?');

                // The prefixes run parallel to the locations below: Z for the target, S for the
                // start, V for the first via. Every parameter of a location begins with its
                // prefix; for example, the start gives S=, SX=, SY= and SID=.
                String[] prefix = {"Z", "S", "V"};

                Location[] locations = new Location[]{
                        connectionRequest.getTargetLocation(),
                        connectionRequest.getStartLocation(),
                        connectionRequest.getViaLocation(0)
                };

                for (int i = 0; i < locations.length; i++)
                {
                    String currentPrefix = prefix[i];

                    Location currentLocation = locations[i];
                    // A null location writes no parameters at all.
                    if (currentLocation != null)
                    {
                        // The separator goes before each location except the one in the first
                        // slot.
                        if (i > 0)
                        {
                            url.append("&");
                        }
                        url.append(currentPrefix);
                        url.append("=");
                        url.append(encodeParam(currentLocation.getName()));

                        // Type 2 adds the ADR flag and type 3 the POI flag. For the start these
                        // are SADR=1 and SPOI=1. Any other type adds neither.
                        if (currentLocation.getType() == 2)
                        {
                            url.append("&");
                            url.append(currentPrefix);
                            url.append("ADR=1");
                        }
                        else if (currentLocation.getType() == 3)
                        {
                            url.append("&");
                            url.append(currentPrefix);
                            url.append("POI=1");
                        }

                        if (currentLocation.getGeoPoint() != null)
                        {
                            url.append("&");
                            url.append(currentPrefix);
                            url.append("X=");
                            // X carries the longitude and Y the latitude, each written as the
                            // integer E6 value of the geo point.
                            url.append(currentLocation.requireGeoPoint().getLongitudeE6());

                            url.append("&");
                            url.append(currentPrefix);
                            url.append("Y=");
                            url.append(currentLocation.requireGeoPoint().getLatitudeE6());
                        }

                        // A station number of 0 counts as absent, and then no ID parameter is
                        // written.
                        if (currentLocation.getStationNumber() != 0)
                        {
                            url.append("&");
                            url.append(currentPrefix);
                            url.append("ID=");
                            url.append(currentLocation.getStationNumber());
                        }
                    }
                }

                // timeSel is written even when every location is null: "depart" for departure
                // requests, otherwise "arrive".
                url.append("&timeSel=");
                url.append(connectionRequest.isDeparture() ? "depart" : "arrive");
            }
        }
        else if (request instanceof StationTableRequest)
        {
            url.append("stboard");
            url.append('?');

            // Station-board requests use input and inputID. Only the start location is read.
            Location start = request.getStartLocation();
            if (start != null)
            {
                url.append("input=");
                url.append(encodeParam(start.getName()));
                if (start.getStationNumber() != 0)
                {
                    url.append("&inputID=");
                    url.append(start.getStationNumber());
                }
            }

            url.append("&boardType=");
            url.append(request.isDeparture() ? "dep" : "arr");
        }
        else
        {
            // Any other request type returns null before a date is appended.
            return null;
        }

        // Both request types share this date suffix. "dd.MM.yy" gives a two-digit day, month and
        // year separated by dots, and "HH:mm" gives a 24-hour time. With no date set, neither
        // parameter is written.
        DateTimeValue dateTimeValue = request.getDate();
        if (dateTimeValue != null)
        {
            String dateFormat = "dd.MM.yy";
            String timeFormat = "HH:mm";

            url.append("&date=");
            url.append(dateTimeValue.formatPattern(dateFormat, Locale.GERMAN));
            url.append("&time=");
            url.append(dateTimeValue.formatPattern(timeFormat, Locale.GERMAN));
        }
        return url.toString();
    }

    public static boolean makeInterappCall(Context context, String packageName, String className, String url)
    {
        boolean result = false;

        try
        {
            // Any exception raised while building or starting the intent is caught and returned as
            // false. An ActivityNotFoundException, thrown when no activity handles the URL, is one
            // example.
            Intent chooseTrafficIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // An empty or null class name or package name leaves that part of the target open.
            // When both are given, both narrow the intent.
            if (!TextUtils.isEmpty(className))
            {
                chooseTrafficIntent.setClassName(context, className);
            }
            if (!TextUtils.isEmpty(packageName))
            {
                chooseTrafficIntent.setPackage(packageName);
            }
            // CLEAR_TASK takes effect only together with NEW_TASK. NEW_TASK also allows starting
            // from a context that is not an activity.
            chooseTrafficIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(chooseTrafficIntent);

            result = true;
        }
        catch (Exception e)
        {
            // Do nothing.
        }

        return result;
    }

    /**
     * The installed checks and the store helpers below use the same fixed package names.
     */
    public static boolean isCallABikeInstalled(Context con)
    {
        return isAppInstalled(con, "de.bahn.callabike");
    }

    public static void openCallABikeInGooglePlay(Context con)
    {
        AppUtils.openPlayStoreForApp(con, "de.bahn.callabike");
    }

    public static boolean isFlinksterInstalled(Context con)
    {
        return isAppInstalled(con, "de.bahn.flinkster");
    }

    public static void openFlinksterInGooglePlay(Context con)
    {
        AppUtils.openPlayStoreForApp(con, "de.bahn.flinkster");
    }

    /**
     * A null value stays null. If encoding fails, the raw value is returned unencoded.
     */
    private static String encodeParam(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

}
