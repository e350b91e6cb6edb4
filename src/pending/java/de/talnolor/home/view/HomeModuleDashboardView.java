/*
 * Home screen module that mirrors a running navigation. When the navigation manager reports a
 * started navigation, it shows the connection with its start and target names and binds two
 * segment models to the current and the following journey section; otherwise only a "no
 * navigation" text is visible. The manager arrives asynchronously through init. The navigation
 * listener is registered once the view is attached and the manager is known, whichever comes last,
 * and is removed on detach. Navigation events re-render the module, minute ticks and onShow push
 * the current time into both models, and a click opens the navigation map screen.
 */
package de.talnolor.home.view;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.android.databinding.HafViewHomeModuleDashboardBinding;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Connection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.navigation.api.NavigationErrorListener;
import de.talnolor.navigation.api.NavigationListener;
import de.talnolor.navigation.api.NavigationManager;
import de.talnolor.navigation.api.NavigationStatus;
import de.talnolor.navigation.map.NavigationMapScreen;
import de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel;
import de.talnolor.ui.view.ConnectionView;

public class HomeModuleDashboardView extends HomeModuleView implements View.OnClickListener, IHomeModuleMinuteChangeUpdater, IHomeModuleUpdater {
    private TalnolorContext appContext;
    private ConnectionView connectionView;
    private TextView startText;
    private TextView targetText;
    private TextView noNavigationText;
    private View connectionContainer;

    /**
     * Null until the provider callback in init delivers it. updateModule dereferences it
     * unchecked, so updateModule must not run before that callback.
     */
    NavigationManager navigationManager;
    HomeNaviagationSegmentViewModel currentSectionModel;
    HomeNaviagationSegmentViewModel nextSectionModel;
    /**
     * Non-null exactly while the callbacks are registered with the manager; this is what prevents
     * double registration.
     */
    private NavigationCallbacks navigationListener;

    public HomeModuleDashboardView(Context context) {
        super(context);
        initViews();
    }

    public HomeModuleDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeModuleDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        currentSectionModel = new HomeNaviagationSegmentViewModel(getContext());
        nextSectionModel = new HomeNaviagationSegmentViewModel(getContext());
        // Only the second model is flagged as a follow-up section; otherwise both are configured
        // the same way.
        nextSectionModel.setShowsFollowUpSection(true);

        // Inflated without attaching to this view, then handed to setLayout; the binding gets both
        // models right away so the layout reflects their later changes.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_dashboard, this, false);
        HafViewHomeModuleDashboardBinding binding = DataBindingUtil.bind(contentView);
        setLayout(contentView);
        binding.setCurrentSectionModel(currentSectionModel);
        binding.setNextSectionModel(nextSectionModel);

        // Each lookup may return null if the layout lacks the id, which is why every use of these
        // views below is null-checked.
        connectionView = contentView.findViewById(de.talnolor.common.R.id.home_dashboard_view_connection);

        if (connectionView != null) {
            connectionView.setWalkInfoVisible(false);
            connectionView.setAdditionalInfosVisible(false);
        }

        startText = contentView.findViewById(de.talnolor.common.R.id.text_start);
        targetText = contentView.findViewById(de.talnolor.common.R.id.text_target);
        noNavigationText = contentView.findViewById(de.talnolor.common.R.id.home_dashboard_text_no_nav);
        connectionContainer = contentView.findViewById(de.talnolor.common.R.id.home_dashboard_container_connection);

        if (connectionContainer != null) {
            // Only the connection container reacts to clicks; the "no navigation" text does not.
            connectionContainer.setOnClickListener(this);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // A single timestamp is shared so both segments show the same current time; notifyChange
        // makes the bindings redraw at once.
        MyCalendar now = new MyCalendar();
        currentSectionModel.setCurrentTime(now);
        currentSectionModel.notifyChange();
        nextSectionModel.setCurrentTime(now);
        nextSectionModel.notifyChange();
    }

    public void init(HomeScreen host, TalnolorContext appContext) {
        this.appContext = appContext;

        // The callback may run after this method returns. It stores the manager, registers the
        // listener only if the view is already attached, and then renders the current state.
        NavigationManagerProvider.provide(host, navigationManagerResult -> {
            this.navigationManager = navigationManagerResult.getNavigationManager();
            registerNavigationListener();
            updateModule();
        });
    }

    @Override
    public void updateModule() {
        // If either of these two views is missing, nothing is rendered at all, not even the "no
        // navigation" state.
        if (noNavigationText != null && connectionContainer != null) {

            if (navigationManager.wasStarted()) {
                Connection connection = navigationManager.getConnection();

                if (connectionView != null) {
                    connectionView.setConnection(null, connection);
                }

                if (startText != null) {
                    startText.setText(connection.getDepartureStop().getLocation().getName());
                }

                if (targetText != null) {
                    targetText.setText(connection.getArrivalStop().getLocation().getName());
                }

                // The current section is the first journey section at or after the manager's
                // section index, and the next one is searched from just past it. Example with
                // sections [journey, walk, journey, walk] and manager index 1: current becomes 2;
                // the search for next starts at 3, skips the walk and returns 4, the section
                // count, so the next model is cleared.
                int currentSectionIndex = findNextJourneySection(navigationManager.getCurrentSectionIndex(), connection);
                int nextSectionIndex = findNextJourneySection(currentSectionIndex + 1, connection);

                // The current segment gets the manager's stop index; the next segment starts at
                // stop 0 because it has not been reached yet.
                bindSegment(currentSectionModel, connection, currentSectionIndex, navigationManager.getCurrentStopIndex());
                bindSegment(nextSectionModel, connection, nextSectionIndex, 0);

                noNavigationText.setVisibility(View.GONE);
                connectionContainer.setVisibility(View.VISIBLE);
            } else {
                noNavigationText.setVisibility(View.VISIBLE);
                connectionContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Goes through the sections in order to find the next section that is a journey section.
     *
     * @param startSearchIndex the index to start searching at
     * @param connection       the connection to look for sections in
     * @return the index of the next journey section or the section count if none was found.
     */
    private int findNextJourneySection(int startSearchIndex, Connection connection) {
        // Non-journey sections are skipped. If none follows, the result equals the section count,
        // and a start index already at or beyond the count is returned unchanged; bindSegment
        // treats both as "no section".
        int index = startSearchIndex;

        while (index < connection.getSectionCount() && !(connection.getSection(index) instanceof JourneyConSection)) {
            index++;
        }

        return index;
    }

    private void bindSegment(HomeNaviagationSegmentViewModel segmentModel, Connection connection, int sectionIndex, int nextStopIndex) {
        // The range check also covers negative or past-the-end indices from
        // findNextJourneySection, so no out-of-range getSection call is made.
        if (sectionIndex >= 0 && sectionIndex < connection.getSectionCount() && connection.getSection(sectionIndex) instanceof JourneyConSection) {
            segmentModel.setSection((JourneyConSection) connection.getSection(sectionIndex));
            segmentModel.setSectionIndex(sectionIndex);
            segmentModel.setNextStopIndex(nextStopIndex);
        } else {
            // Only the section is cleared; the stored section index and stop index keep their old
            // values.
            segmentModel.setSection(null);
        }
    }

    @Override
    public void onMinuteChange() {
        // Unlike onShow, this only sets the time on both models and does not call notifyChange.
        MyCalendar now = new MyCalendar();
        currentSectionModel.setCurrentTime(now);
        nextSectionModel.setCurrentTime(now);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until init has stored the app context.
        if (appContext != null) {
            trackModuleInteraction();

            // The screen shown at click time is passed to the map screen and to showView together
            // with the new screen.
            TalnolorView activeScreen = appContext.getTalnolorViewNavigation().getCurrentScreen(false);

            appContext.getTalnolorViewNavigation().showView(new NavigationMapScreen(
                    appContext,
                    activeScreen
            ), activeScreen, 7);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers the case where the manager arrived while the view was detached;
        // registerNavigationListener checks for itself whether it can register yet.
        registerNavigationListener();
    }

    private void registerNavigationListener() {
        // All three conditions must hold: attached, manager known and not already registered, so
        // repeated calls from init and attach register only once.
        if (ViewCompat.isAttachedToWindow(this) && navigationManager != null && navigationListener == null) {
            navigationListener = new NavigationCallbacks();

            navigationManager.addErrorListener(navigationListener);
            navigationManager.addNavigationListener(navigationListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterNavigationListener();
    }

    private void unregisterNavigationListener() {
        // Setting the field back to null lets the next attach register a fresh listener.
        if (navigationManager != null && navigationListener != null) {
            navigationManager.removeErrorListener(navigationListener);
            navigationManager.removeNavigationListener(navigationListener);
            navigationListener = null;
        }
    }

    /**
     * One object serves as both error and navigation listener, so one instance is added and
     * removed for both roles.
     */
    class NavigationCallbacks implements NavigationErrorListener, NavigationListener {
        private NavigationCallbacks() {}

        @Override
        public void onNavigationError(NavigationErrorListener.ErrorType errorType, @Nullable String message) {
            // On a navigation error the module is re-rendered, which shows the "no navigation"
            // text if the manager no longer reports a started navigation.
            updateModule();
        }

        @Override
        public void onNavigationPositionChanged(double latitude, double longitude, double bearing, int tolerance) {
            //no-op
        }

        @Override
        public boolean onNavigationStatusChanged(NavigationStatus navigationStatus) {
            // Status changes re-render the module and return true.
            updateModule();
            return true;
        }

        @Override
        public void onUserTurned(int turnType) {
            //no-op
        }

        @Override
        public void onConnectionIndexChanged(int newConnectionIndex, int newConnectionStopIndex) {
            // A change of section or stop index re-renders, which re-runs the journey-section
            // search and the stop binding.
            updateModule();
        }
    }
}
