/*
 * Shows one station board result list and keeps it current. Everything comes from a
 * StationTableDataHolder that must be set before the view is created. Its options feed the
 * countdown and grouped flags, the view model's status drives the swipe spinner and the offline
 * button, and list clicks call the holder's Actions. The first search starts when the screen first
 * becomes visible. While the screen is resumed, a Timer triggers periodic online refreshes on the
 * main thread. refreshing mirrors the loading status, and refreshPending marks a timer-started
 * refresh, which runs without the spinner.
 */
package de.talnolor.location.stationtable;

import android.annotation.SuppressLint;
import androidx.lifecycle.LiveData;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Status;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.shortcuts.ShortcutIntentBuilder;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.JourneyDetailsScreen;
import de.talnolor.ui.screen.ShortcutEditorScreen;
import de.talnolor.utils.ViewUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class StationTableResultScreen extends BindingSupportTalnolorView {

    TextView offlineText;
    TextView connectionDateText;
    RecyclerView stationList;
    private TalnolorView backScreen;
    private TalnolorView parentScreen;
    private TextView emptyText;
    private View offlineSearchButton;
    private Timer refreshTimer;
    private SwipeRefreshLayout swipeRefresh;
    private StationTableDataHolder dataHolder;
    /**
     * Cleared on the first time the screen is visible, whether or not that starts a search.
     */
    private boolean initialSearchPending = true;
    /**
     * True while the view model status is LOADING.
     */
    boolean refreshing;
    private boolean isRootScreen = false;
    long autoRefreshMillis;
    boolean countdownMode;
    boolean groupedMode;
    /**
     * Set by a timer refresh; cleared when loading ends or the user pulls to refresh.
     */
    boolean refreshPending;
    /**
     * Set by the More button; reset when new data arrives.
     */
    boolean scrolledDown = false;

    public void setDataHolder(StationTableDataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    /**
     * A null parent makes this screen its own parent and so the root screen. Root screens log
     * tracking on resume; other screens log it when made visible.
     */
    public void setBackAndParentScreen(TalnolorView back, TalnolorView parent) {
        this.backScreen = back;
        parentScreen = (parent != null ? parent : this);
        isRootScreen = parentScreen == this;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        addDefaultMenuActions();

        setBackScreen(backScreen);

        // The refresh menu action needs non-offline search and the refresh button config.
        boolean useRefresh = TalnolorConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.OFFLINE &&
                TalnolorConfig.getInstance().buttonRefreshEnabled();
        boolean useShortcuts = TalnolorConfig.getInstance().isHomeScreenShortcutEnabled(getContext());

        // bind menu actions
        if (useRefresh) {
            addMenuAction(new RefreshMenuAction(0, this::onRefreshRequested));
        }
        if (useShortcuts) {
            addSimpleMenuAction(R.string.haf_shortcut_menu_item, 5, this::createShortcut)
                    .setShowAsActionIfRoom(false);

        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instanceState) {
        final ViewGroup rootLayout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_stationtable_result,
                container, false);

        emptyText = rootLayout.findViewById(R.id.list_empty);

        swipeRefresh = rootLayout.findViewById(R.id.swipe_refresh_stations);
        if (swipeRefresh != null) {
            // Pull-to-refresh needs both its config switch and non-offline search.
            swipeRefresh.setEnabled(TalnolorConfig.getInstance().swipeToRefreshEnabled()
                    && isOnlineSearchEnabled());
            swipeRefresh.setOnRefreshListener(new RefreshListener());
            ViewUtils.setSwipeRefreshColors(swipeRefresh);
        }


        offlineText = rootLayout.findViewById(R.id.text_offline);
        offlineSearchButton = rootLayout.findViewById(R.id.button_search_offline);
        connectionDateText = rootLayout.findViewById(R.id.text_connection_date);

        // setupList and setupToolbar use dataHolder without a null check, so setDataHolder must
        // come first.
        setupList(rootLayout);

        bindOfflineButton();

        layoutTabletContent();

        setupToolbar();

        return rootLayout;
    }

    private void layoutTabletContent() {
        if (dataHolder != null) {
            StationTableOptionViewModel viewModel = dataHolder.getOptionsViewModel();
            // A null option value counts as false.
            viewModel.getCountdownModeEnabled()
                    .observe(this, isEnabled ->
                            countdownMode = isEnabled == null ? false : isEnabled);

            LiveData<Boolean> groupedEnabled = viewModel.getGroupedModeEnabled();
            groupedEnabled.observe(this, isEnabled -> groupedMode = isEnabled == null ? false : isEnabled);
            // The connection date text's visibility follows the grouped flag.
            bindVisibleOrGone(connectionDateText, groupedEnabled);
        }
    }

    private void setupToolbar() {
        StationTableViewModel viewModel = dataHolder.getViewModel();

        viewModel.getRequest().observe(this, request -> invalidateOptionsMenuNow());

        LiveData<String> screenTitle = viewModel.getScreenTitle();
        screenTitle.observe(this, this::setTitle);

        LiveData<Status> status = viewModel.getStatus();
        status.observe(this, state -> {
            // Any other status, including null, ends a pending timer refresh.
            refreshing = state == Status.LOADING;
            if (!refreshing) {
                refreshPending = false;
            }
            invalidateOptionsMenuNow();
        });

        viewModel.getStationTable().observe(this, stationTable -> invalidateOptionsMenuNow());

        // New non-null data ends the scrolled-down state.
        viewModel.getData().observe(this, data -> { if (data != null) scrolledDown = false;});


        bindText(emptyText, viewModel.getError());
        bindVisibleOrGone(emptyText, viewModel.getErrorViewVisible());
    }


    private void setupList(View root) {
        StationTableAdapter adapter = new StationTableAdapter(getContext(), new EntryClickHandler(), new MoreClickListener(), new Print2WebClickListener());
        adapter.setDataHolder(dataHolder, this);
        stationList = root.findViewById(R.id.list_station);
        stationList.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stationList.setAdapter(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Schedules a new refresh timer on every resume; onPause cancels it.
        getActivityOrThrow();
        if (isRootScreen && dataHolder.getViewModel().getRequest().getValue() != null) {
            addDefaultActions();
        }
    }


    private void addDefaultActions() {
        TalnolorStationTableRequestParams request = dataHolder.getViewModel().getRequest().getValue();
        if (request != null) {
            if (request.isDepart()) {
                Webbug.trackScreen(getActivity(), "stationboard-overview-departures");
            } else {
                Webbug.trackScreen(getActivity(), "stationboard-overview-arrivals");
            }
            Webbug.trackScreen(getActivity(), "stationboard-overview",
                    new Webbug.Param("type", request.isDepart() ? "departures" : "arrivals"));
            invalidateMenu();
        }
    }

    /**
     * Logs the current option flags; for example, grouped with countdown off gives
     * "grouped+bytime".
     */
    final void invalidateMenu() {
        Webbug.trackEvent("stationboard-overview-displayed",
                new Webbug.Param("type", (groupedMode ? "grouped" : "chronological") + "+" + (countdownMode ? "countdown" : "bytime")));
    }

    private void getActivityOrThrow() {
        TalnolorConfig config = TalnolorConfig.getInstance();

        // The config value is in seconds; 0, the default, turns auto refresh off.
        long autoRefreshInterval = config.getInt("STATIONTABLE_AUTO_REFRESH_INTERVAL", 0) * 1000L;
        long autoRefreshPeriod = 60000L;

        if (autoRefreshInterval > 0) {
            // Example: 30 s gives 30000 ms, capped to 20000 ms, then divided by 4, so the timer
            // ticks every 5000 ms. With auto refresh off, ticks come every 15000 ms and return at
            // once.
            autoRefreshPeriod = Math.min(20000L, autoRefreshInterval);
        }

        autoRefreshPeriod /= 4;
        // A new Timer each time, because a cancelled java.util.Timer cannot schedule again.
        refreshTimer = new Timer();

        // first run at the start of the next full minute
        refreshTimer.schedule(new RefreshTimerTask(autoRefreshInterval),
                new Date((System.currentTimeMillis() + 60000L) / 60000L * 60000L),
                autoRefreshPeriod);
    }

    @Override
    public boolean updateTabletMapOnShow(BasicMapScreen map) {
        if (dataHolder != null && dataHolder.getViewModel().getRequest().getValue() != null) {
            // Zooms to the request's start point; the method reports true even without a request.
            map.zoomOnRegion(new ZoomPositionBuilder().setIsAnimated(true).setBounds(dataHolder.getViewModel().getRequest().getValue().getStart().getPoint()));
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }


    final void invalidateOptionsMenuNow() {
        SwipeRefreshLayout refresh = swipeRefresh;
        if (refresh != null) {
            // Swipe stays usable when idle or during a timer refresh. The spinner shows only for
            // loading that the timer did not start.
            refresh.setEnabled((!refreshing || refreshPending) &&
                    TalnolorConfig.getInstance().swipeToRefreshEnabled() &&
                    isOnlineSearchEnabled());
            boolean showRefreshing = refreshing && !refreshPending;
            refresh.setRefreshing(showRefreshing);

        }
        if (offlineSearchButton != null) {
            StationTableViewModel viewModel = dataHolder.getViewModel();
            Boolean hybridSearchAvailable = viewModel.getHybridSearchAvailable().getValue();
            Boolean offlineDataAvailable = viewModel.getOfflineModeUsable().getValue();
            Boolean offlineMode = viewModel.getUsesOfflineMode().getValue();
            // Null values count as false. The button shows only while loading, with hybrid search
            // available, not already offline, and offline data usable.
            boolean canShowOfflineButton = hybridSearchAvailable != null && hybridSearchAvailable
                    && !(offlineMode != null && offlineMode)
                    && offlineDataAvailable != null
                    && offlineDataAvailable;
            offlineSearchButton.setVisibility(refreshing && canShowOfflineButton ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        Status loadingState = dataHolder.getViewModel().getStatus().getValue();
        TalnolorStationTableRequestParams request = dataHolder.getViewModel().getRequest().getValue();
        // The first search runs only on the first visible moment, when no status exists yet and a
        // request is set, using the request's own mode and dropping old rows.
        if (isVisibleToUser && initialSearchPending && loadingState == null && request != null) {
            dataHolder.getActions().startSearch(request.getSearchMode(), false);
        }

        if (isVisibleToUser) {
            initialSearchPending = false;
        }

        if (isVisibleToUser && !isRootScreen && dataHolder.getViewModel().getRequest().getValue() != null) {
            addDefaultActions();
        }
    }

    /**
     * Timer-triggered online refresh. It runs only after the initial search and while idle, and
     * sets refreshPending so the spinner stays hidden and the shown rows are kept.
     */
    final synchronized void showTutorial() {
        if (!initialSearchPending && !refreshing) {
            Log.d("stationtable", "refreshing station table ...");
            refreshPending = true;
            dataHolder.getActions().startSearch(TalnolorDataTypes.SearchMode.ONLINE_ONLY, true);
        }
    }

    private void bindOfflineButton() {
        if (offlineSearchButton != null) {
            offlineSearchButton.setOnClickListener(new OfflineSearchClickListener());
        }
    }

    private void createShortcut() {
        TalnolorStationTableRequestParams request = dataHolder.getViewModel().getRequest().getValue();
        if (request != null) {
            ShortcutEditorScreen editor = new ShortcutEditorScreen(parentScreen,
                    new ShortcutIntentBuilder(request));
            provideTalnolorViewNavigation().showView(editor, parentScreen, 7);
        }
    }

    // region Listeners
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            onRefreshRequested();
        }
    }

    private synchronized void onRefreshRequested() {
        Webbug.trackEvent("stationboard-request-triggered", new Webbug.Param("type", "refresh"));

        // A pull during a timer refresh only clears the pending flag so the running search shows
        // the spinner; no second search starts. When idle, a full refresh runs.
        if (refreshPending) {
            refreshPending = false;
            invalidateOptionsMenuNow();
        } else if (!refreshing) {
            dataHolder.getActions().refresh();
        }
    }

    /**
     * Runs on the Timer thread and fires a refresh once the target time has passed, then moves the
     * target one interval ahead.
     */
    final class RefreshTimerTask extends TimerTask {

        private final long interval;
        private long targetTime;

        private RefreshTimerTask(long interval) {
            this.interval = interval;
            targetTime = interval + System.currentTimeMillis();

        }

        @Override
        public void run() {
            // Skips if auto refresh is off, a load is running, or the interval has not elapsed
            // since construction or the last fire.
            if (interval <= 0 || refreshing || System.currentTimeMillis() < targetTime) {
                return;
            }
            targetTime = System.currentTimeMillis() + interval;
            // The refresh must run on the main thread, so it is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(StationTableResultScreen.this::showTutorial);
        }
    }

    class OfflineSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Forces an offline search, keeping the rows, and hides the button right away, before
            // the next status update.
            dataHolder.getActions().startSearch(TalnolorDataTypes.SearchMode.OFFLINE_ONLY, true);
            offlineSearchButton.setVisibility(View.GONE);
        }
    }

    class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Webbug.trackEvent("stationboard-overview-more-pressed");
            dataHolder.getActions().scrollDown();
            scrolledDown = true;
        }
    }


    class Print2WebClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dataHolder.getActions().downloadPrint2Web();
        }
    }

    // endregion

    private boolean isOnlineSearchEnabled() {
        return TalnolorConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.OFFLINE;
    }

    class EntryClickHandler implements StationTableAdapter.EntryClickListener {

        @Override
        public void onEntryClicked(StationTableEntry entry) {
            // Entries without all stops available open no details.
            if (!entry.isAllStopsAvailable()) {
                return;
            }
            JourneyDetailsScreen details = new JourneyDetailsScreen(talnolorContext, parentScreen, entry, entry.getStop());
            provideTalnolorViewNavigation().showView(details, null, 7);
        }
    }
}
