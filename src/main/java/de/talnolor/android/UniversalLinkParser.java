/*
 * Handles universal links whose "context" parameter picks the task: "TP" a connection request,
 * "SQ" a station board, and "Map" a map. A link is acted on only when its "ulVersion" equals the
 * configured universal linking version (default 1); a mismatch shows an error dialog and returns
 * false. Links that name stations by id have them looked up by blocking searches on a new thread.
 * Meanwhile a wait dialog is shown through the UI thread, and it is closed there before the result
 * is shown. The dialog field is shared between showWaitDialog and dismissWaitDialog.
 */
package de.talnolor.android;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.InternetException;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalLinkParser extends UriParserProvider {

    /**
     * The wait dialog while shown, else null. ShowWaitDialogRunnable writes it and
     * dismissWaitDialog clears it.
     */
    AlertDialog dialog = null;

    public UniversalLinkParser(Activity activity, TalnolorContext hc, PermissionRequestHandler permissionRequestHandler, Uri uri) {
        this.activity = activity;
        this.hc = hc;
        this.permissionRequestHandler = permissionRequestHandler;
        this.uri = uri;
    }

    @Override
    public boolean parse(){
        HashMap<String, String> params = getUriParams(uri);
        // A link lacking "context" or "ulVersion" returns false without any dialog.
        if(params.containsKey("context") && params.containsKey("ulVersion")) {
            if(isVersionSupported(params)) {
                String context = params.get("context");
                switch (context) {
                    case "TP":
                        return parseConnectionRequest(hc, params);
                    case "SQ":
                        return getStationBoardRequest(hc, params);
                    case "Map":
                        return getMap(activity, hc, permissionRequestHandler, params);
                    default:
                        return false;
                }
            }else{
                // Only a version mismatch is shown to the user; an unknown context returns false
                // silently.
                showUnsupportedVersion(activity);
                return false;
            }
        }
        return false;
    }

    /**
     * For example, "ulVersion=1" with no configured value matches the default 1 and is supported.
     * "ulVersion=2" is not, and neither is "x", whose parse throws and is caught.
     */
    private boolean isVersionSupported(HashMap<String, String> params) {
        try {
            String versionString = params.get("ulVersion");
            // The Integer is unboxed, so this compares numbers, not references.
            if(versionString != null && Integer.valueOf(versionString) == TalnolorConfig.getInstance().getInt("UNIVERSAL_LINKING_VERSION", 1)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
	
	private void showUnsupportedVersion(Activity activity) {
		AppUtils.runOnUiThread(new UnsupportedVersionRunnable(this, activity));
	}

    /**
     * Runs the search on the calling (worker) thread. Returns the first result, or null when none
     * was found or the search failed.
     */
    @Nullable
    private Location searchLocation(Context c, String stationId) {
        // The search location carries only the remote id, so what is found depends on the
        // repository matching that id.
        TalnolorLocationRequestParams p = new TalnolorLocationRequestParams();
        Location location = new Location.Builder().withRemoteId(stationId).build();
        p.setLocation(location);

        List<Location> result;
        try {
            result = LocationRepositoryFactory.createHciRepository(c).searchBlocking(p);
        } catch (Exception e) {
            Log.w("UniversalLinkParser", "location search failed", e);
            return null;
        }

        // When several locations match, the first is used.
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Blocks until the dialog is shown on the UI thread. The worker threads below call it first,
     * so the dialog is visible during their searches.
     */
    final void showWaitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.haf_universallink_wait);
        AppUtils.runOnUiThreadAndWait(new ShowWaitDialogRunnable(this, builder));
    }

    /**
     * Links with any of "SID", "ZID" or "VID" need searches, so they go to a worker thread and
     * true is returned at once. Otherwise the request is built directly, with no looked-up
     * locations.
     */
    private boolean parseConnectionRequest(TalnolorContext hc, HashMap<String, String> params) {
        boolean result;
        if(params.containsKey("SID") || params.containsKey("ZID") || params.containsKey("VID")) {
            new Thread(new ConnectionRequestThread(this, params, hc)).start();
            result = true;
        } else {
            result = getConnectionRequest(hc, activity.getApplicationContext(), params, null, null, null);
        }
        return result;
    }
    
    @Override
    protected Location getStationBoardStation(Context c, Map<String, String> params) {
        Location s = null;
        if (params.containsKey("stationId")) {
            s = searchLocation(c, params.get("stationId"));
        }
        return (s == null) ? super.getStationBoardStation(c, params) : s;
    }

    @Override
    protected boolean getStationBoardRequest(TalnolorContext hc, HashMap<String, String> params) {
        new Thread(new StationBoardRequestThread(this, hc, params)).start();
        return true;
    }

    @Override
    protected String getKeyProducts() {
        return "products";
    }

    /** Tells the user that the link was made for another universal link version. */
    static final class UnsupportedVersionRunnable implements Runnable {
        private final UniversalLinkParser parser;
        private final Activity activity;

        UnsupportedVersionRunnable(UniversalLinkParser parser, Activity activity) {
            this.parser = parser;
            this.activity = activity;
        }

        @Override
        public void run() {
            // The OK button has no listener, so the dialog only closes.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.haf_error_caption)
                    .setMessage(R.string.haf_universal_link_version_mismatch)
                    .setPositiveButton(R.string.haf_ok, null)
                    .show();
        }
    }

    /** Shows the wait dialog on the UI thread and keeps it in the parser's dialog field. */
    static final class ShowWaitDialogRunnable implements Runnable {
        private final UniversalLinkParser parser;
        private final AlertDialog.Builder builder;

        ShowWaitDialogRunnable(UniversalLinkParser parser, AlertDialog.Builder builder) {
            this.parser = parser;
            this.builder = builder;
        }

        @Override
        public void run() {
            // Kept so that dismissWaitDialog can close it after the searches.
            parser.dialog = builder.show();
        }
    }

    /**
     * Does not post to the UI thread itself; both callers run it inside their UI runnables.
     * Clearing the field makes a repeated call harmless.
     */
    final void dismissWaitDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Looks up the locations given by their ids (SID start, ZID destination, VID via) off the UI
     * thread while the wait dialog shows, then shows the connection request of the link with them.
     */
    static final class ConnectionRequestThread implements Runnable {
        private final UniversalLinkParser parser;
        private final HashMap<String, String> params;
        private final TalnolorContext hc;

        ConnectionRequestThread(UniversalLinkParser parser, HashMap<String, String> params, TalnolorContext hc) {
            this.parser = parser;
            this.params = params;
            this.hc = hc;
        }

        @Override
        public void run() {
            // Blocks until the dialog is up; the three lookups then run one after another on this
            // thread.
            parser.showWaitDialog();
            Context context = parser.activity.getApplicationContext();
            Location start = lookup(context, KEY_START_SNR);
            Location destination = lookup(context, KEY_DEST_SNR);
            Location via = lookup(context, KEY_VIA_ID);
            Location[] vias = null;
            // For example, with maxVias 3 and a found "VID" location, getViaLocations fills a
            // three-slot array and slot 0 is then overwritten with the VID location. With no VID
            // match, or maxVias 0, no via array is passed.
            int maxVias = TalnolorConfig.getInstance().getMaxVias();
            if (via != null && maxVias > 0) {
                vias = parser.getViaLocations(context, params, new Location[maxVias]);
                vias[0] = via;
            }
            // Copied into a final local so that the lambda can capture it.
            final Location[] viaLocations = vias;
            // Waits for the UI thread, so this thread ends only after the dialog is closed and the
            // request is handed over.
            AppUtils.runOnUiThreadAndWait(() -> {
                parser.dismissWaitDialog();
                parser.getConnectionRequest(hc, context, params, start, destination, viaLocations);
            });
        }

        private Location lookup(Context context, String key) {
            // An absent key gives null without a search; a present one gives the first match or
            // null.
            return params.get(key) != null ? parser.searchLocation(context, params.get(key)) : null;
        }
    }

    /**
     * Looks up the station of a station board link (by its stationId, see getStationBoardStation)
     * off the UI thread while the wait dialog shows, then shows its station board.
     */
    static final class StationBoardRequestThread implements Runnable {
        private final UniversalLinkParser parser;
        private final TalnolorContext hc;
        private final HashMap<String, String> params;

        StationBoardRequestThread(UniversalLinkParser parser, TalnolorContext hc, HashMap<String, String> params) {
            this.parser = parser;
            this.hc = hc;
            this.params = params;
        }

        @Override
        public void run() {
            parser.showWaitDialog();
            // Runs the blocking search of getStationBoardStation here, off the UI thread. Whatever
            // station results, including a null from the fallback, is passed on to
            // showStationBoard as it is.
            Location station = parser.getStationBoardStation(parser.activity.getApplicationContext(), params);
            AppUtils.runOnUiThreadAndWait(() -> {
                parser.dismissWaitDialog();
                parser.showStationBoard(hc, params, station);
            });
        }
    }
}
