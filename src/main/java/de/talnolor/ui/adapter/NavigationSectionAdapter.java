/*
 * Shows a connection section's navigation steps as extra rows once the section is expanded.
 * createExpandedViews triggers loadSubViews. While the GIS data has no navigation elements, a
 * first call moves loadState from COLLAPSED to LOADING with a single placeholder row, and a later
 * call moves it to LOADED with no rows. When elements exist, one row is built per element. Each
 * row's perl model is chained after the previous one and inserted into the shared PerlUpdater, and
 * old models are deleted from the updater before a rebuild. Tapping a row opens a map screen
 * zoomed to that navigation section.
 */
package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.Connection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisData;
import de.talnolor.data.PlaceInfo;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.planner.details.SectionDetails;
import de.talnolor.planner.details.TrafficLinePerlItem;
import de.talnolor.ui.view.IVNavigationLineView;
import de.talnolor.ui.view.LoadingLineView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.perl.PerlStyleModel;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationSectionAdapter extends ConnectionDetailsSection {

    public enum ExpansionState {
        COLLAPSED,
        LOADING,
        LOADED
    }


    public ExpansionState loadState = ExpansionState.COLLAPSED;

    public final ComponentActivity activity;
    public final ViewNavigation config;

    /**
     * While true, loadSubViews leaves subViews and loadState unchanged.
     */
    public boolean locked;
    /**
     * currentPerl is the placeholder row's model. navigationPerls keeps the models of the built
     * rows so that a rebuild can delete them from the updater.
     */
    public PerlStyleModel currentPerl;
    private final List<PerlStyleModel> navigationPerls = new ArrayList<>();

    public NavigationSectionAdapter(ComponentActivity activity,
                                    ViewNavigation config,
                                    Connection connection,
                                    int position,
                                    PerlUpdater perlUpdater,
                                    ProductLineView.PartialSearchListener partialSearchListener,
                                    LifecycleOwner lifecycleOwner) {
        super(activity, connection, position, perlUpdater, partialSearchListener, lifecycleOwner);
        this.config = config;
        this.activity = activity;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public List<View> createExpandedViews(ViewGroup container) {
        // Returns the subViews list itself, so a later loadSubViews call changes the list already
        // handed out.
        loadSubViews();
        return subViews;
    }

    @Override
    public List<View> createCollapsedViews(ViewGroup container) {
        // A collapsed section adds no rows.
        return new ArrayList<>();
    }

    @Override
    public void loadSubViews() {
        if (subViews == null) {
            subViews = new ArrayList<>();
        }

        GisData gis = connection.getGisData();

        // Rebuilds when not locked and either loading is not finished, or GIS context exists and
        // the row count differs from the element count. For example, a LOADED section with 3 rows
        // rebuilds once the GIS data lists 4 elements.
        if (!locked &&
                (loadState != ExpansionState.LOADED
                        || (gis.hasGisContext() && subViews.size() != gis.getNavigationElements().size()))) {

            if (gis.hasGisContext() && !gis.getNavigationElements().isEmpty()) {
                // The placeholder and the previous rows' models are removed from the updater
                // before new ones are inserted.
                if (currentPerl != null) {
                    perlUpdater.deletePerl(currentPerl);
                }
                for (PerlStyleModel oldModel : navigationPerls) {
                    perlUpdater.deletePerl(oldModel);
                }
                navigationPerls.clear();

                subViews.clear();
                addNavigationLines(subViews, gis);
                loadState = ExpansionState.LOADED;

            } else if (loadState == ExpansionState.COLLAPSED) {
                LoadingLineView loadingView = new LoadingLineView(context);
                loadingView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));

                subViews.clear();
                subViews.add(loadingView);

                // The placeholder's model takes the connection's line colour and line style, and
                // is inserted in the updater right after this section's own perl.
                currentPerl = new TrafficLinePerlItem(true, StyledLineResourceProvider.forChange(activity));
                loadingView.getPerlView().setModel(currentPerl, activity);
                currentPerl.setValues(getLineColor());
                currentPerl.setLineStyle(connection.getDetailStyle().getLineType());
                perlUpdater.insertPerlAfter(currentPerl, perl);
                loadState = ExpansionState.LOADING;

            } else {
                // Reached when loading already started but there are still no elements. The
                // placeholder model is removed and no rows remain.
                if (currentPerl != null) {
                    perlUpdater.deletePerl(currentPerl);
                }
                subViews.clear();
                loadState = ExpansionState.LOADED;
            }
        }
    }

    public final int getLineColor() {
        return StyledLineResourceProvider.forDetails(context, connection).getLineBackgroundColor();
    }

    public void addNavigationLines(List<View> subViews, GisData gis) {
        // The chain starts at the section's own perl. Each new model is inserted after the
        // previous one and linked through setNextModel, so elements e0 and e1 give perl → m0 → m1.
        PerlStyleModel lastModel = perl;
        List<PlaceInfo> navigationElements = gis.getNavigationElements();

        StyledLineResourceProvider lineDrawer = StyledLineResourceProvider.forDetails(context, connection);

        for (int i = 0; i < navigationElements.size(); i++) {
            final IVNavigationLineView view = new IVNavigationLineView(context);
            PerlStyleModel currentModel = new SectionDetails(connection, lineDrawer);
            view.getPerlView().setModel(currentModel, lifecycleOwner);
            view.setShowBottomDivider(true);

            ViewUtils.setClickableViewBackground(view);

            // Each listener keeps its element index, which picks the section whose points the map
            // shows.
            view.setOnClickListener(new NavigationClickListener(i));
            view.setNavigationElement(navigationElements.get(i), "NavigationElement", "NavigationElementIcon");

            subViews.add(view);

            perlUpdater.insertPerlAfter(currentModel, lastModel);
            navigationPerls.add(currentModel);
            lastModel.setNextModel(currentModel);
            lastModel = currentModel;
        }
    }

    public class NavigationClickListener implements View.OnClickListener {

        public final int index;

        public NavigationClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            GeoPoint[] sectionPoints = GeoUtils.getNavigationSectionPoints(connection, index);
            // When no section points are found for this index, the tap does nothing.
            if (sectionPoints != null) {
                final MapScreen mapScreen = MapScreen.createInstance("default");
                final MapViewModel vm = MapViewModel.forScreen(activity, mapScreen);
                vm.addToMapAsync(connections);
                // Focuses the connection only when this config flag is set, and the flag defaults
                // to false.
                if (MainConfig.getInstance().getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false)) {
                    vm.focusConnection(connections, connection, false, false, false);
                }
                config.showScreen(mapScreen, 7);
                GeoPoint startPoint = GeoUtils.getStartPoint(connection, index);
                // Zooms to the section's bounds without animation, and highlights the start point
                // only when one is found.
                vm.zoomToBuilder(new ZoomPositionBuilder().setIsAnimated(false).setBoundsValue(sectionPoints));
                if (startPoint != null) {
                    vm.setHighlightedPoint(startPoint);
                }
            }
        }
    }
}
