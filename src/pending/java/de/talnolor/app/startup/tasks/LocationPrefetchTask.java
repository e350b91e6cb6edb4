/*
 * Fills the location history at startup, either from a network search for initial locations or
 * from a bundled raw JSON resource, and records in map storage whether the last attempt failed.
 * The constructor reads that stored flag and the config switches to decide whether to insert at
 * all, and a stored failure forces another try on the next start. run shows a non-cancelable
 * progress dialog on the main thread, starts either the search or the local load, and then posts
 * the dismissal. The nested listener handles the search outcome: results are added on a background
 * thread, and an error falls back to the raw resource and stores the failed flag as true.
 */
package de.talnolor.app.startup.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.ProgressBar;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.InternetException;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.data.Location;
import de.talnolor.data.history.LocationHistoryRepository;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRequestListener;
import de.talnolor.hci.parser.HciLocationParser;
import de.talnolor.net.TalnolorLocationRequest;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.hci.HciLocalCommunicator;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.ConcurrencyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class LocationPrefetchTask extends StartupTask {

    /**
     * Bound to the main looper so the dialog is created and dismissed on the UI thread; both posts
     * go to the same queue, so the dismiss runs after the create.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TalnolorLocationRequestParams requestParams = new TalnolorLocationRequestParams();
    private PrefetchLocationListener locationListener = new PrefetchLocationListener();
    /**
     * The same map holds the failed flag that the constructor reads and saveFailedState writes.
     */
    private MapStorage storage = StorageFactory.getMap("initial_locations");
    private boolean insertLocations;
    private boolean useLocationSearch;
    private boolean prefetchFailed;
    AlertDialog dialog;

    public LocationPrefetchTask(StartupTaskExecutedCallback callback, boolean isFirstStart, boolean isUpdate) {
        super(StartupPriority.LOCATION_PREFETCH, callback);
        String failed = storage.get("initial_locations_failed");
        // A missing key counts as not failed, and Boolean.valueOf reads any text other than "true"
        // (ignoring case) as false.
        this.prefetchFailed = failed != null ? Boolean.valueOf(failed) : false;
        TalnolorConfig config = TalnolorConfig.getInstance();
        // Insert on first start or on update only when the matching config switch is on, and
        // always when the previous attempt failed; e.g. isFirstStart true with the first-start
        // switch off and no stored failure gives false.
        insertLocations = (isFirstStart && config.getBool("HISTORY_INSERT_LOCATIONS_FIRST_START", false)) || (isUpdate && config.getBool("HISTORY_INSERT_LOCATIONS_UPDATE", false)) || prefetchFailed;
        // Defaults to the network search; when switched off, run loads the bundled resource on the
        // current thread instead.
        useLocationSearch = config.getBool("HISTORY_INSERT_LOCATIONS_LOC_SEARCH", true);
    }

    @Override
    public void run() {
        AppCompatActivity activity = getActivity();
        if (!insertLocations || activity == null) {
            // nothing to prefetch or no activity available
            saveFailedState(activity == null || prefetchFailed);
            notifyTaskComplete();
        } else {
            handler.post(() -> dialog = new AlertDialog.Builder(activity)
                    .setView(new ProgressBar(activity))
                    .setCancelable(false)
                    .show());
            if (useLocationSearch) {
                TalnolorLocationRequest.searchInitialLocations(activity, requestParams, NetworkSessionFactory.createNetworkSession(activity), locationListener);
            } else {
                // Stores not-failed, unlike the listener's error fallback, which loads the same
                // resource but passes true.
                addLocationsToHistory(loadLocationsFromRaw(activity, R.raw.haf_default_locations), false);
            }
            handler.post(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Adds the locations to the shared history repository and then stores the flag; true is passed
     * only when the list is the fallback after a failed search.
     */
    final void addLocationsToHistory(List<Location> locations, boolean failed) {
        LocationHistoryRepository.getInstance().addItems(locations);
        saveFailedState(failed);
    }


    private void saveFailedState(boolean failed) {
        storage.put("initial_locations_failed", String.valueOf(failed));
    }

    /**
     * Parses the raw JSON resource into locations with the HCI parser; the finally block closes
     * the reader, and with it the underlying stream, whether parsing returns or throws.
     */
    static List<Location> loadLocationsFromRaw(@NonNull Activity activity, int rawRes) {
        InputStream stream = activity.getResources().openRawResource(rawRes);
        Reader reader = new InputStreamReader(stream);
        try {
            return new HciLocationParser().getTalnolorLocationsFromJSON(reader, HciLocalCommunicator.getParser());
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * A close failure is swallowed so it cannot replace the parse result or an exception already
     * thrown in loadLocationsFromRaw.
     */
    private static void closeQuietly(Reader reader) {
        try {
            reader.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    class PrefetchLocationListener implements LocationRequestListener {

        private PrefetchLocationListener() {
        }

        @Override
        public void onRawData(byte[] bytes) {
            // ignore
        }

        @Override
        public void onError(RequestError message) {
            AppCompatActivity act = getActivity();
            if (act != null) {
                // On a search error the bundled list is loaded on a background thread, and the
                // flag is stored as failed so the next start repeats the search.
                ConcurrencyUtils.runOnBackgroundThread(() -> addLocationsToHistory(loadLocationsFromRaw(act, R.raw.haf_default_locations), true));
            } else {
                // Without an activity there are no resources to read, so only the failed flag is
                // stored.
                saveFailedState(true);
            }
        }

        @Override
        public void onResult(List<Location> locations) {
            // Successful results are stored on a background thread and clear the failed flag.
            ConcurrencyUtils.runOnBackgroundThread(() -> addLocationsToHistory(locations, false));
        }

        @Override
        public void onCancel() {
            // ignore
        }

        @Override
        public void onInternetException(InternetException exception) {
            // ignore
        }

        @Override
        public void onRequestComplete() {
            // ignore
        }
    }
}
