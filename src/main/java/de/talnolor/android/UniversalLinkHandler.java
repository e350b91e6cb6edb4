/*
 * Turns an incoming universal link URI into app navigation: handleUri parses its query parameters,
 * checks the link version and picks a handler by the "context" parameter, or falls back to a raw
 * "ds" request string. Work that resolves locations or sends requests runs on a new background
 * thread. That thread first shows a wait dialog on the UI thread, blocking until it exists, and
 * dismisses it when done. The dialog is shared through loadingDialog, so each path shows it before
 * dismissing it.
 */
package de.talnolor.android;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.Location;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepository;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalLinkHandler extends UniversalLinkBase
{
    /**
     * Set on the UI thread by showWaitDialog and replaced on each call; null until the first wait
     * dialog is shown.
     */
    public AlertDialog loadingDialog = null;

    public UniversalLinkHandler(ComponentActivity activity, ViewNavigation navigation, Uri uri)
    {
        super(activity, navigation, uri);
    }

    private void requestAndDismiss(String requestString)
    {
        showWaitDialog();
        LinkRequestSender requestSender = new LinkRequestSender();
        requestSender.send(viewNavigation, requestString);
        loadingDialog.dismiss();
    }

    /**
     * Background body for async handleParams; it calls the base implementation directly, because
     * this class's override would start yet another thread.
     */
    private void handleMapAndDismiss(HashMap<String, String> linkParamsMap)
    {
        showWaitDialog();
        super.handleParams(linkParamsMap);
        loadingDialog.dismiss();
    }

    /**
     * Runs on the UI thread, posted by resolveLocationsAndShow, so the dialog is closed before the
     * results are shown.
     */
    private void showResultsAndDismiss(HashMap<String, String> linkParamsMap, Location startLocation, Location destinationLocation, Location[] stopoverStations)
    {
        loadingDialog.dismiss();
        showResults(linkParamsMap, startLocation, destinationLocation, stopoverStations);
    }

    /**
     * Runs on a background thread because each findLocation call blocks on a search; a missing SID
     * or ZID key yields a null location.
     */
    private void resolveLocationsAndShow(HashMap<String, String> linkParamsMap)
    {
        showWaitDialog();
        Location startLocation = getLocationForKey(linkParamsMap, "SID");
        Location destinationLocation = getLocationForKey(linkParamsMap, "ZID");
        Location[] stopoverStations = null;
        // The single stopover from VID is only resolved when the configured default level is above
        // zero; otherwise the via array stays null.
        if (linkParamsMap.containsKey("VID") && AppConfig.getInstance2().getDefaultLevel() > 0)
        {
            stopoverStations = new Location[1];
            stopoverStations[0] = findLocation(activity.getApplicationContext(), linkParamsMap.get("VID"));
        }
        // A separate variable is needed because stopoverStations is reassigned, and the lambda can
        // only capture an effectively final value.
        Location[] viaLocations = stopoverStations;
        AppUtils.runOnUiThread(() -> showResultsAndDismiss(linkParamsMap, startLocation, destinationLocation, viaLocations));
    }

    private void showWaitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.haf_universallink_wait);
        Runnable dialogBuilder = new Runnable()
        {
            @Override
            public void run()
            {
                loadingDialog = builder.create();
                loadingDialog.show();
            }
        };
        // Blocks the calling thread until the dialog is created, so loadingDialog is set before
        // the caller later dismisses it.
        AppUtils.runOnUiThreadAndWait(dialogBuilder);
    }

    /**
     * Decodes universal links
     *
     * @return true, wenn ein Request durchgeführt wurde
     */
    @Override
    public boolean handleUri()
    {
        HashMap<String, String> linkParamsMap = UniversalLinkBase.parseParams(uri);
        String context = linkParamsMap.get("context");

        // Links carrying both context and ulVersion are dispatched by context; an unknown context
        // returns false without reaching the ds check.
        if (context != null && linkParamsMap.containsKey("ulVersion"))
        {
            if (!isVersionSupported(linkParamsMap))
            {
                showVersionMismatchError(activity);
                return false;
            }

            switch (context)
            {
                case "Map":
                    return handleMap(linkParamsMap);
                case "TP":
                    String method = linkParamsMap.get("method");
                    // For TP, a missing method or "request" resolves locations; "recon" and
                    // "storageRecon" go to handleRecon; any other method is handled like SQ.
                    if (method != null && !"request".equals(method))
                    {
                        if ("recon".equals(method) || "storageRecon".equals(method))
                        {
                            return handleRecon(method, linkParamsMap);
                        }
                        return handleParams(linkParamsMap);
                    }
                    return handleLocationParams(linkParamsMap);
                case "SQ":
                    return handleParams(linkParamsMap);
            }
            return false;
        }

        // Links lacking context or ulVersion are handled only if they carry a ds request string.
        if (linkParamsMap.containsKey("ds"))
        {
            return startRequestAsync(linkParamsMap.get("ds"));
        }

        return false;
    }

    public final boolean startRequestAsync(String requestString)
    {

        // Returns true as soon as the thread starts, not when the request completes; an empty
        // string starts nothing and returns false.
        if (!requestString.isEmpty())
        {
            Thread requestThread = new Thread(() -> requestAndDismiss(requestString));
            requestThread.start();
            return true;
        }

        return false;
    }

    /**
     * @param appContext application context
     * @param locStrId   location store input id
     * @return a location for the specified location storage id or the specified evaId
     */
    public final Location findLocation(Context appContext, String locStrId)
    {
        // Searches by the link value as remote id and blocks until the repository answers; the
        // first hit wins, and no hit or any thrown error yields null.
        TalnolorLocationRequestParams talnolorLocationRequestParams = new TalnolorLocationRequestParams();
        talnolorLocationRequestParams.setLocation(new Location.Builder()
                .withRemoteId(locStrId)
                .build());
        Location resultLocation = null;

        LocationRepository locRepo = LocationRepositoryFactory.createHciRepository(appContext);
        try
        {
            List<Location> lst = locRepo.searchBlocking(talnolorLocationRequestParams);
            if (lst.size() > 0)
            {
                resultLocation = lst.get(0);
            }
        }
        catch (Throwable ignored)
        {
        }

        return resultLocation;
    }

    /**
     * Compares only the major part of ulVersion with UNIVERSAL_LINKING_VERSION, default 1: "1.3"
     * becomes "1" and matches, "2.0" does not. A missing, non-numeric or leading-dot value such as
     * ".5" is null or makes parseInt throw, so the result stays false.
     */
    public final boolean isVersionSupported(HashMap<String, String> linkParamsMap)
    {
        boolean isSupported = false;
        try
        {
            String versionAsString = linkParamsMap.get("ulVersion");
            if (versionAsString != null && versionAsString.indexOf('.') > 0)
            {
                versionAsString = versionAsString.substring(0, versionAsString.indexOf('.'));
            }
            isSupported = versionAsString != null && Integer.parseInt(versionAsString) == AppConfig.getInstance2().getInt("UNIVERSAL_LINKING_VERSION", 1);
        }
        catch (Exception e)
        {
            // Nothing to do here
        }

        return isSupported;
    }

    public final Location getLocationForKey(Map<String, String> linkParamsMap, String key)
    {
        // An absent key returns null without searching; a present key triggers a blocking
        // findLocation.
        if (!linkParamsMap.containsKey(key))
        {
            return null;
        }

        return findLocation(activity.getApplicationContext(), linkParamsMap.get(key));
    }

    public final boolean handleLocationParams(HashMap<String, String> linkParamsMap)
    {

        // With none of the three location keys there is nothing to resolve, so results are shown
        // synchronously on the calling thread.
        if (!linkParamsMap.containsKey("SID") && !linkParamsMap.containsKey("ZID") && !linkParamsMap.containsKey("VID"))
        {
            return showResults(linkParamsMap, null, null, null);
        }

        Thread requestThread = new Thread(() -> resolveLocationsAndShow(linkParamsMap));
        requestThread.start();
        return true;
    }

    /**
     * Posts the error dialog to the UI thread, so it can be called from any thread; the OK button
     * only closes it.
     */
    public final void showVersionMismatchError(Activity activity)
    {
        AppUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.haf_error_caption))
                        .setMessage(activity.getString(R.string.haf_universal_link_version_mismatch))
                        .setPositiveButton(activity.getString(R.string.haf_ok), null)
                        .create()
                        .show();
            }
        });
    }

    @Override
    public String getProductType()
    {
        return "products";
    }

    @Override
    public boolean handleParams(HashMap<String, String> linkParamsMap)
    {
        // Either way the link counts as handled, since true is returned before any async work
        // finishes.
        if (isAsync(linkParamsMap))
        {
            Thread requestThread = new Thread(() -> handleMapAndDismiss(linkParamsMap));
            requestThread.start();
        }
        else
        {
            super.handleParams(linkParamsMap);
        }
        return true;
    }

    @Override
    public Location getStationLocation(Map<String, String> linkParamsMap)
    {
        // A stationId found by search takes precedence; when the key is absent or nothing is
        // found, the base class decides.
        Location requestedStationLocation = getLocationForKey(linkParamsMap, "stationId");
        return requestedStationLocation == null ? super.getStationLocation(linkParamsMap) : requestedStationLocation;
    }
}
