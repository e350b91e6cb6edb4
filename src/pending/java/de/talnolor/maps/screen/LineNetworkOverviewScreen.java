/*
 * Lists network or tariff maps from an adapter, depending on mode, and opens the chosen map as a
 * LineNetworkScreen. On tablets it opens in the tablet map area, otherwise through view
 * navigation. An offline map that is not yet available is downloaded when tapped instead of being
 * opened. When the configuration allows initial offline plans and some are still missing, the list
 * gets its adapter only after a background DownloadThread has downloaded them and checked the
 * files. Refresh from the menu or by swipe reloads the maps and stops the spinner on the main
 * thread.
 */
package de.talnolor.maps.screen;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.adapter.LineNetworkAdapter;
import de.talnolor.maps.data.NetworkMap;
import de.talnolor.maps.manager.NetworkMapManager;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StreamUtils;
import de.talnolor.utils.ViewUtils;

import java.io.File;
import java.io.InputStream;

public class LineNetworkOverviewScreen extends TalnolorView {

    private View rootView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * -1 means no selection. It is set only on tablets when a map opens, and cleared on back and
     * on hide unless the tablet map was replaced.
     */
    private int selectedIndex = -1;
    private final String mode;
    LineNetworkAdapter adapter;
    ListView networkList;

    public LineNetworkOverviewScreen(TalnolorContext con, TalnolorView backScreen) {
        this(con, backScreen, null);
    }

    public LineNetworkOverviewScreen(TalnolorContext con, TalnolorView backScreen, String mode) {
        this(con, backScreen, mode, false);
    }

    public LineNetworkOverviewScreen(TalnolorContext con, TalnolorView backScreen, String mode, boolean showlegend) {
        this(con, backScreen, mode, showlegend, 0);
    }

    /**
     * Constructors chain down with defaults: mode null, legend off, showAllItems 0, sort 0.
     */
    public LineNetworkOverviewScreen(TalnolorContext con, TalnolorView backScreen, String mode, boolean showlegend, int showAllItems) {
        this(con, backScreen, mode, showlegend, showAllItems, 0);
    }

    public LineNetworkOverviewScreen(TalnolorContext con, TalnolorView backScreen, String mode, boolean showlegend, int showAllItems, int sort) {
        super(con);
        this.mode = mode;
        adapter = new LineNetworkAdapter(getContext(), this.mode, showlegend, showAllItems, sort);
        // Going back clears the remembered tablet selection.
        setBackScreen(backScreen, () -> resetSelection());
        addDefaultMenuActions();
        // The refresh action is left out in offline-only mode, matching the swipe control, which
        // is also disabled then.
        if (TalnolorConfig.getInstance().buttonRefreshEnabled() && !TalnolorConfig.getInstance().getBool("OFFLINE_ONLY", false)) {
            addMenuAction(new RefreshMenuAction(0, () -> refreshNetworkMaps()));
        }
    }

    private void resetSelection() {
        selectedIndex = -1;
    }

    private void refreshNetworkMaps() {
        // swipeRefresh is null before the view is built; loading still starts, just without the
        // spinner.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        loadNetworkMaps();
    }

    @Override
    public void onShow() {
        super.onShow();
        trackScreenView();
        // On tablets, showing the screen again reopens the remembered map in the map area.
        if (AppUtils.isTabletLayout && selectedIndex >= 0) {
            openNetworkMap(selectedIndex);
        }
    }

    /**
     * Tracks the screen for the current mode (network or tariff maps)
     * and always sends tracking data for networkmaps-main as well.
     */
    private void trackScreenView() {
        // Any other mode, null included, sends only the general screen event below.
        if ("networkmap".equals(mode)) {
            Webbug.trackScreen(getActivity(), "network-maps-main");
        } else if ("tariffmap".equals(mode)) {
            Webbug.trackScreen(getActivity(), "tariff-maps-main");
        }
        Webbug.trackScreen(getActivity(), "networkmaps-main");
    }

    @Override
    public void onHide() {
        super.onHide();
        if (AppUtils.isTabletLayout) {
            // Reset the selected index if the map is not replaced.
            if (!talnolorContext.getTabletMapManager().isMapReplaced()) {
                selectedIndex = -1;  // Reset the selected index to indicate no selection.
            }
            talnolorContext.getTabletMapManager().restoreTabletMap(false);
        }
    }

    /**
     * Success in opening the asset under tiles/ counts as existing; any exception counts as
     * missing.
     */
    private boolean tileExists(String filename) {
        AssetManager assetManager = getContext().getAssets();

        InputStream in = null;
        try {
            in = assetManager.open("tiles" + File.separator + filename);
            return true;
        } catch(Exception e) {
            return false;
        } finally {
            StreamUtils.closeStream(in);
        }
    }

    /**
     * Returns false as soon as one map row is offline, has a zip bundled in the assets, and is
     * neither available nor loading. DownloadThread uses the same test to pick the maps it
     * downloads, so the two must stay in step.
     */
    private boolean allOfflinePlansReady() {
        if (!TalnolorConfig.getInstance().getBool("NETWORKMAP_INIT_OFFLINE_PLANS", false)) {
            return true; // assume to be done if not initial download allowed
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            // Only view type 0 rows hold a NetworkMap, so other rows are skipped before the cast.
            if (adapter.getItemViewType(i) == 0) {
                NetworkMap map = (NetworkMap) adapter.getItem(i);
                if (map.isOffline() && tileExists(map.getCache() + ".zip") &&
                        !map.isAvailable() && !map.isLoading()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.haf_screen_network_overview, container, false);

            swipeRefresh = rootView.findViewById(de.talnolor.common.R.id.swipe_refresh);
            if (swipeRefresh != null) {
                swipeRefresh.setOnRefreshListener(new RefreshListener());
                ViewUtils.setSwipeRefreshColors(swipeRefresh);
                swipeRefresh.setEnabled(TalnolorConfig.getInstance().swipeToRefreshEnabled() && !TalnolorConfig.getInstance().getBool("OFFLINE_ONLY", false));
            }

            networkList = rootView.findViewById(de.talnolor.common.R.id.list_networkplans);

            // While plans are missing the list has no adapter and shows no rows, until
            // DownloadThread sets it on the main thread. Because rootView is built once, the
            // thread starts at most once per screen.
            if (allOfflinePlansReady()) {
                networkList.setAdapter(adapter);
            } else {
                new DownloadThread().start();
            }
            networkList.setOnItemClickListener(new NetworkItemClickListener());
        }

        return rootView;
    }

    private void loadNetworkMaps() {
        // The spinner is cleared through a post to the main looper, so it runs on the UI thread
        // whatever thread delivers the result.
        NetworkMapManager.loadNetworkMapAsync(getContext(),
                mode -> {
                        adapter.refresh(mode);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (swipeRefresh != null) {
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                },
                true);
    }

    /**
     * Opens the network map at the given index.
     * If the network map is offline and not available locally, it triggers an update (download) and tracks the download event.
     * Otherwise it creates and displays a LineNetworkScreen.
     *
     * @param index The index of the network map to be opened from the adapter.
     */
    private void openNetworkMap(int index) {
        NetworkMap map = (NetworkMap) adapter.getItem(index);
        // Taps on a map that is still loading are ignored, so no second download starts.
        if (map.isLoading()) {
            return;
        }

        if (map.isOffline() && !map.isAvailable()) {
            // The tap starts the download instead of opening the map; notifyDataSetChanged lets
            // the row show the new state.
            map.update(getContext(), new DownloadCallback());
            Webbug.trackEvent("networkmap-download-pressed");
            adapter.notifyDataSetChanged();
        } else {
            LineNetworkScreen networkView = new LineNetworkScreen(talnolorContext, this, map);
            networkView.setTitle(map.getDescription());
            if (AppUtils.isTabletLayout) {
                // Only tablets remember the index, because only they reopen the map in onShow.
                selectedIndex = index;
                talnolorContext.getTabletMapManager().replaceTabletMap(networkView);
            } else {
                talnolorContext.getTalnolorViewNavigation().showView(networkView, this, "networkmaps", 7);
            }
        }
    }

    class NetworkItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            openNetworkMap(pos);
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            loadNetworkMaps();
        }
    }

    /**
     * Callback for downloads started by a tap. Both outcomes stop the spinner, and an error also
     * refreshes the rows so the map no longer looks busy.
     */
    class DownloadCallback implements LoadDataCallback {

        private void notifyMainThread() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> swipeRefresh.setRefreshing(false));
        }

        @Override
        public void onLoadingError(RequestError rError) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> adapter.notifyDataSetChanged());

            notifyMainThread();
        }

        @Override
        public void onLoadingComplete() {
            notifyMainThread();
        }
    }

    /**
     * Downloads every missing bundled offline plan, then waits until each started download has
     * reported back. downloadCount goes up before each update call, and each callback raises
     * completedCount under the lock. Because the loop checks the counts again before every wait, a
     * callback that arrives before the thread waits is not lost. For example, three downloads end
     * the wait when the third callback makes completedCount 3.
     */
    class DownloadThread extends Thread implements LoadDataCallback {
        private int downloadCount;
        private int completedCount;
        private final Object lock = new Object();

        @Override
        public void run() {
            final TalnolorConfig config = TalnolorConfig.getInstance();
            // The same flag was checked by allOfflinePlansReady; if it is off, the thread returns
            // without changing the list.
            if (!config.getBool("NETWORKMAP_INIT_OFFLINE_PLANS", false)) {
                return;
            }
            if (swipeRefresh != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> swipeRefresh.setRefreshing(true));
            }

            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItemViewType(i) == 0) {
                    NetworkMap map = (NetworkMap) adapter.getItem(i);
                    if (map.isOffline() && tileExists(map.getCache() + ".zip") &&
                            !map.isAvailable() && !map.isLoading()) {
                        // The target directory is made once, from the first map's path. If that
                        // fails, the loop stops before any download starts, so the wait ends at
                        // once and the list is still attached.
                        if (downloadCount == 0) {
                            File path = new File(map.getExternalStorageFilename()).getParentFile();
                            if (!path.exists() && !path.mkdirs()) {
                                break;
                            }
                        }
                        downloadCount++;
                        map.update(getContext(), this);
                    }
                }
            }

            synchronized (lock) {
                while (completedCount < downloadCount) {
                    try {
                        // An interrupt does not end the wait; the loop keeps waiting until every
                        // callback has arrived.
                        lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            // After every download has finished, each offline map whose zip file fails the check
            // has its file deleted.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItemViewType(i) == 0) {
                    NetworkMap map = (NetworkMap) adapter.getItem(i);
                    if (map.isOffline() && !map.isZipFileOK()) {
                        map.deleteFile();
                    }
                }
            }

            Handler handler = new Handler(Looper.getMainLooper());
            // The spinner and adapter are changed on the main looper because this code runs on the
            // download thread.
            handler.post(() -> {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                networkList.setAdapter(adapter);
            });
        }

        @Override
        public void onLoadingError(RequestError rError) {
            synchronized (lock) {
                completedCount++;
                // Only the last callback wakes the thread; a single thread waits on this lock, so
                // notify is enough.
                if (completedCount == downloadCount) {
                    lock.notify();
                }
            }
        }

        @Override
        public void onLoadingComplete() {
            synchronized (lock) {
                completedCount++;
                if (completedCount == downloadCount) {
                    lock.notify();
                }
            }
        }
    }
}
