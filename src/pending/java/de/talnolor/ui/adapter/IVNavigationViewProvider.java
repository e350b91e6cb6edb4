/*
 * Builds the expanded rows for one individual-transport section of a connection, and makes each
 * row open a map zoomed on its part of the route. Expansion runs through the ExpandState values.
 * The first call, made while the section has neither navigation nor a GIS route, shows a loading
 * line whose perl is placed after the title perl. A later call either replaces that line with one
 * row per navigation element, their perls chained in order, or clears it to an empty list. Once
 * LOADED, further calls keep the current views. A click turns the element's start and end indices
 * into route points and zooms the tablet map or a new map screen on them.
 */
package de.talnolor.ui.adapter;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.IVConSection;
import de.talnolor.data.NavigationElement;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.view.IVNavigationLineView;
import de.talnolor.ui.view.LoadingLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide the view representing the navigation points of an IVConSection
 */
public class IVNavigationViewProvider extends ProductViewProvider {

    /**
     * COLLAPSED means nothing has been built yet, LOADING means the loading line is showing, and
     * LOADED is final.
     */
    enum ExpandState {
        COLLAPSED, LOADING, LOADED
    }

    /**
     * When true, createExpandedViews builds nothing and leaves expandedViews as it stands.
     */
    private boolean ignoreNavigationInstructions;

    private ExpandState expandState = ExpandState.COLLAPSED;
    /**
     * Kept so that the loading line's perl can be deleted once data arrives or the fallback is
     * chosen.
     */
    private PerlView loadingPerl;

    public IVNavigationViewProvider(TalnolorContext talnolorContext, Connection connection, int vsNr, PerlUpdater perlUpdater) {
        super(talnolorContext, connection, vsNr, perlUpdater);

        // Every cast to IVConSection further down relies on this check.
        if (!(connection.getSection(vsNr) instanceof IVConSection)) {
            throw new IllegalArgumentException("IVNavigationViewProvider requires IVConSection!");
        }
    }

    @Override
    public List<View> getCollapsedViews(ViewGroup parent) {
        // collapsed view not required
        return new ArrayList<>();
    }

    @Override
    public List<View> getExpandedViews(ViewGroup parent) {
        // Rebuilds on every call, so a caller that asks again after data has arrived gets the
        // navigation rows in place of the loading line.
        createExpandedViews();
        return expandedViews;
    }

    public void setIgnoreNavigationInstructions(boolean ignoreNavigationInstructions) {
        this.ignoreNavigationInstructions = ignoreNavigationInstructions;
    }

    @Override
    protected void createExpandedViews() {
        if (expandedViews == null) {
            expandedViews = new ArrayList<>();
        }

        if (!ignoreNavigationInstructions && expandState != ExpandState.LOADED) {
            IVConSection ivConSection = (IVConSection) section;

            // Data counts as loaded if either flag is set. With only a GIS route the list ends up
            // empty but the state still becomes LOADED.
            if (ivConSection.hasNavigation() || ivConSection.hasGisRoute()) {
                // we loaded additional data => remove the loading perl
                perlUpdater.deletePerl(loadingPerl);

                // add loaded views

                expandedViews.clear();
                if (ivConSection.hasNavigation()) {
                    insertNavigationViews(expandedViews);
                }

                expandState = ExpandState.LOADED;
            } else if (expandState == ExpandState.COLLAPSED) {
                // add loading indicator

                // use minimum conn height for loading line
                LoadingLineView loadingLineView = new LoadingLineView(talnolorContext.getContext());
                // Without data the loading line would have no content, so the minimum connection
                // line height gives it a visible size.
                loadingLineView.setMinimumHeight(talnolorContext.getContext().getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));

                expandedViews.clear();
                expandedViews.add(loadingLineView);

                loadingPerl = loadingLineView.getPerlView();
                loadingPerl.setColor(resolveLineColor());
                loadingPerl.setLineStyle(ivConSection.getDetailStyle().getLineType());
                // Places the loading perl right after the section's title perl so the perl line
                // stays continuous.
                perlUpdater.insertPerlAfter(loadingPerl, titlePerl);

                expandState = ExpandState.LOADING;
            } else {
                // add "fallback" view => empty ... do as if we had loaded data
                perlUpdater.deletePerl(loadingPerl);
                expandedViews.clear();
                expandState = ExpandState.LOADED;
            }
        }
    }

    protected void insertNavigationViews(List<View> insertInto) {
        IVNavigationLineView ivNavigationLineView;
        PerlView currentPerl = titlePerl;
        IVConSection ivConSection = (IVConSection) section;

        // Each row's perl goes in after the one before it, starting from the title perl, so the
        // perls follow the navigation order.
        for (int i = 0; i < ivConSection.getNavigation().size(); i++) {
            ivNavigationLineView = new IVNavigationLineView(talnolorContext.getContext());
            ivNavigationLineView.setShowBottomDivider(context.getResources().getBoolean(R.bool.haf_dividers_enabled));
            ViewUtils.setClickableViewBackground(ivNavigationLineView);
            // Each listener holds its row's position, which indexes the same navigation list in
            // getRoutePoints and getStartPoint.
            ivNavigationLineView.setOnClickListener(new NavigationClickListener(i));
            ivNavigationLineView.setNavigationElement(ivConSection, ivConSection.getNavigation().get(i), resolveLineColor());
            insertInto.add(ivNavigationLineView);
            perlUpdater.insertPerlAfter(ivNavigationLineView.getPerlView(), currentPerl);

            currentPerl = ivNavigationLineView.getPerlView();
        }
    }

    private int resolveLineColor() {
        // With known routes enabled, a preferred-route section uses the known-routes color in
        // place of its styled line color.
        if (TalnolorConfig.getInstance().isKnownRoutesEnabled() && section.isPreferredRoute()) {
            return ContextCompat.getColor(context, R.color.haf_perl_known_routes);
        }
        return StyledLineResourceProvider.forDetails(context, section).getLineBackgroundColor();
    }

    class NavigationClickListener implements View.OnClickListener {

        private int index;

        NavigationClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // zoom on nav point start index and end index
            GeoPoint[] geoPoints = getRoutePoints(index);

            if (geoPoints != null) {
                GeoPoint startPoint = getStartPoint(index);

                // Tablets zoom the map that is already shown. Other layouts open a new map screen
                // holding the connection.
                if (AppUtils.isTabletLayout) {
                    talnolorContext.getTabletMapManager().zoomOnRegion(new ZoomPositionBuilder()
                            .setIsAnimated(false)
                            .setBounds(geoPoints));

                    if (startPoint != null) {
                        talnolorContext.getTabletMapManager().selectCurrentFootwalkSection(startPoint);
                    }
                } else {
                    TalnolorView currentScreen = talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true);
                    BasicMapScreen mapScreen = new BasicMapScreen(talnolorContext, currentScreen);
                    mapScreen.addConnection(connection);
                    mapScreen.zoomOnRegion(new ZoomPositionBuilder()
                            .setIsAnimated(false)
                            .setBounds(geoPoints));

                    if (startPoint != null) {
                        mapScreen.selectCurrentFootwalkSection(startPoint);
                    }

                    talnolorContext.getTalnolorViewNavigation().showView(mapScreen, currentScreen, 7);
                }
            }
        }
    }

    private GeoPoint[] getRoutePoints(int index) {
        // Returns null when there is no route geometry, in which case onClick does nothing.
        if (section == null || ((IVConSection) section).getNavigation() == null ||
                section.getGisRoute() == null || section.getGisRoute().getAllPoints() == null
                || section.getGisRoute().getAllPoints().size() == 0) {
            return null;
        }

        NavigationElement navElement = ((IVConSection) section).getNavigation().get(index);
        GeoPoint[] geoPoints;
        int navEndIndex;
        int navStartIndex;
        // Both indices are clamped to this bound. With 10 points (last index 9), idxStart 3 and
        // idxEnd 12 give 3..9, which is 7 points.
        int lastIndexGisRoute = section.getGisRoute().getAllPoints().size() - 1;

        // set nav start index
        navStartIndex = (navElement.getIdxStart() == -1) ? 0 : Math.min(navElement.getIdxStart(), lastIndexGisRoute);

        // set nav end index
        navEndIndex = (navElement.getIdxEnd() == -1) ? navStartIndex : Math.min(navElement.getIdxEnd(), lastIndexGisRoute);

        // With idxStart and idxEnd both -1, start and end become 0 and the array holds just the
        // first route point. idxStart 12 with idxEnd -1 clamps to 9..9, also one point.
        geoPoints = new GeoPoint[navEndIndex - navStartIndex + 1];
        int arrayIndex = 0;
        while (navStartIndex <= navEndIndex) {
            geoPoints[arrayIndex++] = section.getGisRoute().getAllPoints().get(navStartIndex++);
        }

        return geoPoints;
    }

    private GeoPoint getStartPoint(int index) {
        if (section == null || ((IVConSection) section).getNavigation() == null ||
                section.getGisRoute() == null) {
            return null;
        }

        NavigationElement navElement = ((IVConSection) section).getNavigation().get(index);

        // A null entry yields no start point, so the click zooms without selecting a footwalk
        // section.
        if (navElement == null) return null;

        int navStartIndex = navElement.getIdxStart();

        // if index start not defined use the very first point start
        if (navStartIndex < 0 && section.getGisRoute().getAllPoints() != null
                && section.getGisRoute().getAllPoints().size() > 0) {
            // With 10 route points, idxStart -1 becomes 0. An idxStart of 15 would fail the size
            // check below and return null.
            navStartIndex = 0;
        }

        if (navStartIndex >= 0 && section.getGisRoute().getAllPoints() != null
                && section.getGisRoute().getAllPoints().size() > navStartIndex) {
            return section.getGisRoute().getAllPoints().get(navStartIndex);
        }

        return null;
    }

}
