/*
 * Background thread that re-checks stored locations against the server and writes the results
 * back. The constructor collects history locations and adds every TakeMeThere item under a
 * prefixed key. run sends them all in one revitalise request. It then applies the results to
 * history, then to TakeMeThere items and shortcuts, sends tracking counts, resets the connection
 * request params and notifies the listener. abortUpdating, also triggered by a connection failure
 * or cancel, interrupts the thread and kills the session, so run then skips all writing.
 */
package de.talnolor.updater;

import android.content.Context;
import android.util.Log;

import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.InternetException;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.connection.RequestParamsStorage;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.net.TalnolorLocationRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.shortcuts.DynamicShortcutManager;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.utils.HistoryUpdate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class FullHistoryUpdater extends Thread {

    /**
     * Lets TakeMeThere entries share one map with history locations and be picked out again from
     * the results.
     */
    private final String tmtPrefix = "tmt$$";

    private Map<String,Location> locations = new HashMap<>();
    private Context context;

    private TalnolorViewNavigation navigation;
    /**
     * volatile because abortUpdating may read it from another thread while run sets it in
     * revitaliseLocations.
     */
    private volatile NetworkSession session;
    private HistoryUpdateFinishedListener listener;

    public FullHistoryUpdater(Context context, HistoryUpdateFinishedListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        locations = HistoryUpdate.getAllLocationForRevitalization();
        addTakeMeThereLocations(locations);
    }

    public FullHistoryUpdater(Context context, HistoryUpdateFinishedListener listener, TalnolorViewNavigation navigation) {
        this(context, listener);
        this.navigation = navigation;
    }

    private void addTakeMeThereLocations(Map<String, Location> locations) {
        // Adds the TakeMeThere locations to the locations to be checked
        for (int i = 0; i < TakeMeThereStore.getInstance().getItemCount(); i++) {
            TakeMeThereItem item = TakeMeThereStore.getInstance().getItem(i);
            // For an item named Home the key is tmt$$Home.
            locations.put(tmtPrefix + item.getName(), item.getLocation());
        }
    }

    private void applyTakeMeThereRevitalisation(Collection<RevitalisedLocation> revitalisedLocations) {
        int takeMeThereCount = TakeMeThereStore.getInstance().getItemCount();
        DynamicShortcutManager dsm = new DynamicShortcutManager(context);
        boolean changed = false;
        int updateCount = 0, brokenCount = 0;
        // read revitalised takemethere values
        for (RevitalisedLocation revLocation: revitalisedLocations) {
            String fullTmtName = revLocation.getEteID();
            // update items
            if(fullTmtName.startsWith(tmtPrefix)) {
                // Strips the prefix to get the store key back, for example tmt$$Home gives Home.
                String key = fullTmtName.replace(tmtPrefix,"");
                if (revLocation.getState().equals(TalnolorDataTypes.RevitalisationState.UPDATE)) {
                    updateCount++;
                    TakeMeThereItem item = TakeMeThereStore.getInstance().getItem(key);
                    item.setLocation(revLocation.getLocation());
                    TakeMeThereStore.getInstance().overwriteItem(item.getName(), item);
                    // Mark for updating Dynamic Shortcuts
                    changed = true;
                }
                // delete items
                else if (revLocation.getState().equals(TalnolorDataTypes.RevitalisationState.BROKEN)) {
                    brokenCount++;
                    // Read before deletion so the shortcut manager can still be told which item
                    // went away.
                    TakeMeThereItem salloon = TakeMeThereStore.getInstance().getItem(key);
                    TakeMeThereStore.getInstance().deleteItem(key);
                    // Inform Dynamic Shortcuts about removal
                    dsm.reportRemoval(salloon);
                }
            }
        }
        // Shortcuts are rebuilt once after the loop; removals were already reported one at a time.
        if(changed) {
            // update Dynamic Shortcuts
            dsm.updateAllShortcuts();
        }
        // takeMeThereCount was taken before any deletion, so percentages refer to the items that
        // existed when the check began.
        trackRevitalisationResult("history-check-takeme", takeMeThereCount, updateCount, brokenCount);
    }

    /**
     * Clears the request on the connection request screen shown now, or, when there is none or no
     * navigation was given, stores empty params for the next one.
     */
    private void resetRequestParams() {
        // A connection request screen is currently shown
        if (navigation != null && navigation.getCurrentScreen(true) instanceof ConnectionRequestScreen) {
            ((ConnectionRequestScreen) navigation.getCurrentScreen(true)).setRequestParams(new TalnolorConnectionRequestParams(null, null,null));
        } else {
            // Store reset request params for the next ConnectionRequestScreen
            RequestParamsStorage rps = new RequestParamsStorage();
            rps.setRequest(new TalnolorConnectionRequestParams(null, null, null));
        }
    }

    @Override
    public void run() {
        Vector<RevitalisedLocation> revitalisedLocations = revitaliseLocations(locations);
        // after returning from revitalisation, check if the update was interrupted before overwriting any stored data
        if(!isInterrupted()) {
            // History is written first with levelUp true; TakeMeThere items follow from the same
            // result list.
            HistoryUpdate.applyRevitalizedLocations(revitalisedLocations, true);
            // This count and the tallies below both include the prefixed TakeMeThere entries,
            // since they share the map and the result list.
            int locationCount = locations.size();
            int updateCount = 0, brokenCount = 0;
            // read revitalised single location values
            for (RevitalisedLocation revLocation: revitalisedLocations) {
                if(TalnolorDataTypes.RevitalisationState.UPDATE.equals(revLocation.getState())) {
                    updateCount++;
                }
                if(TalnolorDataTypes.RevitalisationState.BROKEN.equals(revLocation.getState())) {
                    brokenCount++;
                }
            }
            trackRevitalisationResult("history-check-location", locationCount, updateCount, brokenCount);
            // read revitalised takemethere values
            applyTakeMeThereRevitalisation(revitalisedLocations);
            resetRequestParams();
            // inform the Listener the Update is finished
            listener.onHistoryUpdateFinished();
        }
    }

    /**
     * The session is read once into a local so the null check and kill use the same reference.
     */
    public void abortUpdating() {
        interrupt();
        NetworkSession current = session;
        if (current != null) {
            current.kill();
        }
    }

    private Vector<RevitalisedLocation> revitaliseLocations(Map<String, Location> locations) {
        session = NetworkSessionFactory.createNetworkSession(context);
        RevitalisationCallback callback = new RevitalisationCallback();
        // Blocks until results return; the callback may abort, which kills this same session.
        return TalnolorLocationRequest.revitalise(context, locations, session, callback);
    }

    /**
     * The count event is always sent, and the percentage events only when something was checked.
     * For example, 40 checked, 3 updated and 1 broken give counter 40, update 1-10P (7 percent)
     * and broken 1-10P (2 percent).
     */
    private void trackRevitalisationResult(String prefix, int checkCount, int updateCount, int brokenCount) {
        Webbug.trackEvent(prefix + "-count", new Webbug.Param("counter", String.valueOf(checkCount)));
        if(checkCount>0) {
            Webbug.trackEvent(prefix + "-update", new Webbug.Param("percent", percentBucket(updateCount, checkCount)));
            Webbug.trackEvent(prefix + "-broken", new Webbug.Param("percent", percentBucket(brokenCount, checkCount)));
        }
    }

    private String percentBucket(int entriesInBucket, int checkCount) {
        int percent = 0;
        if(checkCount>0) {
            // Integer division truncates, so 1 of 3 gives 33 and falls in 31-50P, and only an
            // exact 100 gives 100P. Values outside 0 to 100 return null.
            percent = entriesInBucket*100/checkCount;
        }
        if (percent < 0 || percent > 100) {
            return null;
        }

        if (percent == 0) {
            return "0P";
        } else if (percent <= 10) {
            return "1-10P";
        } else if (percent <= 20) {
            return "11-20P";
        } else if (percent <= 30) {
            return "21-30P";
        } else if (percent <= 50) {
            return "31-50P";
        } else if (percent <= 70) {
            return "51-70P";
        } else if (percent <= 80) {
            return "71-80P";
        } else if (percent <= 90) {
            return "81-90P";
        } else if (percent < 100) {
            return "91-99P";
        } else {
            return "100P";
        }
    }

    /**
     * onError only logs; a connection failure or cancel aborts the update, and then run applies
     * nothing.
     */
    class RevitalisationCallback implements TalnolorRequestCallback {

        private RevitalisationCallback() {
        }

        @Override
        public void onRequestComplete() {

        }

        @Override
        public void onError(RequestError error) {
            Log.e("Error", "ErrorCode = " + error.getCode());
        }

        @Override
        public void onInternetException(InternetException ex) {
            FullHistoryUpdater.this.abortUpdating();
        }

        @Override
        public void onCancel() {
            FullHistoryUpdater.this.abortUpdating();
        }

        @Override
        public void onRawData(byte[] rawData) {
            // nothing to do here
        }
    }

    /**
     * Called on the updater's own thread, only after a run that was not interrupted.
     */
    public interface HistoryUpdateFinishedListener {
        void onHistoryUpdateFinished();
    }
}
