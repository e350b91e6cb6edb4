/*
 * Drives the map camera toward a journey or a location through three CameraAnimator instances that
 * differ only in zoom, rotation, tilt and zoom-to-bounds settings: a default one that keeps the
 * map zoom, a journey one that rotates and tilts at zoom 17, and a focus one that stops after its
 * first move. The public show, select and focus methods decide which animator is active and cancel
 * the others while holding a lock on the helper. An animator becomes active only through
 * startAnimation, which schedules its first animated camera move 300 ms later on the main thread.
 * Later moves come from the builder callback and from selectMarkerJourney, and no move happens
 * once the animator is cancelled.
 */
package de.talnolor.maps.utils;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.MatchingJourney;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.map.viewmodel.CameraMode;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.manager.LiveMapUtils;
import de.talnolor.maps.marker.MapMarker;

public class MapCameraHelper {
    /**
     * Main-thread handler on which the 300 ms delayed camera steps are posted.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MapViewModel viewModel;
    public final MapComponent mapComponent;
    public final CameraAnimator defaultAnimator, journeyAnimator, focusAnimator;
    public boolean followTrain3D;

    public MapCameraHelper(MapViewModel viewModel, MapComponent mapComponent) {
        this.viewModel = viewModel;
        this.mapComponent = mapComponent;
        // The default animator starts at the view model's current zoom level, or at 0 when none
        // has been published yet.
        Float initDirection = viewModel.getZoomLevel().getValue();
        this.defaultAnimator = new CameraAnimator(initDirection != null ? initDirection : 0,
                false, false, false, false);
        this.journeyAnimator = new CameraAnimator(17f, true, true, false,
                true);
        this.focusAnimator = new CameraAnimator(17f, false, false, true,
                true);

        // followTrain3D stays false unless both the configuration and its live-map part are
        // present.
        if (viewModel.getMapConfigurationData().getValue() != null) {
            if (viewModel.getMapConfigurationData().getValue().getLiveMapConfiguration() != null) {
                this.followTrain3D =
                        viewModel.getMapConfigurationData().getValue().getLiveMapConfiguration().getFollowTrain3D();
            }
        }
    }

    /**
     * Zooms onto a journey with the default animator at the larger of the map's zoom and
     * currentMapLiveZoom; for example, map zoom 12 and live zoom 15 give 15. The focus animator is
     * cancelled but receives the same zoom, and the journey animator is stopped so that only the
     * default animator moves the camera.
     */
    public void showJourneyZoomed(MatchingJourney journey, int currentMapLiveZoom) {
        synchronized (this) {
            float zoomLevel = Math.max(mapComponent.getZoomLevel(), currentMapLiveZoom);
            if (journey != null) {
                focusAnimator.cancelAnimation();
                focusAnimator.setZoomLevel(zoomLevel);
                journeyAnimator.cancelAnimation();
                defaultAnimator.setZoomLevel(zoomLevel);
                defaultAnimator.animateToJourneyNow(journey);
            }
            else {
                // With no journey, this goes through applyCameraTarget(null), which blocks camera
                // interaction and cancels all three animators.
                focusJourney(null);
            }
            viewModel.triggerDisableCrosshair();
        }
    }

    /**
     * Shows a journey with the rotating, tilted journey animator after unblocking camera
     * interaction. From here, isAnimating reports true until the journey animator is cancelled.
     */
    public void showJourneyOverview(MatchingJourney journey) {
        synchronized (this) {
            if (journey != null) {
                mapComponent.setBlockingCameraInteraction(false);
                focusAnimator.cancelAnimation();
                defaultAnimator.cancelAnimation();
                journeyAnimator.animateToJourneyNow(journey);
            }
            else {
                focusJourney(null);
            }
            viewModel.triggerDisableCrosshair();
        }
    }

    /**
     * Feeds the marker's journey to both the default and the journey animator, but animateToTarget
     * moves the camera only for an animator that is active and past its first animated move. A
     * marker without journey parameters yields a target whose point is null, so nothing moves.
     */
    public void selectMarkerJourney(MapMarker marker) {
        MatchingJourney journey = null;
        if (marker != null && marker.getJourneyParams() != null) {
            journey = marker.getJourneyParams().getJourney();
        }

        synchronized (this) {
            defaultAnimator.animateToJourney(journey);
            journeyAnimator.animateToJourney(journey);
        }
    }

    public boolean isAnimating() {
        synchronized (this) {
            return journeyAnimator.isActive();
        }
    }

    public boolean isFollowTrain3D() {
        return followTrain3D;
    }

    /**
     * Following means either that the journey animator is active or that the view model's camera
     * mode is FOLLOW.
     */
    public boolean isFollowingLocation() {
        return isAnimating() || viewModel.getCameraMode().getValue() == CameraMode.FOLLOW;
    }

    public void clearFocus() {
        focusLocation(null);
    }

    public void focusLocation(de.talnolor.data.Location location) {
        applyCameraTarget(location != null ? new CameraTarget(location) : null);
    }

    public void focusJourney(MatchingJourney journey) {
        applyCameraTarget(journey != null ? new CameraTarget(journey) : null);
    }

    /**
     * Blocks camera interaction and stops the default and journey animators. The focus animator
     * starts on the target only if the journey animator was active before this call, which is why
     * that state is read before cancelling. Otherwise, or for a null target, the focus animator is
     * cancelled too, so focusing a location while no journey is followed only stops the camera.
     */
    public final void applyCameraTarget(CameraTarget target) {
        synchronized (this) {
            mapComponent.setBlockingCameraInteraction(true);
            boolean hasJourney = journeyAnimator.isActive();
            defaultAnimator.cancelAnimation();
            journeyAnimator.cancelAnimation();
            if (target != null && hasJourney) {
                focusAnimator.startAnimation(target);
            }
            else {
                focusAnimator.cancelAnimation();
            }
            viewModel.resetExpandingMap();
        }
    }

    /**
     * Holds either a location or a journey to aim the camera at; each constructor sets just one of
     * the two.
     */
    public static final class CameraTarget {
        public de.talnolor.data.Location location;
        public MatchingJourney journey;

        public CameraTarget(de.talnolor.data.Location location) {
            this.location = location;
        }

        public CameraTarget(MatchingJourney journey) {
            this.journey = journey;
        }

        /**
         * A journey wins over a location: its position at the given time is computed, with
         * headingDeg passed along as the one-element buffer that the animator reads back as the
         * heading. With neither set, null is returned and the animator skips the move.
         */
        public GeoPoint getGeoPoint(long time, int[] headingDeg, boolean forceRoads) {
            if (journey != null) {
                return journey.geoPointAtTime(time, headingDeg, forceRoads);
            }

            if (location != null) {
                return location.getGeoPoint();
            }

            return null;
        }
    }

    /**
     * One camera behaviour: active marks the animator as driving the camera, and animated marks
     * its first move as still pending or running. The flags are volatile because startAnimation
     * and cancelAnimation write them without the monitor that animateToTarget holds.
     */
    public class CameraAnimator {
        public final boolean rotate, tilt, zoomToBounds, fixedZoom;
        public float zoom;
        public final ZoomPositionBuilder positionBuilder;
        public final int[] bearingBuffer = new int[1];

        public volatile boolean animated;
        public volatile boolean active;

        public CameraAnimator(float zoom, boolean rotate, boolean tilt, boolean zoomToBounds,
                              boolean fixedZoom) {
            this.positionBuilder = new ZoomPositionBuilder().setZoomValue(zoom);
            this.zoom = zoom;
            this.rotate = rotate;
            this.tilt = tilt;
            this.zoomToBounds = zoomToBounds;
            this.fixedZoom = fixedZoom;
        }

        /**
         * Runs 300 ms after the builder callback. The zoom-to-bounds animator ends here; the
         * others clear the animated flag and repeat the move without animation, which also hands
         * the zoom back to the map when fixedZoom is false.
         */
        private void onFocusTimeout(CameraTarget target) {
            if (zoomToBounds) {
                cancelAnimation();
            }
            else {
                animated = false;
                animateToTarget(false, target);
            }
        }

        private void onAnimationDone(CameraTarget target) {
            handler.postDelayed(() -> onFocusTimeout(target), 300);
        }

        /**
         * First move after startAnimation; passing allowAnimation as false lets it through the
         * animated check.
         */
        private void focusAfterDelay(CameraTarget target) {
            animateToTarget(false, target);
        }

        public void animateToJourney(MatchingJourney journey) {
            animateJourney(true, journey);
        }

        public boolean isActive() {
            return active;
        }

        public final synchronized void animateJourney(boolean allowAnimation, MatchingJourney journey) {
            animateToTarget(allowAnimation, new CameraTarget(journey));
        }

        public final synchronized void animateToTarget(boolean allowAnimation, CameraTarget target) {
            if (mapComponent.isMapLoaded()) {
                // Moves only while active and with a target. With allowAnimation true, the move is
                // also skipped while animated is set, so marker updates never interrupt the first
                // animated move. After cancelAnimation clears active, any posted step that is
                // still pending lands here and does nothing.
                if (active && (!animated || !allowAnimation) && target != null) {
                    GeoPoint point =
                            target.getGeoPoint(System.currentTimeMillis(), rotate ? bearingBuffer : null,
                                    false);
                    if (point != null) {
                        positionBuilder.setBoundsValue(point)
                                .setBearingValue(rotate ? LiveMapUtils.getHeadingDegrees(bearingBuffer[0]) : 0f)
                                .setIsAnimated(animated);

                        // Without tilt the camera is flattened to 0. With tilt, the animated first
                        // move sets 90, and later moves leave the builder's previous tilt in
                        // place.
                        if (!tilt) {
                            positionBuilder.setTilt(0f);
                        }
                        else {
                            if (animated) {
                                positionBuilder.setTilt(90f);
                            }
                        }

                        // After the first animated move, a non-fixed zoom keeps whatever zoom the
                        // user has on the map.
                        if (!fixedZoom && !animated) {
                            positionBuilder.setZoom(mapComponent.getZoomLevel());
                        }

                        viewModel.zoomToBuilder(positionBuilder);
                    }
                }
            }
        }

        public void animateToJourneyNow(MatchingJourney journey) {
            CameraTarget target = new CameraTarget(journey);
            startAnimation(target);
        }

        /**
         * Registers onAnimationDone as the builder callback and schedules the first move 300 ms
         * later; both capture this target.
         */
        public void startAnimation(CameraTarget target) {
            this.animated = true;
            this.active = true;
            positionBuilder.setCallback(() -> CameraAnimator.this.onAnimationDone(target));
            handler.postDelayed(() -> focusAfterDelay(target), 300);
        }

        public void cancelAnimation() {
            this.active = false;
            this.animated = false;
        }

        /**
         * The field keeps the larger zoom, while the builder takes the given value as is. For
         * example, with zoom 17, setZoomLevel(14) leaves the field at 17 and sets the builder to
         * 14.
         */
        public void setZoomLevel(float zoomLevel) {
            this.zoom = Math.max(this.zoom, zoomLevel);
            positionBuilder.setZoom(zoomLevel);
        }
    }
}
