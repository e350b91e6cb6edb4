/*
 * Runs a map screen inside a RequestScreenMapInputLayout that can expand and collapse, and, while
 * it is expanded, looks up the location under the map center. Camera moves and short drags post a
 * lookup through a main-thread handler with a 200 ms delay, so bursts of movement cause one
 * lookup; results come back in onLocationResolved, which shows a flyout and selects the place when
 * the result is accurate. Animations registered before the view exists are buffered and handed to
 * the input layout in onCreateView. onStart and onStop add and remove this screen's state
 * listeners, and the search command opens a location search whose result StationReceiver shows
 * here.
 */
package de.talnolor.maps.screen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.RequestMapLocationResolver;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.flyout.FlyoutViewProvider;
import de.talnolor.maps.flyout.MobilityMapLocationFlyoutProvider;
import de.talnolor.maps.listener.SimpleMapEventListener;
import de.talnolor.maps.manager.FlyoutManager;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.RequestScreenMapCoordinator;
import de.talnolor.ui.animation.AnimatorCreator;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.ui.view.RequestScreenMapInputLayout;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpandingMapScreen extends BasicMapScreen implements RequestMapLocationResolver.LocationResolverCallback, RequestScreenMapCoordinator.StateChangeListener, RequestScreenMapCoordinator.TouchStateChangeListener {

    /**
     * Registered in the constructor; decides from each camera change whether to look up the
     * center.
     */
    final CameraListener mapEventListener;
    /**
     * Fed every touch on the minimize control by MinimizeTouchListener; a HashSet, so adding the
     * same detector twice keeps one copy.
     */
    final Set<GestureDetector> collapseGestureDetectors;
    /**
     * Null until onCreateView finds a frag_map_container of this type. Methods that use it without
     * a null check need that to have happened.
     */
    RequestScreenMapInputLayout inputLayout;
    private final boolean collapsible;
    private View minimizeView;
    /**
     * Bound to the main looper, so scheduled lookups run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One reused task; rescheduling drops the pending run and replaces its point.
     */
    private final LocationResolveTask locationResolveTask = new LocationResolveTask();
    private final RequestMapLocationResolver locationResolver;
    /**
     * Mirrored to the input layout, and gates camera lookups and the search command's visibility.
     */
    private boolean expandingEnabled = true;
    private SimpleMenuAction searchCommand;
    /**
     * Parallel lists: entry i of the expand list pairs with entry i of its restore list. They hold
     * pairs added before inputLayout exists and are emptied by layoutTabletContent.
     */
    private final List<AnimatorCreator> expandAnimators = new ArrayList<>(), expandRestoreAnimators = new ArrayList<>();
    private final List<AnimatorCreator> touchAnimators = new ArrayList<>(), touchRestoreAnimators = new ArrayList<>();
    /**
     * When set, clearing the flyout provider collapses the map.
     */
    private boolean collapseOnFlyoutClose = false;
    /**
     * Gates lookups from camera moves and drags; set by applyCrosshairState.
     */
    private boolean crosshairEnabled = true;

    /**
     * Constructs an Instance for selecting a Location with a button in the MapScreen.
     *
     * @param talnolorContext the current TalnolorContext
     * @param parent       the parent TalnolorView
     */
    public ExpandingMapScreen(TalnolorContext talnolorContext, TalnolorView parent) {
        // Defaults to a collapsible screen.
        this(talnolorContext, parent, true);
    }

    /**
     * Constructs an Instance for selecting a Location with a button in the MapScreen.
     *
     * @param talnolorContext the current TalnolorContext
     * @param parent       the parent TalnolorView
     * @param collapsible  if the screen contains a minimize button and can be collapsed
     */
    public ExpandingMapScreen(TalnolorContext talnolorContext, TalnolorView parent, boolean collapsible) {
        // Uses "picker" as the settings name.
        this("picker", talnolorContext, parent, collapsible);
    }

    /**
     * Constructs an Instance for selecting a Location with a button in the MapScreen.
     *
     * @param settingsName the name of the screen for retrieval of its settings
     * @param talnolorContext the current TalnolorContext
     * @param parent       the parent TalnolorView
     * @param collapsible  if the screen contains a minimize button and can be collapsed
     */
    public ExpandingMapScreen(@Nullable String settingsName, TalnolorContext talnolorContext, TalnolorView parent, boolean collapsible) {
        // Defaults showSearch to true.
        this(settingsName, talnolorContext, parent, collapsible, true);
    }


    /**
     * Constructs an Instance for selecting a Location with a button in the MapScreen.
     *
     * @param settingsName the name of the screen for retrieval of its settings
     * @param talnolorContext the current TalnolorContext
     * @param parent       the parent TalnolorView
     * @param collapsible  if the screen contains a minimize button and can be collapsed
     * @param showSearch   if a search command is added when the screen is not collapsible
     */

    public ExpandingMapScreen(@Nullable String settingsName, TalnolorContext talnolorContext, TalnolorView parent, boolean collapsible, boolean showSearch) {
        super(settingsName, talnolorContext, parent);
        this.collapsible = collapsible;
        this.collapseGestureDetectors = new HashSet<>();
        // The resolver gets this screen and reports back through onIntermediateLocation and
        // onLocationResolved.
        this.locationResolver = new RequestMapLocationResolver(this);
        locationResolver.setCallback(this);
        this.mapEventListener = new CameraListener();
        addMapEventListener(mapEventListener);


        // Tablet layouts always get the search command; phone layouts get it only when the screen
        // is not collapsible and showSearch is set. Running it calls setupToolbar.
        if (AppUtils.isTabletLayout || (!collapsible && showSearch)) {
            searchCommand = addSimpleMenuAction(R.string.haf_action_location_search, de.talnolor.android.R.drawable.haf_action_search, 0, this::setupToolbar);
        }
        // Passes false to setCloseFlyoutOnClick on the live map manager.
        getLivemapManager().setCloseFlyoutOnClick(false);
    }

    /**
     * Used when the map should collapse itself again when the flyout is closed.
     *
     * @param collapseOnFlyoutClose should the map screen collapse once the flyout is closed again
     */
    public void setCollapseOnFlyoutClose(boolean collapseOnFlyoutClose) {
        this.collapseOnFlyoutClose = collapseOnFlyoutClose;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The settings command is toggled only when the constructor created a search command.
        if (searchCommand != null) {
            toggleSettingsCommand();
        }
    }

    /**
     * Shows the settings command only when asked to and the configuration enables the settings
     * screen; in every other case it is removed.
     */
    private void updateSettingsCommand(boolean visible) {
        if (visible && getCurrentConfiguration().isSettingsScreenEnabled()) {
            toggleSettingsCommand();
        }
        else {
            removeSettingsCommand();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // With no root from the superclass, none of the wiring below is done.
        if (root == null)
            return null;

        minimizeView = root.findViewById(R.id.container_minimize_map);
        if (minimizeView != null) {
            // The container is shown only on phone layouts of a collapsible screen. It is hidden
            // from accessibility unless the map is expanded; on a first call inputLayout is still
            // null here, so isExpanded() is false and it starts hidden.
            if (collapsible) {
                minimizeView.setVisibility(AppUtils.isTabletLayout ? View.GONE : View.VISIBLE);
                minimizeView.setImportantForAccessibility(isExpanded() ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }

        View minimizeButton = root.findViewById(R.id.button_minimize_map);
        if (minimizeButton != null) {
            // The button itself is made visible even where its container stays gone.
            minimizeButton.setVisibility(View.VISIBLE);
            minimizeButton.setOnClickListener(new MinimizeClickListener());
            if (minimizeButton instanceof ImageView) {
                ImageView minimizeImageButton = (ImageView) minimizeButton;
                minimizeImageButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.haf_request_map_icon_collapse), PorterDuff.Mode.SRC_IN);
            }
        }

        // Touches go to the button if it exists, else to its container, and are passed to the
        // collapse gesture detectors.
        if (minimizeButton != null) {
            attachMinimizeTouchListener(minimizeButton);
        }
        else if (minimizeView != null) {
            attachMinimizeTouchListener(minimizeView);
        }

        View mapFrag = root.findViewById(R.id.frag_map_container);
        // Any other container type leaves inputLayout null, and the expand features do nothing.
        if (mapFrag instanceof RequestScreenMapInputLayout) {
            inputLayout = (RequestScreenMapInputLayout) mapFrag;
        }

        if (inputLayout != null) {
            inputLayout.setExpandingEnabled(expandingEnabled);
            inputLayout.setMapScreen(this);
            inputLayout.setVisibility(View.VISIBLE);

            // Must follow the assignment of inputLayout, since it hands the buffered animations to
            // it.
            layoutTabletContent();
            // Touch animation pair: slide the container up above its parent, then back to zero
            // translation.
            if (minimizeView != null)
                addTouchAnimation(new CollapseAnimatorCreator2(minimizeView),
                        new RestoreAnimatorCreator(minimizeView));
        }

        // Applies the EXPANDING_MAP_WITH_CROSSHAIR setting, which defaults to true.
        restoreCrosshair();


        View fastSelector = root.findViewById(R.id.view_map_fastselector);
        if (!AppUtils.isTabletLayout && fastSelector != null) {
            fastSelector.setTag("T|left|top");
            // On phones the fast selector gets the same slide-up and restore pair.
            addTouchAnimation(new CollapseAnimatorCreator2(fastSelector), new RestoreAnimatorCreator(fastSelector));
        }

        ImageButton searchButton = root.findViewById(R.id.button_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(new SearchClickListener());
            searchButton.setImageDrawable(GraphicUtils.invalidateVectorCache(searchButton.getDrawable()));
        }

        return root;
    }

    /**
     * Walks each pair list by index, which works because both add methods append animator and
     * restore together. Clearing afterwards keeps a later call from adding the same pairs twice.
     */
    private void layoutTabletContent() {
        for (int i = 0; i < expandAnimators.size(); i++) {
            inputLayout.addExpandAnimation(expandAnimators.get(i), expandRestoreAnimators.get(i));
        }
        expandAnimators.clear();
        expandRestoreAnimators.clear();
        for (int i = 0; i < touchAnimators.size(); i++) {
            inputLayout.addTouchAnimation(touchAnimators.get(i), touchRestoreAnimators.get(i));
        }
        touchAnimators.clear();
        touchRestoreAnimators.clear();
    }

    private void attachMinimizeTouchListener(View minimizeButton) {
        minimizeButton.setOnTouchListener(new MinimizeTouchListener(this));
    }

    @Override
    public void onIntermediateLocation(@NonNull Location location) {
        // An intermediate result is handled as an inaccurate one: it shows a flyout but selects
        // nothing.
        onLocationResolved(location, false);
    }

    @Override
    public void onLocationResolved(@NonNull Location location, boolean accurate) {
        // Results are dropped while the touch state is 1 or while the layout is in state 1, which
        // setExpanded treats as collapsed.
        if (inputLayout.getTouchState() == 1 || inputLayout.getState() == 1) {
            return;
        }
        // Only an accurate result hides the center marker and selects the location. For example,
        // an intermediate result first shows a flyout with the target picker icon, and a later
        // accurate result replaces it and selects the place.
        if (accurate) {
            inputLayout.setHideCenterMarker(true);
            selectLocation(location);
        }
        MobilityMapLocationFlyoutProvider provider = new MobilityMapLocationFlyoutProvider(talnolorContext, location, this);
        if (!accurate) {
            provider.replaceLocationIcon(de.talnolor.android.R.drawable.haf_ic_target_picker_normal);
        }
        setFlyoutViewProvider(provider);
        // Runs for both kinds of result, after the flyout is set.
        inputLayout.resetDraggingState();
    }

    @Override
    public void setFlyoutViewProvider(FlyoutViewProvider provider) {
        super.setFlyoutViewProvider(provider);
        // A null provider means the flyout was cleared; onLocationResolved always passes a
        // non-null one, so it never triggers this collapse.
        if (provider == null && collapseOnFlyoutClose) {
            setExpanded(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (inputLayout != null) {
            inputLayout.addStateChangeListener(this);
            inputLayout.addTouchStateChangeListener(this);

            // If the map is already expanded (state 2), the collapse hook is brought in line with
            // that state.
            if (inputLayout.getState() == 2) {
                onCollapseStateChanged(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (inputLayout != null) {
            // Mirrors the registration in onStart, and the hook then reports collapsed whether or
            // not a layout exists.
            inputLayout.removeStateChangeListener(this);
            inputLayout.removeTouchStateChangeListener(this);
        }
        onCollapseStateChanged(true);
    }

    @Override
    public void onExpandStateChanged(int state) {
        // Only states 1 and 2 are tracked and reported to the hook; any other value is ignored.
        // State 1 hides the minimize container's subtree from accessibility, and state 2 restores
        // it.
        switch (state) {
            case 1:
                Webbug.trackEvent("expandablemap-used");
                onCollapseStateChanged(true);
                if (minimizeView != null && collapsible) {
                    minimizeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
                break;
            case 2:
                Webbug.trackEvent("expandablemap-used");
                onCollapseStateChanged(false);
                if (minimizeView != null && collapsible) {
                    minimizeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                }
                break;
        }
    }

    @Override
    public void onTouchStateChanged(int touchState, float dx, float dy) {
        // Reacts only to touch state 2 when the drag moved at most 20 in each axis and nothing is
        // selected. For example, dx 15 and dy -18 pass, while dx 25 does not.
        if (touchState == 2 && Math.abs(dx) <= 20 && Math.abs(dy) <= 20 && getSelectedLocation() == null) {
            if (crosshairEnabled) {
                GeoPoint currentPoint = getCenterCoordinates();
                if (currentPoint != null) {
                    scheduleLocationResolve(currentPoint);
                }
            }
            else {
                // With the crosshair off, no lookup is made and the drag state is cleared.
                inputLayout.resetDraggingState();
            }
        }
    }

    /**
     * Schedules a location resolve for the given geo point
     *
     * @param point geo point to resolve
     */
    private synchronized void scheduleLocationResolve(@NonNull GeoPoint point) {
        // Debounce: removing the pending run before posting means calls at 0 ms and 150 ms give a
        // single lookup at 350 ms, for the second point.
        handler.removeCallbacks(locationResolveTask);
        locationResolveTask.setPoint(point);
        handler.postDelayed(locationResolveTask, 200);
    }

    /**
     * Collapse the map
     */
    public void resetExtensionState() {
        // Collapses unconditionally; needs inputLayout to be set.
        inputLayout.collapseMap();
    }

    /**
     * Checks if the map has been expanded
     */
    public boolean isExpanded() {
        // False before onCreateView has found the input layout.
        return inputLayout != null && inputLayout.getState() == 2;
    }

    /**
     * Expands or collapses the map
     *
     * @param expand <code>true</code> if the map should be expanded, else it collapses the map
     */
    public void setExpanded(boolean expand) {
        // Calls expandMap or collapseMap only when the layout is not already in the target state
        // (2 expanded, 1 collapsed); without a layout nothing happens.
        if (expand && inputLayout != null && inputLayout.getState() != 2) {
            inputLayout.expandMap();
        }
        else if (!expand && inputLayout != null && inputLayout.getState() != 1) {
            inputLayout.collapseMap();
        }
    }

    /**
     * Refreshes the expand state of the map
     *
     * @param willBeExpanded <code>true</code> if the map will stay expanded, else <code>false</code>
     */
    public void refreshExpandState(boolean willBeExpanded) {
        inputLayout.refreshExpandState(willBeExpanded);
    }

    /**
     * Adds an animation that should be played when the map is expanded. If the map layout is not created yet, the animation is added once onCreateView is called
     *
     * @param animator        creator of the animation
     * @param restoreAnimator creator of the animation played while the map is collapsed
     */
    public void addExpandAnimation(@NonNull AnimatorCreator animator, @NonNull AnimatorCreator restoreAnimator) {
        // Before onCreateView the pair is buffered and handed over later by layoutTabletContent.
        if (inputLayout != null) {
            inputLayout.addExpandAnimation(animator, restoreAnimator);
        }
        else {
            expandAnimators.add(animator);
            expandRestoreAnimators.add(restoreAnimator);
        }
    }

    /**
     * Same buffering rule as addExpandAnimation, for animations played on touch.
     */
    public void addTouchAnimation(AnimatorCreator animator, AnimatorCreator restoreAnimator) {
        if (inputLayout != null) {
            inputLayout.addTouchAnimation(animator, restoreAnimator);
        }
        else {
            touchAnimators.add(animator);
            touchRestoreAnimators.add(restoreAnimator);
        }
    }

    /**
     * Keeps the flag that gates lookups in step with the layout's center marker; needs inputLayout
     * to be set.
     */
    private void applyCrosshairState(boolean show) {
        crosshairEnabled = show;
        inputLayout.setDisableCenterMarker(!show);
    }

    /**
     * Hides the crosshair
     */
    public void hideCrosshair() {
        applyCrosshairState(false);
    }

    /**
     * restores the state of the crosshair
     */
    public void restoreCrosshair() {
        applyCrosshairState(TalnolorConfig.getInstance().getBool("EXPANDING_MAP_WITH_CROSSHAIR", true));
    }

    /**
     * remove all added animation
     */
    public void clearAnimations() {
        // Affects only animations already handed to the layout; pairs still buffered before
        // onCreateView are kept.
        if (inputLayout != null)
            inputLayout.clearAnimations();
    }

    /**
     * Adds a gesture detector for the collapse gesture
     *
     * @param detector detector to add
     */
    public void addCollapseGestureDetector(GestureDetector detector) {
        collapseGestureDetectors.add(detector);
    }

    /**
     * Clears all previously added gesture detectors
     */
    public void clearCollapseGestureDetectors() {
        collapseGestureDetectors.clear();
    }

    @Override
    public void setMapPadding(int padLeft, int padTop, int padRight, int padBottom) {
        super.setMapPadding(padLeft, padTop, padRight, padBottom);
        if (AppUtils.isTabletLayout) {
            // shift the center crosshair marker by half of the padding difference
            if (inputLayout != null) {
                // Integer halves of the padding difference: left 200 and right 0 give 100, top 50
                // and bottom 150 give -50, and a difference of 1 gives 0.
                inputLayout.setMarkerOffsetHorizontal((padLeft - padRight) / 2);
                inputLayout.setMarkerOffsetVertical((padTop - padBottom) / 2);
            }
        }
    }

    public void setMapPaddingTopKeepCenter(int padTop) {
        // Center and zoom are read before the padding changes, so the camera can be put back where
        // it was afterwards.
        GeoPoint currentPosition = mapComponent.getCenter();

        float currentZoom = mapComponent.getZoomLevel();

        super.setMapPaddingTop(padTop);

        // The camera is restored only when a center exists and neither its latitude nor its
        // longitude in E6 is zero.
        if (currentPosition != null && (currentPosition.getLatitudeE6() != 0 && currentPosition.getLongitudeE6() != 0)) {
            zoomOnPosition(new ZoomPositionBuilder().setBoundsValue(currentPosition).setZoomValue(currentZoom));
        }
    }

    public void setExpandingEnabled(boolean enabled) {
        expandingEnabled = enabled;
        // Disabling collapses the map first; enabling does not expand it.
        if (!enabled)
            setExpanded(false);
        if (inputLayout != null) {
            inputLayout.setExpandingEnabled(enabled);
        }

        // The search command follows the new flag.
        setSearchCommandVisible(expandingEnabled);
    }

    public void setSearchCommandVisible(boolean visible) {
        if (searchCommand != null) {
            // Shown only when expanding is enabled and the caller asks for it.
            searchCommand.setVisible(expandingEnabled && visible);
        }
    }

    public void setSettingsCommandVisible(boolean visible) {
        if (searchCommand != null) {
            // Acts only when a search command exists, and shows settings only if expanding is
            // enabled too.
            updateSettingsCommand(expandingEnabled && visible);
        }
    }

    private void setupToolbar() {
        // The current screen is captured before the search opens, so ShowStationTask can navigate
        // back to it.
        TalnolorView currentScreen = talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true);
        showLocationSearch("ExpandingMapScreen.station", new StationReceiver(currentScreen), 0);
    }


    @Override
    public void selectAndShowLocation(Location location, boolean animated) {
        super.selectAndShowLocation(location, animated);
        // Showing a location also expands the map.
        setExpanded(true);
    }

    /**
     * Called when the collapse state of the map changes
     *
     * @param collapsed if the map screen is collapsed
     */
    private void onCollapseStateChanged(boolean collapsed) {
    }

    class MinimizeClickListener implements View.OnClickListener {

        private MinimizeClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Closes the flyout and collapses the map.
            setFlyoutState(FlyoutManager.FlyoutState.CLOSED);
            resetExtensionState();
        }

    }

    class SearchClickListener implements View.OnClickListener {

        private SearchClickListener() {
        }

        @Override
        public void onClick(View v) {
            setupToolbar();
        }

    }

    class LocationResolveTask implements Runnable {
        private GeoPoint point;

        private LocationResolveTask() {
        }

        @Override
        public void run() {
            // Passes the last point given to setPoint; a later scheduleLocationResolve replaces it
            // before this runs.
            locationResolver.startResolve(point);
        }

        private synchronized void setPoint(GeoPoint point) {
            this.point = point;
        }
    }

    class CameraListener extends SimpleMapEventListener {

        /**
         * Center and zoom of the last camera change that started a lookup; a lookup needs a change
         * from these.
         */
        private GeoPoint center;
        private float zoom;

        /**
         * Set by enableCameraResolve, it makes the next camera change skip the lookup; every
         * camera change clears it again, so the skip lasts one event.
         */
        private boolean ignoreCamera = false;

        private CameraListener() {
        }

        @Override
        public void onCameraChange(@NonNull CameraEvent cameraEvent) {
            if (shouldResolveOnCamera(cameraEvent)) {
                center = cameraEvent.getCenter();
                zoom = cameraEvent.getZoom();
                scheduleLocationResolve(center);
            }
            else {
                // When no lookup is made, the drag state is still cleared.
                inputLayout.resetDraggingState();
            }
            ignoreCamera = false;
        }

        /**
         * Every condition must hold: crosshair and expanding on, not ignoring, state 2, no user
         * drag, a changed center or exact zoom, and no selected location. A camera event with the
         * same center and zoom as the last lookup starts none.
         */
        private boolean shouldResolveOnCamera(@NonNull CameraEvent cameraEvent) {
            return crosshairEnabled && expandingEnabled &&
                    !ignoreCamera &&
                    inputLayout.getState() == 2 &&
                    !inputLayout.isUserDragging() &&
                    (!cameraEvent.getCenter().equals(center) || cameraEvent.getZoom() != zoom) &&
                    managerLocation.getCurrentlySelectedLocation() == null;
        }

        @Override
        public void onMapLongClicked(@NonNull GeoEvent longClickEvent) {
            // Hides the center marker on a long click.
            inputLayout.setHideCenterMarker(true);
        }

        @Override
        public void onLocationClicked(@NonNull LocationGeoEvent locationClickEvent) {
            // A clicked location or journey cancels the resolver's lookup; a location click also
            // hides the center marker.
            locationResolver.cancelResolve();
            inputLayout.setHideCenterMarker(true);
        }

        @Override
        public void onJourneyClicked(@NonNull JourneyGeoEvent journeyClickEvent) {
            locationResolver.cancelResolve();
        }

        public void enableCameraResolve() {
            ignoreCamera = true;
        }
    }

    class StationReceiver implements INeedStation {
        final TalnolorView screen;

        private StationReceiver(TalnolorView screen) {
            this.screen = screen;
        }

        @Override
        public void setStation(Location location, int key) {
            // The search result is moved to the UI thread; the key is not used.
            runOnUiThread(new ShowStationTask(this, location));
        }

    }

    class CollapseAnimatorCreator2 implements AnimatorCreator {
        private final View view;

        public CollapseAnimatorCreator2(@NonNull View view) {
            this.view = view;
        }

        @NonNull
        @Override
        public Animator createAnimator() {
            // Slides the view up by its bottom edge: translation 0 and bottom 120 animate to -120,
            // which puts the bottom edge at the parent's top.
            float startY = view.getTranslationY();
            float endY = startY - view.getBottom();
            return ObjectAnimator.ofFloat(view, "translationY", startY, endY)
                    .setDuration(getContext().getResources().getInteger(de.talnolor.android.R.integer.haf_duration_request_restore_exit));
        }
    }

    class RestoreAnimatorCreator implements AnimatorCreator {
        private final View view;

        public RestoreAnimatorCreator(@NonNull View view) {
            this.view = view;
        }

        @NonNull
        @Override
        public Animator createAnimator() {
            // Animates from wherever the view is now back to zero translation.
            float startY = view.getTranslationY();
            float endY = 0;
            return ObjectAnimator.ofFloat(view, "translationY", startY, endY)
                    .setDuration(getContext().getResources().getInteger(de.talnolor.android.R.integer.haf_duration_request_restore_enter));
        }
    }
    /**
     * Shows the location picked in the location search on this map and returns to the screen that
     * opened the search.
     */
    class ShowStationTask implements Runnable {
        private final StationReceiver receiver;
        private final Location location;

        ShowStationTask(StationReceiver receiver, Location location) {
            this.receiver = receiver;
            this.location = location;
        }

        @Override
        public void run() {
            // A null result skips the selection, but the screen still navigates back to where the
            // search started.
            if (location != null) {
                selectAndShowLocation(location, true);
            }
            talnolorContext.getTalnolorViewNavigation().showView(receiver.screen, null, 9);
        }
    }
    /**
     * Hands touches on the minimize button to the collapse gesture detectors, so a swipe on it
     * collapses the map.
     */
    static class MinimizeTouchListener implements View.OnTouchListener {
        private final ExpandingMapScreen screen;

        MinimizeTouchListener(ExpandingMapScreen screen) {
            this.screen = screen;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            for (GestureDetector detector : screen.collapseGestureDetectors) {
                // The non-short-circuit |= gives every detector the event even after one has
                // handled it. With no detectors this returns false, so the view's own touch
                // handling and its click listener still run.
                handled |= detector.onTouchEvent(event);
            }
            return handled;
        }
    }
}
