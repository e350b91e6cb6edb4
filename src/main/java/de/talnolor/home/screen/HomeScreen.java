/*
 * Runs the home screen: it fills a module list adapter from the shared HomeViewModel, keeps one
 * positioning request open while resumed and passes each result to the adapter, and can swap the
 * action bar title for a custom header. onResume starts three things that onPause stops: the
 * location request, a Timer that calls adapter.stopViews every 20 seconds through the main-thread
 * handler, and a handler task at each minute boundary that calls adapter.onPause and then posts
 * itself again. The adapter is created in onCreateView, so requestLocation, the callbacks and the
 * timer tasks all rely on that having run.
 */
package de.talnolor.home.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.DateTimeValue;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.home.HomeModule;
import de.talnolor.home.HomeViewModel;
import de.talnolor.home.adapter.HomeModuleViewAdapter;
import de.talnolor.home.view.GeoPositioningListener;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmLocationRequest;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.livedata.BindingUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeScreen extends TalnolorViewFragment implements HomeViewModel.HomeModulesListener {

    /**
     * Bound to the main looper, so both the minute task and the Timer's posted work run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SwipeRefreshLayout swipeRefreshLayout;
    public HomeModuleViewAdapter adapter = null;
    public Timer refreshTimer;
    public ActionBar actionBar = null;
    public int actionBarOptions;
    public Runnable refreshRunnable;

    public int locationBindId = -1;
    public PositioningRequest locationRequest;
    public HomeViewModel homeViewModel;

    /**
     * Any pending minute task is removed first, so only one is ever queued, and the one Runnable
     * is reused.
     */
    public final void scheduleRefresh() {
        cancelRefresh();
        if (refreshRunnable == null) {
            refreshRunnable = new RefreshTask();
        }

        // wait until the start of the next minute
        int delay = 60 - new DateTimeValue().getField(Calendar.SECOND);
        // Seconds run 0 to 59, so the delay is 1 to 60 seconds: at 12:00:45 the delay is 15 and
        // the task runs at 12:01:00, and at 12:00:00 it waits a full 60 seconds.
        handler.postDelayed(refreshRunnable, delay * 1000L);
    }

    public final void cancelRefresh() {
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Only has an effect when onCreateView found a support action bar, which needs the
     * HOME_TOOLBAR_SHOW_IMAGE setting and an AppCompatActivity.
     */
    public final void applyActionBarHeader() {
        if (actionBar == null) {
            return;
        }
        // The display options are kept so restoreActionBar can set them back and undo the header.
        actionBarOptions = actionBar.getDisplayOptions();
        // Clears only the title bit and sets the custom-view bit, so every other display option
        // keeps its value.
        actionBar.setDisplayOptions((actionBarOptions & ~ActionBar.DISPLAY_SHOW_TITLE)
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.haf_homescreen_header);
    }

    private void onEditClick(View v) {
        openHomeScreenEditor();
    }

    /**
     * Starts a new location request and turns the pull-to-refresh spinner off at once, without
     * waiting for a result.
     */
    public final void onRefresh() {
        requestLocation();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Runs from onStop after applyActionBarHeader ran in onStart, so actionBarOptions holds the
     * options saved there.
     */
    public final void restoreActionBar() {
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(null);
        actionBar.setDisplayOptions(actionBarOptions);
    }

    public final void startTimer() {
        // The first run is 20000 ms after start, then every 20000 ms. The task runs on the Timer's
        // own thread and posts its work to handler, so the views are touched on the main thread.
        // onPause cancels it and onResume creates a fresh Timer.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public synchronized void run() {
                handler.post(() -> {
                    if (adapter != null) {
                        adapter.stopViews();
                    }
                });
            }
        }, new Date(System.currentTimeMillis() + 20000L), 20000L);
    }

    public final void openHomeScreenEditor() {
        getViewModelScope().pushScreen(new HomeScreenEditorFragment(), 7);
    }

    /**
     * Resetting the bind id to -1 and the request to null makes the next requestLocation bind
     * again and build a new request.
     */
    public final void stopLocation() {
        Context context = requireContext();
        LocationService locationService = LocationServiceFactory.getLocationService(context);

        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest);
        }
        locationService.release(locationBindId);
        locationBindId = -1;
        locationRequest = null;
    }

    /**
     * Keeps at most one open request: the previous one is cancelled before a new one replaces it.
     */
    public final void requestLocation() {
        Context context = requireContext();
        LocationService locationService = LocationServiceFactory.getLocationService(context);

        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest);
        }

        // Each request gets a fresh LocationCallback, so its first-update flag and throttle start
        // over.
        locationRequest = new PositioningRequest(new LocationCallback()).setTimeout(20000);

        // Binds only when no binding is held, so repeated refreshes reuse one bind id until
        // stopLocation releases it.
        if (locationBindId < 0) {
            locationBindId = locationService.bind();
        }
        locationService.requestLocation(locationRequest);

        adapter.onLocationRequested();
    }

    @Override
    public void onHomeModulesChanged() {
        // getViewLifecycleOwner throws while the fragment has no view, so module changes that
        // arrive before onCreateView or after onDestroyView are ignored.
        if (isAdded() && getView() != null) {
            adapter.attachFragments(getChildFragmentManager(), getViewLifecycleOwner());
            requestLocation();
        }
    }

    @Override
    public TrmLocationRequest createTrmController() {
        return new TrmLocationRequest(TrmScreen.HOME);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the same scope key as the editor fragment; the listener added here is removed in
        // onDetach.
        homeViewModel = provideGlobalScopedAndroidViewModel(HomeViewModel.class, "HOME_SCREEN_SCOPE");
        homeViewModel.addListener(this);

        enableDefaultMenuActions();
        AppConfig appConfig = AppConfig.getInstance2();
        // The edit menu action needs both settings; the edit view in the layout depends only on
        // isHomeScreenEditable.
        if (appConfig.isHomeScreenEditable() && appConfig.isHomeScreenEditorOpenViaAction()) {
            addSimpleMenuAction(R.string.haf_action_edit_home_screen, R.drawable.haf_ic_edit_push, 0, this::openHomeScreenEditor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getString(R.string.haf_nav_title_home));
        FragmentActivity act = requireActivity();

        if (AppConfig.getInstance2().getBoolean("HOME_TOOLBAR_SHOW_IMAGE", false) &&
                act instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) act).getSupportActionBar();
        }

        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.haf_screen_home, container, false);

        CustomListView listView = rootLayout.findViewById(R.id.home_list);

        // The adapter must exist before attachFragments and before any location callback or timer
        // task uses it.
        adapter = new HomeModuleViewAdapter(act, getViewModelScope(), this);
        if (listView != null) {
            listView.setAdapter(adapter);
        }

        swipeRefreshLayout = rootLayout.findViewById(R.id.swipe_refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout);
            swipeRefreshLayout.setEnabled(AppConfig.getInstance2().isPullToRefreshEnabled());
        }

        adapter.attachFragments(getChildFragmentManager(), getViewLifecycleOwner());

        View viewHomeModuleEditHomeScreen = rootLayout.findViewById(R.id.view_home_module_edit_home_screen);
        if (viewHomeModuleEditHomeScreen != null) {
            if (AppConfig.getInstance2().isHomeScreenEditable()) {
                viewHomeModuleEditHomeScreen.setOnClickListener(this::onEditClick);
                viewHomeModuleEditHomeScreen.setVisibility(View.VISIBLE);
            } else {
                viewHomeModuleEditHomeScreen.setVisibility(View.GONE);
            }
        }

        // Observes through the view lifecycle, so the observer is dropped when the view is
        // destroyed and added again with the next view.
        homeViewModel.getVisibleModules().observe(getViewLifecycleOwner(), this::onModulesChanged);

        TextView description = rootLayout.findViewById(R.id.view_home_module_edit_home_screen_description);
        BindingUtils.bindText(description, getViewLifecycleOwner(), homeViewModel.getInvisibleModulesText());
        // The description text and its visibility follow the same data: when the text is null the
        // view is gone.
        BindingUtils.bindVisibleOrGoneOnNull(description, getViewLifecycleOwner(), homeViewModel.getInvisibleModulesText());

        return rootLayout;
    }

    /**
     * The title becomes the planner title if any module is a connection request: for [X,
     * CONNECTION_REQUEST] it is the planner title, and for an empty list or one without such a
     * module it stays the home title.
     */
    private void onModulesChanged(List<HomeModule> modules) {
        int titleId = R.string.haf_nav_title_home;
        for (HomeModule module : modules) {
            if (HomeModule.ModuleType.CONNECTION_REQUEST == module.getType()) {
                titleId = R.string.haf_nav_title_planner;
                break;
            }
        }
        setTitle(getString(titleId));
        adapter.setModules(modules);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        homeViewModel.removeListener(this);
    }

    /**
     * Stops everything onResume started, so nothing keeps updating the adapter while the screen is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;

        stopLocation();
        cancelRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        Webbug.trackScreen(requireActivity(), "homescreen-main");

        requestLocation();
        startTimer();
        scheduleRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyActionBarHeader();
    }

    @Override
    public void onStop() {
        super.onStop();
        restoreActionBar();
    }

    /**
     * Calls adapter.onPause once a minute and queues the next run; cancelRefresh ends the chain.
     */
    public class RefreshTask implements Runnable {
        @Override
        public void run() {
            adapter.onPause();
            scheduleRefresh();
        }
    }

    public class LocationCallback implements LocationListener2 {

        public boolean firstUpdate = true;
        public long lastUpdateTime = 0;

        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            long now = System.currentTimeMillis();

            // lastUpdateTime starts at 0, so the first fix always goes through; after that, fixes
            // within 1000 ms of the last one passed on are dropped, e.g. fixes at t, t+400 and
            // t+1200 pass on only the first and third.
            if (now - lastUpdateTime > 1000) {
                adapter.updatePositioning(geoPositioning, GeoPositioningListener.PositioningResult.FOUND, firstUpdate);
                // Only a passed-on fix clears the flag; errors and timeouts report it but leave it
                // set.
                firstUpdate = false;
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onError(LocationError locationError) {
            // ERR_NOT_AVAILABLE maps to ERROR_NOTFOUND and every other error to ERROR_INACTIVE.
            if (locationError == LocationError.ERR_NOT_AVAILABLE) {
                adapter.updatePositioning(null, GeoPositioningListener.PositioningResult.ERROR_NOTFOUND, firstUpdate);
            } else {
                adapter.updatePositioning(null, GeoPositioningListener.PositioningResult.ERROR_INACTIVE, firstUpdate);
            }
        }

        @Override
        public void onTimeout() {
            adapter.updatePositioning(null, GeoPositioningListener.PositioningResult.TIMEOUT, firstUpdate);
        }
    }
}
