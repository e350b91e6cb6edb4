/*
 * Shows the tariffs for one source: a connection with its request params, a location, or a tariff
 * info box, depending on which public constructor is used. The view is inflated once and reused.
 * Each onCreateView starts a new TariffListLoadTask, and first runs a TariffUpdateTask when the
 * connection's tariff data is not yet updated and the refresh mode asks for it. setupFilters,
 * which must run on the UI thread, builds the tariff list, the filter views and the adapter. Each
 * filter change then updates the shared TariffFilterState, re-filters the adapter and refreshes
 * which of the list, results text and empty-state text are visible.
 */
package de.talnolor.tariff;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.TariffData;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.TalnolorApp;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.tariff.filters.TariffFilterState;
import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.tariff.filters.config.TariffFilterConfig;
import de.talnolor.tariff.ui.TariffFilterViewProvider;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandableHeaderView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.StopLocationViewModel;
import de.talnolor.utils.SimpleCurrentPositionResolver;
import de.talnolor.utils.ViewUtils;

import java.util.List;
import java.util.Locale;

/**
 * The tariff screen displays the available tariffs for a connection, a location or a tariff info box
 */
public class TariffListScreen extends TalnolorView implements OnTariffFilterChangeListener {
    private CustomListView listView;

    /**
     * Each public constructor sets only one of connection, location and infoBoxDefinition; that
     * field decides which header is shown and where the tariff list comes from.
     */
    private Connection connection;
    private ConnectionRequest requestParams;
    private Location location;
    private TariffInfoBoxDefinition infoBoxDefinition;

    /**
     * Replaced on each onCreateView; cancelled and cleared in onDestroyView.
     */
    private TariffListLoadTask loadTask;
    /**
     * Kept across onCreateView calls so the inflated hierarchy and its state survive re-creation
     * of the view.
     */
    private ViewGroup rootView;
    private ProgressBar progressBar;
    private ViewGroup filtersContainer;
    private GroupedTariffAdapter adapter;
    private TextView resultsText;
    private TextView noResultsText;
    /**
     * Result of TariffFilterViewProvider.createViews. It controls the filter header and the
     * results text, and decides whether the adapter gets the filter state.
     */
    private boolean hasFilters;
    /**
     * Set in setupFilters and changed in place by onFilterChanged; when filters exist, the adapter
     * holds the same instance.
     */
    private TariffFilterState filterState;
    private View bottomDivider;
    private LocationView locationView;

    /**
     * Read once at construction from MainConfig; picks the theme style applied before inflation.
     */
    private boolean simpleLayout;

    /**
     * Shared setup for all public constructors: title, default menu actions and back screen are
     * set before any source field is assigned.
     */
    private TariffListScreen(TalnolorContext talnolorContext, TalnolorView backScreen) {
        super(talnolorContext);
        simpleLayout = MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE;
        String title = talnolorContext.getContext().getResources().getString(R.string.haf_nav_title_tariff);
        setTitle(title);
        addDefaultMenuActions();
        setBackScreen(backScreen);
    }

    /**
     * Creates the screen with a connection and the request params.
     *
     * @param connection the connection to show tariffs on
     */
    public TariffListScreen(TalnolorContext talnolorContext,
                            TalnolorView backScreen,
                            Connection connection,
                            ConnectionRequest params) {
        this(talnolorContext, backScreen);
        this.connection = connection;
        this.requestParams = params;
    }

    /**
     * Creates the screen with a location.
     *
     * @param location   the location to show tariffs for
     */
    public TariffListScreen(TalnolorContext talnolorContext,
                            TalnolorView backScreen,
                            Location location) {
        this(talnolorContext, backScreen);
        this.location = location;
    }

    /**
     * Creates the screen with a tariff info box definition
     *
     * The info box is presented above the list of tariffs.
     */
    public TariffListScreen(TalnolorContext talnolorContext, TalnolorView backScreen, TariffInfoBoxDefinition infoBoxDefinition) {
        this(talnolorContext, backScreen);
        this.infoBoxDefinition = infoBoxDefinition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates; later calls reuse rootView and just detach it from its old
        // parent.
        if (rootView == null) {
            final int styleRes = simpleLayout
                    ? de.talnolor.android.R.style.HaConTheme_SimpleTariff
                    : de.talnolor.android.R.style.HaConTheme_DefaultTariff;

            // Applied to the context theme before inflation so the inflated views resolve the
            // style's attributes; with force true, its values override attributes already in the
            // theme.
            getContext().getTheme().applyStyle(styleRes, true);
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_tariff_list, container, false);
            listView = rootView.findViewById(R.id.list_tariff_view);
            progressBar = rootView.findViewById(R.id.progress_load_tariffs);
            filtersContainer = rootView.findViewById(R.id.container_tariff_filters);
            ExpandableHeaderView headerTariffFilters = rootView.findViewById(R.id.header_tariff_filters);
            // Expanding or collapsing the filter header only sends a tracking event from this
            // listener.
            headerTariffFilters.addStateCallback(new FilterExpandListener());
            resultsText = rootView.findViewById(R.id.text_tariff_results);
            noResultsText = rootView.findViewById(R.id.text_tariff_filter_no_results);
            bottomDivider = rootView.findViewById(R.id.divider_bottom);

            ConnectionView connectionView = rootView.findViewById(R.id.connection_detail_head);
            // The connection header is visible only when a connection was given.
            ViewUtils.setVisibility(connectionView, connection != null);
            if (connection != null && connectionView != null) {
                connectionView.setConnection(requestParams, connection);
            }

            locationView = rootView.findViewById(R.id.location_head);
            if (locationView != null && location != null) {
                // The view model starts without a position; the last known position is set later,
                // once resolved, so the distance can be shown.
                StopLocationViewModel viewModel = new StopLocationViewModel(getContext(), location);
                locationView.setVisibility(View.VISIBLE);
                locationView.setViewModel(viewModel);

                new SimpleCurrentPositionResolver(getContext()).getLastPosition(geoPositioning -> updateLocationPosition(viewModel, geoPositioning));
            }

            TariffInfoBoxContentView tariffInfoBoxContentView = rootView.findViewById(R.id.tariff_info_content);
            // Only the info box constructor makes this view visible and fills it; otherwise it
            // keeps its layout visibility.
            if (infoBoxDefinition != null) {
                ViewUtils.setVisibility(tariffInfoBoxContentView, true);
                tariffInfoBoxContentView.setTariffInfoBox(infoBoxDefinition, "TariffDetailsHeaderInfo");
            }
        } else if (rootView.getParent() != null) {
            // If we're in a new container, let's take the rootView out of the current parent
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Runs on every onCreateView, including when the view is reused, so tariffs are loaded
        // again each time the view is created.
        layoutTabletContent();

        return rootView;
    }

    /**
     * A null position leaves the view model without a geo point and the distance view unchanged.
     */
    private void updateLocationPosition(StopLocationViewModel viewModel, GeoPositioning geoPositioning) {
        if (geoPositioning != null) {
            viewModel.setGeoPoint(geoPositioning.getPoint());
            if (locationView != null) {
                locationView.updateDistanceVisibility();
            }
        }
    }

    private void layoutTabletContent() {
        // A fresh task is needed because an AsyncTask can execute only once, and onDestroyView has
        // cancelled the previous one.
        loadTask = new TariffListLoadTask(this);

        // Example: a connection whose tariff data is not yet updated, with refresh mode
        // TARIFF_SCREEN, shows the progress bar and hides the list and the no-results text, then
        // loads only after the update. Any other case, including location and info box screens,
        // loads at once.
        if (connection != null && !connection.isTariffDataUpdated()
                && TalnolorConfig.getInstance().getTariffRefreshMode() == MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
            ViewUtils.setVisibility(progressBar, true);
            ViewUtils.setVisibility(listView, false);
            ViewUtils.setVisibility(noResultsText, false);
            // The update task observes this screen's lifecycle, so destroying the screen cancels
            // it; its onCancelled only releases resources, and onTariffsUpdated is then not
            // called.
            new TariffUpdateTask(this, requireContext(), this::onTariffsUpdated).execute(connection);
        } else {
            loadTask.execute();
        }
    }

    private void onTariffsUpdated(boolean success) {
        // whether the update was successful or not, it's time to show the current data
        loadTask.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling with interruption stops a running load; the reference is dropped because the
        // next onCreateView creates a new task.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), "tariff-overview");
    }

    /**
     * @see OnTariffFilterChangeListener
     */
    @Override
    public void onFilterChanged(TariffFilter filter, int selectedIndex) {
        // Relies on setupFilters having set filterState and adapter. The selection is stored in
        // the shared state before the adapter re-evaluates which tariffs are visible.
        filterState.select(filter, selectedIndex);
        // The category is lower-cased with Locale.ROOT so the tracked value does not depend on the
        // device language.
        Webbug.trackEvent("tarifffilter-selected",
                new Webbug.Param("type", filter.getCategory().toLowerCase(Locale.ROOT)));
        adapter.updateVisibility();
        setupToolbar();
    }

    /**
     * Derives all result-related visibility from the adapter. With no visible tariffs, the
     * no-results text and bottom divider show and the list hides. The results text shows only when
     * filters exist and at least one tariff is visible.
     */
    private void setupToolbar() {
        ViewUtils.setVisibility(noResultsText, !adapter.hasVisibleTariffs());
        ViewUtils.setVisibility(bottomDivider, !adapter.hasVisibleTariffs());
        ViewUtils.setVisibility(resultsText, hasFilters && adapter.hasVisibleTariffs());
        ViewUtils.setVisibility(listView, adapter.hasVisibleTariffs());
    }

    /**
     * Sets up the filters and the tariff list; must be called on the UI thread.
     *
     * @param filterConfig the valid filter configuration to use
     * @param filterState the {@link TariffFilterState} to use
     */
    @UiThread
    void setupFilters(TariffFilterConfig filterConfig, TariffFilterState filterState) {
        this.filterState = filterState;
        // Only a connection supplies a reconstruction key; location and info box screens pass
        // null.
        String reconstructionKey = this.connection != null ? connection.getReconstructionKey() : null;
        TariffList tariffList = getTariffList2(reconstructionKey);

        // The filter views are built from the same groups that feed the adapter, and they report
        // selections back to this screen through onFilterChanged.
        hasFilters = new TariffFilterViewProvider(tariffList.getTariffGroups(), filterConfig, this.filterState, this).createViews(filtersContainer);
        // Connection is a MessageHolder, and we may also have a Location instead.
        MessageHolder messageHolder = this.connection != null ? this.connection : this.location;
        // The filter state is handed over only when filters exist, so without filter views the
        // adapter gets null.
        adapter = TariffListFactory.getAdapter(
                (TalnolorApp) talnolorContext,
                tariffList.getTariffGroups(),
                messageHolder,
                hasFilters ? filterState : null,
                MainConfig.getInstance().getTariffScreenListMode()
        );

        // Row clicks of the list view are disabled; the adapter receives an EntryClickListener
        // from TariffListFactory for entry clicks.
        listView.setItemClickDisabled(true);
        listView.setAdapter(adapter);

        // Setup the screen visibilities
        ViewUtils.setVisibility(progressBar, false);
        // The filter header is shown only when filter views were created. The progress bar is
        // hidden just above, ending the loading state set in layoutTabletContent.
        ViewUtils.setVisibility(rootView.findViewById(R.id.header_tariff_filters), hasFilters);
        setupToolbar();
    }

    /**
     * Source priority: the info box's own list is returned directly. Otherwise tariff data comes
     * from the connection, then the location, and is null when neither is set.
     */
    private TariffList getTariffList2(@Nullable String reconstructionKey) {
        if (infoBoxDefinition != null) {
            return infoBoxDefinition.getTariffList();
        }

        TariffData tariffData = null;
        if (connection != null) {
            tariffData = connection.getTariff();
        } else if (location != null) {
            tariffData = location.getTariff();
        }

        return new TariffController().getTariffList(talnolorContext.getContext(), talnolorContext.getTalnolorViewNavigation(), tariffData, false, reconstructionKey);
    }

    /**
     * Sends the same tracking event for both header states, told apart by the state parameter; the
     * private constructor still allows creation from the enclosing screen.
     */
    static class FilterExpandListener implements ExpandableHeaderView.HeaderStateCallback {

        private FilterExpandListener() {
            // No instantiation outside this class
        }

        @Override
        public void onExpand() {
            Webbug.trackEvent("tarifffilter-expand-pressed", new Webbug.Param("state", "expanded"));
        }

        @Override
        public void onCollapse() {
            Webbug.trackEvent("tarifffilter-expand-pressed", new Webbug.Param("state", "collapsed"));
        }
    }
}
