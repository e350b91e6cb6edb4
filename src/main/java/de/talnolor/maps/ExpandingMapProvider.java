/*
 * Builds an expanding map screen in one of two modes, attaches it to the map view, and wires it to
 * the view whose size drives its animations. In NORMAL mode the screen gets expand and collapse
 * animations and a collapse gesture. In MAP_BASED_PLANNER mode it gets neither and instead
 * collapses when its flyout closes. A ConnectionRequestLocationProxy is wrapped so that a chosen
 * station first collapses the map. The layoutListener field holds at most one registered layout
 * listener, which rebuilds the animations whenever the view's size changes.
 */
package de.talnolor.maps;

import android.view.View;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.screen.ExpandingMapScreen;
import de.talnolor.proxy.location.ConnectionRequestLocationProxy;
import de.talnolor.proxy.location.FavoriteStationProxy;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.ui.animation.AnimatorCreator;
import de.talnolor.ui.planner.animation.CollapseAnimatorCreator;
import de.talnolor.ui.planner.animation.ExpandAnimatorCreator;
import de.talnolor.ui.planner.animation.MapCollapseGestureListener;
import de.talnolor.utils.ExtendedGestureDetector;

public class ExpandingMapProvider {
    /**
     * Mode codes passed to the constructor and checked by every prepare method; the field default
     * of 0 matches neither code.
     */
    public final static int NORMAL = 1;
    public final static int MAP_BASED_PLANNER = 2;

    private FavoriteStationProxy stationProxy;
    private TalnolorContext context;
    private TalnolorView mapView;
    /**
     * The view that the animations and the collapse gesture act on; its layout changes trigger
     * rebuilding the animations.
     */
    View view;

    private int mode = 0;

    /**
     * Kept so that prepareListeners can unregister the previous listener before adding a new one.
     */
    private View.OnLayoutChangeListener layoutListener;

    public ExpandingMapProvider(TalnolorView mapView, View view, TalnolorContext context, FavoriteStationProxy stationProxy, int mode) {
        this.mapView = mapView;
        this.view = view;
        this.context = context;
        this.stationProxy = stationProxy;
        this.mode = mode;
    }

    /**
     * Creates an expanding map, attaches it as subview and sets up
     * its station receiver and listeners.
     *
     * @return The subview or null
     */
    public ExpandingMapScreen provideMap() {
        // The screen is built with its mode-specific setup first, then attached, and only then
        // given its station receiver and layout listener.
        ExpandingMapScreen mapScreen = createMapScreen();

        mapView.attachSubView(mapScreen);
        setupStationReceiver(mapScreen);
        prepareListeners(mapScreen);

        return mapScreen;
    }

    private ExpandingMapScreen createMapScreen() {
        ExpandingMapScreen mapScreen = null;

        // The planner branch uses the "picker" constructor, whose location-search flag comes from
        // config and defaults to true; a mode other than the two codes leaves mapScreen null.
        switch (mode) {
            case NORMAL:
                mapScreen = new ExpandingMapScreen(context, mapView);
                this.prepareAnimations(mapScreen);
                this.prepareGestureDetector(mapScreen);
                break;
            case MAP_BASED_PLANNER:
                mapScreen = new ExpandingMapScreen("picker", context, mapView, false,
                        TalnolorConfig.getInstance().getBool("MAP_BASED_PLANNER_LOCATION_SEARCH", true));
                mapScreen.setCollapseOnFlyoutClose(true);
                break;
        }

        return mapScreen;
    }

    private void setupStationReceiver(ExpandingMapScreen mapScreen) {
        // Only a ConnectionRequestLocationProxy gets the forwarder; any other proxy, or null,
        // leaves the screen's flyout receiver untouched.
        if (stationProxy instanceof ConnectionRequestLocationProxy) {
            mapScreen.setAlternateFlyoutLocationReceiver(new StationForwarder(stationProxy, mapScreen), 100, 200);
        }
    }

    public void prepareAnimations(ExpandingMapScreen mapScreen) {
        if (mode == MAP_BASED_PLANNER) {
            return;
        }
        // Clearing first makes repeated calls, such as those from the layout listener, replace the
        // animation pair rather than stack more pairs.
        mapScreen.clearAnimations();
        mapScreen.addExpandAnimation(new ExpandAnimatorCreator(view, mapScreen),
                new CollapseAnimatorCreator(view, mapScreen));
    }

    /**
     * Generally sets up the gesture detector to get notified when the user wants to close the map.
     */
    public void prepareGestureDetector(ExpandingMapScreen mapScreen) {
        if (mode == MAP_BASED_PLANNER) {
            return;
        }
        MapCollapseGestureListener gestureListener = new MapCollapseGestureListener(view, mapScreen);
        // Cleared first for the same reason, so that refreshing leaves one collapse detector.
        mapScreen.clearCollapseGestureDetectors();
        mapScreen.addCollapseGestureDetector(new ExtendedGestureDetector(mapScreen.getContext(), gestureListener));

    }

    /**
     * Add a special animation as expand or collapse animation.
     */
    public void addCustomExpandAnimation(ExpandingMapScreen mapScreen, AnimatorCreator expandAnim, AnimatorCreator collapseAnim) {
        // Unlike prepareAnimations, this neither clears existing animations nor checks the mode.
        mapScreen.addExpandAnimation(expandAnim, collapseAnim);
    }

    public void prepareListeners(final ExpandingMapScreen screen) {
        // Removing the old listener keeps at most one registered, so a single layout pass rebuilds
        // the animations once, not once per earlier call.
        if (layoutListener != null) {
            view.removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
        layoutListener = new ExpandingMapLayoutListener(this, screen);
        view.addOnLayoutChangeListener(layoutListener);
    }

    public void refreshMapListenersAndAnimations(ExpandingMapScreen mapScreen) {
        prepareListeners(mapScreen);
        // In planner mode only the layout listener is renewed; the inner methods would return
        // early anyway.
        if (mode == NORMAL) {
            prepareAnimations(mapScreen);
            prepareGestureDetector(mapScreen);
        }
    }

    /**
     * Wraps the station proxy so that picking a station from the map flyout collapses the map
     * before the station is passed on.
     */
    class StationForwarder implements INeedStation {
        private INeedStation station;
        private final ExpandingMapScreen mapScreen;
        private ConnectionRequestLocationProxy proxy;

        private StationForwarder(INeedStation forwardingStation,
                                 ExpandingMapScreen currentMapScreen) {
            station = forwardingStation;
            mapScreen = currentMapScreen;
            // setupStationReceiver only creates this forwarder for a
            // ConnectionRequestLocationProxy, so proxy is non-null there.
            if (station instanceof ConnectionRequestLocationProxy) {
                proxy = (ConnectionRequestLocationProxy) station;
            }
        }

        @Override
        public void setStation(Location loc, int field) {
            // The map is collapsed first, then the station is forwarded with the proxy's screen
            // changes switched off, and they are switched back on afterwards.
            mapScreen.setExpanded(false);
            if (proxy != null) {
                proxy.setDisableScreenChanges(true);
            }
            station.setStation(loc, field);
            if (proxy != null) {
                proxy.setDisableScreenChanges(false);
            }
        }
    }
    /**
     * Rebuilds the expand and collapse animations of the screen when the size of the view they
     * move changes.
     */
    static class ExpandingMapLayoutListener implements View.OnLayoutChangeListener {
        private final ExpandingMapProvider provider;
        private final ExpandingMapScreen screen;

        ExpandingMapLayoutListener(ExpandingMapProvider provider, ExpandingMapScreen screen) {
            this.provider = provider;
            this.screen = screen;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a change in width or height counts. For example, left 0→10 with right 100→110
            // keeps the width at 100 and does not rebuild.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                provider.prepareAnimations(screen);
            }
        }
    }
}
