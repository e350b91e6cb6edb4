/*
 * Map fragment whose map sits in an expandable container with a centre marker that picks a point
 * as the map moves. newInstanceWithContainer stores the configuration and the minimize-container
 * argument; onCreateView wires the minimize button, the container and the input layout; onStart
 * and onStop register this fragment for the layout's drag and move-state callbacks.
 * setupMapContent subscribes to view-model data for camera moves, selection, gestures, animations
 * and enabled states. While the container is expanded, accepted camera events and short drags
 * re-centre by fetching the map centre, unless a location is selected. keepCameraPosition
 * suppresses exactly one camera event after a picked location is shown.
 */
package de.talnolor.maps.screen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.ViewModelFactories;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.wrapper.AnimatorCreators;
import de.talnolor.map.wrapper.LocationMarkerState;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.MapTouchController;
import de.talnolor.ui.animation.AnimatorProvider;
import de.talnolor.ui.view.RequestScreenMapInputLayout;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.List;
import java.util.Map;

public class ExpandableMapScreen extends MapScreen implements MapTouchController.StateListener, MapTouchController.DragListener {

    /**
     * if true, the minimize container is shown while the map container is expanded
     * and hidden while it is collapsed.
     */
    public static final String ARG_SHOW_MIN_CONTAINER = "de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER";

    /**
     * Last accepted camera centre and zoom; hasMovedSignificantly compares new camera events
     * against them.
     */
    public float lastZoom;
    public GeoPoint lastCenter;
    /**
     * Kept so onPermissionsResult can forward permission changes to a running position fetch.
     */
    public CurrentPositionResolver positionResolver;
    public RequestScreenMapInputLayout inputLayout;
    public View minimizeContainer;
    public boolean showMinContainer;
    /**
     * Supplied by the view model through setGestureDetector; while it is null, touches on the
     * container are not consumed.
     */
    public GestureDetector gestureDetector;
    /** Set when a picked location is shown, so the next camera event fetches no centre point. */
    public boolean keepCameraPosition;

    /**
     * Creates a new instance with the minimize container enabled.
     *
     * @param configId the configuration to use with the map
     * @return the new ExpandableMapScreen
     */
    public static ExpandableMapScreen newInstance(String configId) {
        return newInstanceWithContainer(configId, true);
    }

    /**
     *
     * @param configId the configuration to use with the map
     * @param showMinContainer if true, the minimize container is shown while the map container is expanded and hidden while it is collapsed.
     * @return the new ExpandableMapScreen
     */
    public static ExpandableMapScreen newInstanceWithContainer(String configId, boolean showMinContainer) {
        ExpandableMapScreen instance = new ExpandableMapScreen();
        Bundle bundle = createArguments(configId);
        bundle.putBoolean(ARG_SHOW_MIN_CONTAINER, showMinContainer);
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers for location search results and reads the container argument, which defaults
        // to false when missing.
        super.onCreate(savedInstanceState);

        // observe new location selections
        ViewModelFactories.INSTANCE.createLocationSearchProvider(this, getViewModelScope(), "expandingMapScreenLocationInput")
                .setResultListener(this::onLocationSelected);

        // load button behavior argument
        showMinContainer = requireArguments().getBoolean(ARG_SHOW_MIN_CONTAINER, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // init collapse container
            minimizeContainer = view.findViewById(R.id.container_minimize_map);
            // Initial visibility follows the expanded state; while collapsed the container and its
            // children are hidden from accessibility services.
            if (minimizeContainer != null && showMinContainer) {
                boolean mapIsOpen = isContainerExpanded();
                ViewUtils.setVisible(minimizeContainer, mapIsOpen);
                minimizeContainer.setImportantForAccessibility(mapIsOpen ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }

            // init close button
            View minimizeButton = view.findViewById(R.id.button_minimize_map);
            if (minimizeButton != null) {
                minimizeButton.setVisibility(View.VISIBLE);

                minimizeButton.setOnClickListener(this::onMinimizeButtonClick);

                // tint the close button
                if (minimizeButton instanceof ImageView) {
                    ((ImageView) minimizeButton).setColorFilter(ContextCompat.getColor(requireContext(), R.color.haf_request_map_icon_collapse), PorterDuff.Mode.SRC_IN);
                }
            }

            // attach touch listener
            if (minimizeButton != null) {
                attachTouchListener(minimizeButton);
            } else if(minimizeContainer != null){
                attachTouchListener(minimizeContainer);
            }


            // initialize layout
            inputLayout = view.findViewById(R.id.layout_map_container);
            if (inputLayout != null) {
                inputLayout.setMapViewModel(getViewModel());
                inputLayout.setVisibility(View.VISIBLE);
                inputLayout.stopPinAnimation();
                if(minimizeContainer != null) {
                    inputLayout.removeAnimatorListeners(new SlideOutAnimationFactory(minimizeContainer), new SlideInAnimationFactory(minimizeContainer));
                }
            }

            View fastSelectorView = view.findViewById(R.id.view_map_fastselector);
            if(fastSelectorView != null){
                fastSelectorView.setTag("T|left|top");
                inputLayout.removeAnimatorListeners(new SlideOutAnimationFactory(fastSelectorView), new SlideInAnimationFactory(fastSelectorView));
            }
            inputLayout.removeAnimatorListeners(new SlideOutAnimationFactory(notificationView), new SlideInAnimationFactory(notificationView));
        }

        return view;
    }

    /**
     * The button clears the map selection rather than collapsing the container itself.
     */
    private void onMinimizeButtonClick(View buttonView) {
        clearMapSelection();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void attachTouchListener(@NonNull View inputDrawerView) {
        inputDrawerView.setOnTouchListener((v, event) -> onContainerTouch(v, event));
    }

    /**
     * A true value from the view model enables the centre marker, so the layout receives the
     * negation.
     */
    private void updateDisableCenterMarker(Boolean input) {
        inputLayout.setDisableCenterMarker(!input);
    }

    /**
     * A null selection is ignored; clearing is handled by clearMapSelection.
     */
    private void onSelectionChanged(LocationMarkerState location) {
        if (location != null) {
            // show selector: a selected location locks the centre (selectedEvent, see setupMapContent)
            getViewModel().notifySelected(true);
        }
    }

    /**
     * Callbacks are registered only while started and removed again in onStop, so no move events
     * arrive while stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (inputLayout != null) {
            inputLayout.addMoveStateListener(this);
            inputLayout.addMoveListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (inputLayout != null) {
            inputLayout.removeMoveStateListener(this);
            inputLayout.removeMoveListener(this);
        }
    }
    /**
     * Returning the detector's result lets a consumed gesture stop further handling of the touch.
     */
    private boolean onContainerTouch(View v, MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void handleGeoEvent(GeoEvent event) {
        super.handleGeoEvent(event);

        // Plain taps keep the centre marker; a long click or a clicked location picks a point of
        // its own, so the centre marker is hidden (super selects the location).
        if (event instanceof MapClickEvent) {
            if (((MapClickEvent) event).isLong() && inputLayout != null) {
                inputLayout.setHideCenterMarker(true);
            }
        } else if (event instanceof LocationGeoEvent && inputLayout != null) {
            inputLayout.setHideCenterMarker(true);
        }
    }

    /**
     * Every observer is bound to the view lifecycle owner, so subscriptions end when the view is
     * destroyed.
     */
    @Override
    public void setupMapContent(@NonNull MapConfiguration mapConfiguration) {
        super.setupMapContent(mapConfiguration);

        // map has moved
        EventKt.observeEvent(getViewModel().getCameraEvents(), getViewLifecycleOwner(), getClass().getName(), this::onCameraEvent);

        // observe center marker changes
        getViewModel().getExpandingMapWithCrosshair().observe(getViewLifecycleOwner(), this::updateDisableCenterMarker);

        // react on new location selections
        getViewModel().getLocationMarkerState().observe(getViewLifecycleOwner(), this::onSelectionChanged);

        // attach touch detection in order to prevent swiping up
        getViewModel().getGestureDetector().observe(getViewLifecycleOwner(), this::setGestureDetector);

        // show and remove center marker
        getViewModel().getViewAnimations().observe(getViewLifecycleOwner(), this::updateMarkers);

        // observe expand state changes
        getViewModel().getMapFlag().observe(getViewLifecycleOwner(), this::onExpandStateChanged);

        // enable/disable input
        EventKt.observeEvent(getViewModel().getSelectedEvent(), getViewLifecycleOwner(), this::updateMapInputEnabled);

        // enable/disable expanding
        getViewModel().getMapEnabled().observe(getViewLifecycleOwner(), this::updateExpandingEnabled);
    }

    public final void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Accepted events store the new centre and zoom and fetch that point; any other event just
     * ends the layout's pending centre update. The flag is reset after every event, so it blocks
     * only one.
     */
    public final void onCameraEvent(CameraEvent event) {
        if (isCameraEventAccepted(event) && event.getZoom() != null) {
            lastCenter = event.getCenter();
            //noinspection ConstantConditions can't be null because checked above
            lastZoom = event.getZoom();
            centerOnPoint(lastCenter);
        } else {
            inputLayout.finishCenterUpdate();
        }

        keepCameraPosition = false;
    }

    /**
     * The resolver is given this method as its result callback, so a resolved position re-enters
     * here; any other location is selected without moving the camera.
     */
    public final void onLocationSelected(@Nullable Location aLocation, int requestOption) {
        if (aLocation != null) {
            if(aLocation.getType() == 98){
                //Current position selected. Fetch new position
                positionResolver = new CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null, this::onLocationSelected, 0);
                positionResolver.startOnNewThread();
            }
            else {
                // set current location - do not move
                keepCameraPosition = true;
                getViewModel().selectLocation(aLocation, false);
            }
        }
    }

    /**
     * Coordinates are compared in millionths of a degree with a threshold of 1, so a latitude
     * change of 1 counts as no movement and 2 as movement; any zoom change above 0.0001 counts. A
     * missing centre always counts as moved.
     */
    public final boolean hasMovedSignificantly(GeoPoint center, float zoom) {
        // if lastGeoPoint not set, we have never moved
        if (lastCenter == null || center == null) {
            return true;
        }

        final float MOVEMENT_THRESHOLD = 1;

        // differences of the coordinates and the zoom level
        float aLat = Math.abs(lastCenter.getLatitudeE6() - center.getLatitudeE6());
        float aLon = Math.abs(lastCenter.getLongitudeE6() - center.getLongitudeE6());
        float aZoom = Math.abs(zoom - lastZoom);

        return aLat > MOVEMENT_THRESHOLD || aLon > MOVEMENT_THRESHOLD || aZoom > 0.0001;
    }

    /**
     * Expanded means move state 2, the same value onStateChanged2 and isCameraEventAccepted test.
     */
    public final boolean isContainerExpanded() {
        // move state 2: expanded
        return inputLayout != null && inputLayout.getCenterState() == 2;
    }

    /**
     * A true value locks the centre marker so it no longer picks points.
     */
    public final void updateMapInputEnabled(boolean enable) {
        inputLayout.setCenterLocked(enable);
    }

    public final void clearMapSelection() {
        getViewModel().clearSelection();
        getViewModel().notifySelected(false);
    }

    /**
     * Expanding notifies the layout only if it is not already in state 2; collapsing resumes the
     * pin animation only if it is not already in state 1.
     */
    public final void onExpandStateChanged(boolean isExpanding) {
        // move state 1: collapsed, 2: expanded
        if (isExpanding && inputLayout != null && inputLayout.getCenterState() != 2) {
            inputLayout.notifyMapChanged();
        } else if (!isExpanding && inputLayout != null && inputLayout.getCenterState() != 1) {
            inputLayout.resumePinAnimation();
        }
    }

    public final void updateExpandingEnabled(Boolean aBoolean) {
        if (inputLayout != null) {
            inputLayout.setExpandingEnabled(aBoolean);
        }
    }

    /**
     * States 1 and 2 send the same tracking event; state 2 shows the minimize container and adds
     * top padding to the map, state 1 hides it and removes the padding. Other states change
     * nothing.
     */
    @Override
    public void onStateChanged2(int state) {
        if (state == 2) {
            // record that the user used the enlarged map
            Webbug.trackEvent("expandablemap-used");

            if (minimizeContainer != null && showMinContainer) {
                minimizeContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                ViewUtils.setVisible(minimizeContainer, true);
                getMapContent().setPaddingTop(R.dimen.haf_minheight_small);
            }
        } else if (state == 1) {
            // record that the user used the enlarged map
            Webbug.trackEvent("expandablemap-used");

            if (minimizeContainer != null && showMinContainer) {
                minimizeContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ViewUtils.setVisible(minimizeContainer, false);
                getMapContent().setPaddingTop(0);
            }
        }
    }

    /**
     * Conditions short-circuit in order, so the zoom null check runs before hasMovedSignificantly
     * unboxes the zoom. Any selected location, a pending keepCameraPosition, a moving centre or a
     * non-expanded container rejects the event.
     */
    public final boolean isCameraEventAccepted(CameraEvent event) {
        return CoreUtilsKt.isItTrue(getViewModel().getExpandingMapWithCrosshair().getValue())
                && !keepCameraPosition
                && inputLayout.getCenterState() == 2
                && !inputLayout.isCenterMoving()
                && event.getZoom() != null
                && hasMovedSignificantly(event.getCenter(), event.getZoom())
                && getViewModel().getLocationMarkerState().getValue() == null
                && inputLayout.isExpandingEnabled();
    }

    @Override
    public void onDrag(int direction, float offsetX, float offsetY) {
        // For direction 2 the centre update always ends. Re-centring on the map's current centre
        // happens only for a drag within 20 on both axes, with no selected marker and the centre
        // marker enabled. Direction 1 (touch down) needs nothing here.
        if (direction == 2) {
            inputLayout.finishCenterUpdate();

            if (Math.abs(offsetX) <= 20 && Math.abs(offsetY) <= 20 && getViewModel().getLocationMarkerState().getValue() == null && CoreUtilsKt.isItTrue(getViewModel().getExpandingMapWithCrosshair().getValue())) {
                // Uses the map's own current centre rather than the drag offsets, which only
                // decide whether the drag was short.
                GeoPoint centerPoint = mapComponent.getCenter();
                if (centerPoint != null) {
                    centerOnPoint(centerPoint);
                }
            }
        }
    }

    /**
     * Fetches only while no location is selected, so a picked location is not replaced by the map
     * centre.
     */
    public final synchronized void centerOnPoint(GeoPoint center) {
        if (getViewModel().getLocationMarkerState().getValue() == null) {
            fetchPoint(center, true);
        }
    }

    /**
     * Starts the pin animation, then registers each expand and collapse animator pair with the
     * layout.
     */
    public final void updateMarkers(List<AnimatorCreators> animators) {
        inputLayout.startPinAnimation();

        for (AnimatorCreators animator : animators) {
            inputLayout.addAnimatorListeners(animator.getExpandAnimatorCreator(), animator.getCollapseAnimatorCreator());
        }
    }

    /**
     * Lets a position fetch that waited for location permission continue once results arrive.
     */
    @Override
    public void onPermissionsResult(Map<String, Boolean> permissions) {
        super.onPermissionsResult(permissions);

        if (positionResolver != null) {
            positionResolver.onPermissionStateChange(permissions);
        }
    }

    /**
     * Slides a view up by its bottom coordinate, e.g. translation 0 and bottom 120 animate to
     * -120, which moves the view just out above its parent's top.
     */
    public class SlideOutAnimationFactory implements AnimatorProvider {
        public final View view;

        public SlideOutAnimationFactory(View view) {
            this.view = view;
        }

        @Override
        public Animator createAnimator() {
            final float yValueTo = view.getTranslationY() - (view.getBottom() > 0? view.getBottom() : - Integer.MAX_VALUE);
            return ObjectAnimator.ofFloat(view,"translationY", view.getTranslationY(), yValueTo).setDuration(getResources().getInteger(R.integer.material_motion_duration_short_2));
        }
    }

    /**
     * Animates from the current translation back to 0, undoing the slide-out.
     */
    public class SlideInAnimationFactory implements AnimatorProvider {
        public final View view;

        public SlideInAnimationFactory(View view) {
            this.view = view;
        }

        @Override
        public Animator createAnimator() {
            final float yValueFrom = view.getTranslationY();
            return ObjectAnimator.ofFloat(view,"translationY", yValueFrom, 0).setDuration(getResources().getInteger(R.integer.material_motion_duration_short_2));
        }
    }
}
