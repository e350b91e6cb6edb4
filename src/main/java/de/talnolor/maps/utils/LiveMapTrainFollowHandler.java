package de.talnolor.maps.utils;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.manager.LivemapManager;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.screen.ExpandingMapScreen;

/**
 * Drives camera following of a journey in three modes (2D, 3D that rotates and tilts, and
 * overview), and at most one of them is active at a time. The public methods lock on this object.
 */
public class LiveMapTrainFollowHandler {

    /**
     * Start runnables are posted to the main thread, whatever thread the caller is on.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private final BasicMapScreen mapScreen;
    private final LivemapManager livemapManager;
    private volatile FollowState overviewState;
    private volatile FollowState state2D;
    private volatile FollowState state3D;
    /**
     * Both flags stay false when the screen has no live map configuration.
     */
    private boolean follow2DAvailable;
    private boolean follow3DAvailable;

    /**
     * Handles following journeys on the map
     *
     * @param mapScreen      the mapscreen to follow on
     * @param livemapManager the livemapmanager for getting the train arrow rotation
     */
    public LiveMapTrainFollowHandler(BasicMapScreen mapScreen, LivemapManager livemapManager) {
        this.mapScreen = mapScreen;
        this.livemapManager = livemapManager;
        // 2D uses zoom 15 with no rotation or tilt. 3D uses zoom 17, turns with the train arrow
        // and tilts. Overview uses zoom 17 and neither rotates nor tilts.
        state2D = new FollowState(15, false, false, false);
        state3D = new FollowState(17, true, true, false);
        overviewState = new FollowState(17, false, false, true);
        if (mapScreen.getCurrentConfiguration() != null &&
                mapScreen.getCurrentConfiguration().getLiveMapConfiguration() != null) {
            LiveMap liveMapConfig = mapScreen.getCurrentConfiguration().getLiveMapConfiguration();
            follow2DAvailable = liveMapConfig.getFollowTrain2D();
            follow3DAvailable = liveMapConfig.getFollowTrain3D();
        }
    }

    public void followTrain2D(MatchingJourney mj, int zoomLvl) {
        synchronized (this) {
            // The zoom is at least 15. For example, a zoomLvl of 12 gives 15 and a zoomLvl of 18
            // gives 18.
            float zoom = Math.max(15.0F, zoomLvl);
            if (mj != null) {
                overviewState.deactivate();

                // The overview zoom is raised along with the 2D zoom, so a later overview start
                // uses at least this zoom.
                overviewState.raiseZoom(zoom);

                state3D.deactivate();

                state2D.raiseZoom(zoom);
                state2D.followJourney(mj);
            } else {
                // A null journey gives a null target, so every mode, overview included, ends up
                // inactive.
                this.stop(mj);
            }
            if (mapScreen instanceof ExpandingMapScreen) {
                ((ExpandingMapScreen) mapScreen).hideCrosshair();
            }
        }
    }

    public void followTrain3D(MatchingJourney mj) {
        synchronized (this) {
            if (mj != null) {
                overviewState.deactivate();

                state2D.deactivate();
                state3D.followJourney(mj);
            } else {
                this.stop(mj);
            }
            if (mapScreen instanceof ExpandingMapScreen) {
                ((ExpandingMapScreen) mapScreen).hideCrosshair();
            }
        }
    }

    /**
     * Stops the following. If the 3D following was active, the overview follows the given journey instead
     */
    public void stop(MatchingJourney journey) {
        FollowTarget target = null;
        if (journey != null) {
            target = new FollowTarget(journey);
        }
        applyFollowTarget(target);
    }

    /**
     * Stops the following. If the 3D following was active, the overview follows the given location instead
     */
    public void stop(Location location) {
        FollowTarget target = null;
        if (location != null) {
            target = new FollowTarget(location);
        }
        applyFollowTarget(target);
    }

    private void applyFollowTarget(FollowTarget target) {
        synchronized (this) {
            // This must be read before state3D is deactivated, or it would always be false.
            boolean followingWas3D = state3D.isActive();

            state2D.deactivate();

            state3D.deactivate();

            // Overview takes over only when leaving 3D with a target. Otherwise following stops
            // entirely.
            if (target != null && followingWas3D) {
                overviewState.startFollowing(target);
            } else {
                overviewState.deactivate();
            }
            if (mapScreen instanceof ExpandingMapScreen) {
                ((ExpandingMapScreen) mapScreen).restoreCrosshair();
            }
        }
    }

    /**
     * Checks the marker and refreshes the following
     *
     * @param mm the marker to check
     */
    public void handle(MapMarker mm) {
        MatchingJourney updatedJourney = null;
        if (mm != null) {
            // A null marker passes a null journey on, and the refresh below then finds no position
            // and leaves the camera alone.
            updatedJourney = mm.getJourneyParams().getJourney();
        }
        synchronized (this) {
            // Only 2D and 3D are refreshed here. An inactive state returns at once.
            state2D.refreshJourney(updatedJourney);
            state3D.refreshJourney(updatedJourney);
        }
    }

    /**
     * Indicates whether the map is currently following a journey in 3D
     */
    public boolean isFollowingTrain3D() {
        synchronized (this) {
            return state3D.isActive();
        }
    }

    /**
     * Indicates if the 2D follow button should be offered
     */
    public boolean isFollowingTrain2DAvailable() {
        return follow2DAvailable;
    }

    /**
     * Indicates if the 3D follow button should be offered
     */
    public boolean isFollowingTrain3DAvailable() {
        return follow3DAvailable;
    }


    static final class FollowTarget {
        private MatchingJourney journey;
        private Location location;

        public FollowTarget(MatchingJourney journey) {
            this.journey = journey;
        }

        public FollowTarget(Location location) {
            this.location = location;
        }

        /**
         * trainIndexBuf is only passed on to the journey. A plain location ignores it.
         */
        public GeoPoint getPosition(long systime, int[] trainIndexBuf, boolean previousPosition) {
            if (journey != null) {
                return journey.geoPointAtTime(systime, trainIndexBuf, previousPosition);
            } else if (location != null) {
                return location.getGeoPoint();
            }
            // With neither a journey nor a location there is no position, and callers skip the
            // camera update.
            return null;
        }
    }

    class FollowState {

        // whether the state is in the animation phase
        volatile boolean animated;
        volatile boolean overview;
        // holds the current train position:
        private int[] trainIndex = new int[1];
        // whether camera following is currently active for this state
        private volatile boolean active;
        // the builder for the zoom calculation
        private volatile ZoomPositionBuilder zoomBuilder;
        private float zoom;
        private volatile boolean tilted;
        private volatile boolean rotateWithTrain;

        public FollowState(float zoom, boolean rotateWithTrain, boolean tilted, boolean overview) {
            zoomBuilder = new ZoomPositionBuilder().setZoomValue(zoom);
            this.zoom = zoom;
            this.rotateWithTrain = rotateWithTrain;
            this.tilted = tilted;
            this.overview = overview;
        }

        /**
         * turns off this mode
         */
        public void deactivate() {
            this.active = false;
            this.animated = false;
        }

        /**
         * starts following the journey
         *
         * @param mj the journey
         */
        public void followJourney(MatchingJourney mj) {
            startFollowing(new FollowTarget(mj));
        }

        /**
         * starts following the target
         */
        public void startFollowing(FollowTarget target) {
            // set the builder's callback, then start the camera update after a short delay
            this.animated = true;
            this.active = true;
            FollowAnimationCallback animationCallback = new FollowAnimationCallback(this, target);
            zoomBuilder.setCallback(animationCallback);
            // The first camera update runs on the main thread 300 ms after the state becomes
            // active.
            handler.postDelayed(new FollowStartRunnable(this, target), 300L);
        }

        private synchronized void updateCamera(boolean applyUpdate, MatchingJourney mj) {
            updateCamera(applyUpdate, new FollowTarget(mj));
        }

        private synchronized void updateCamera(boolean applyUpdate, FollowTarget target) {
            // While the start animation is running, refresh calls (applyUpdate true) are dropped
            // so they do not cut it short.
            if (!active || (animated && applyUpdate)) {
                return;
            }
            if (target != null) {
                GeoPoint currentPos =
                        target.getPosition(System.currentTimeMillis(), rotateWithTrain ? trainIndex : null, false);
                if (currentPos != null) {
                    zoomBuilder.setBoundsValue(currentPos)
                            .setBearingValue(
                                    rotateWithTrain ? livemapManager.getTrainArrowRotation(trainIndex[0]) : 0f)
                            .setIsAnimated(animated);
                    // Untilted modes force tilt 0. A tilted mode sets 90 only on the animated
                    // pass, and later passes keep the tilt already held by the builder.
                    if (!tilted) {
                        zoomBuilder.setTiltValue(0f);
                    } else if (animated) {
                        zoomBuilder.setTiltValue(90f);
                    }
                    mapScreen.zoomOnPosition(zoomBuilder);
                }
            }
        }

        /**
         * refreshes the camera with the new position of the journey
         *
         * @param mj the updated journey or null
         */
        public void refreshJourney(MatchingJourney mj) {
            updateCamera(true, mj);
        }

        public boolean isActive() {
            return active;
        }

        public void raiseZoom(float zoom) {
            this.zoom = Math.max(this.zoom, zoom);
            zoomBuilder.setZoomValue(this.zoom);
        }
    }
    /**
     * The first camera update of a follow state, posted shortly after it became active.
     */
    static class FollowStartRunnable implements Runnable {
        private final FollowState state;
        private final FollowTarget target;

        FollowStartRunnable(FollowState state, FollowTarget target) {
            this.state = state;
            this.target = target;
        }

        @Override
        public void run() {
            state.updateCamera(false, target);
        }
    }

    /**
     * Ends the animation phase of a follow state once the start animation has finished, so later
     * refreshes move the camera again.
     */
    static class FollowAnimationCallback implements MapAnimationCallback {
        private final FollowState state;
        private final FollowTarget target;

        FollowAnimationCallback(FollowState state, FollowTarget target) {
            this.state = state;
            this.target = target;
        }

        @Override
        public void animationFinished() {
            if (state.animated) {
                state.animated = false;
                state.updateCamera(false, target);
            }
        }
    }
}
