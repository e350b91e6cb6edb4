/*
 * Coordinates a map view that expands and collapses on a request screen, driven by touches on the
 * map and by calls from outside. A touch down outside a left margin expands a collapsed map,
 * closes the flyout, clears the selection, plays the press animations and tells touch listeners; a
 * touch up or cancel reports the release with the distance moved since the down event. Expand and
 * collapse, and press and release, are each played from registered AnimatorCreator pairs, with all
 * animators of one run started together after any running set of the same kind is ended. Release
 * animations do not start on touch up; they wait for a call to showElementsHiddenOnTouch after a
 * press.
 */
package de.talnolor.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;

import de.talnolor.common.R;
import de.talnolor.maps.manager.FlyoutManager;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.animation.AnimatorCreator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;

public class RequestScreenMapCoordinator implements View.OnTouchListener {
    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_EXPANDED = 2;

    public static final int TOUCH_STATE_TOUCHED = 1;
    public static final int TOUCH_STATE_RELEASED = 2;

    /**
     * Starts collapsed with no animation played; refreshExpandState can move the views to match
     * this state.
     */
    private int expandState = STATE_COLLAPSED;
    private int touchState = TOUCH_STATE_RELEASED;
    /**
     * Set by each press that starts a touch and cleared by showElementsHiddenOnTouch, so release
     * animations play at most once per press.
     */
    private boolean pendingHiddenElements = false;
    /**
     * Copy of the last ACTION_DOWN event, taken with MotionEvent.obtain so it stays valid after
     * the framework reuses the original; recycled when replaced or on release.
     */
    private MotionEvent lastTouchEvent;
    /**
     * A HashSet, so listeners are called in no fixed order and a listener added twice is called
     * once.
     */
    private Set<StateChangeListener> stateListeners = new HashSet<>();
    private Set<TouchStateChangeListener> touchStateListeners = new HashSet<>();

    /**
     * Each run calls createAnimator on every creator again instead of reusing animators from an
     * earlier run.
     */
    private Set<AnimatorCreator> expandAnimators = new HashSet<>();
    private Set<AnimatorCreator> collapseAnimators = new HashSet<>();
    private Set<AnimatorCreator> touchPressAnimators = new HashSet<>();
    private Set<AnimatorCreator> touchReleaseAnimators = new HashSet<>();

    /**
     * Shared by expand and collapse, so starting one ends the other first.
     */
    private AnimatorSet expandAnimator;
    private AnimatorSet touchAnimator;
    /**
     * Width in pixels, from the left edge, where ACTION_DOWN events are passed on unhandled.
     */
    private int maximizeMarginLeft;

    private BasicMapScreen mapScreen;

    /**
     * Read once from resources; later resource changes do not reach this instance.
     */
    public RequestScreenMapCoordinator(Context context) {
        maximizeMarginLeft = context.getResources().getDimensionPixelSize(R.dimen
                .haf_request_map_maximize_margin_left);
    }

    /**
     * May be null; the flyout and selection calls are then skipped.
     */
    public void setMapScreen(@Nullable BasicMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    /**
     * The two creators go into separate sets; a creator already present in a set is kept only once
     * there.
     */
    public void addExpandAnimation(AnimatorCreator expandAnimator, AnimatorCreator collapseAnimator) {
        expandAnimators.add(expandAnimator);
        collapseAnimators.add(collapseAnimator);
    }

    public void addTouchAnimation(AnimatorCreator pressAnimator, AnimatorCreator releaseAnimator) {
        touchPressAnimators.add(pressAnimator);
        touchReleaseAnimators.add(releaseAnimator);
    }

    /**
     * Drops only the registered creators; an AnimatorSet that is already running is not ended.
     */
    public void clearAnimations() {
        expandAnimators.clear();
        collapseAnimators.clear();
        touchPressAnimators.clear();
        touchReleaseAnimators.clear();
    }

    /**
     * No-op when already collapsed; listeners hear the new state before the map is cleared and the
     * animation starts.
     */
    public void collapseMap() {
        if (expandState != STATE_COLLAPSED) {
            setExpandState(STATE_COLLAPSED);
            if (mapScreen != null) {
                mapScreen.selectLocation(null);
                mapScreen.setFlyoutState(FlyoutManager.FlyoutState.CLOSED);
            }

            animateCollapse(true);
        }
    }

    /**
     * With animate false the set's duration of 1 ms applies to all its children, so views reach
     * their end values almost at once.
     */
    private void animateCollapse(boolean animate) {
        // end() moves a running set to its end values, so the new run does not start from a
        // half-finished one.
        cancelExpandAnimation();

        expandAnimator = new AnimatorSet();
        // With no creators the set has no children and starting it changes nothing.
        Set<Animator> animators = new HashSet<>(collapseAnimators.size());
        for (AnimatorCreator creator : collapseAnimators) {
            animators.add(creator.createAnimator());
        }
        expandAnimator.playTogether(animators);
        expandAnimator.setInterpolator(createInterpolator(true));
        if (!animate) {
            expandAnimator.setDuration(1);
        }
        expandAnimator.start();
    }

    private void cancelExpandAnimation() {
        if (expandAnimator != null) {
            expandAnimator.end();
        }
    }

    /**
     * True gives LinearOutSlowIn, used for collapse and touch release; false gives FastOutSlowIn,
     * used for expand and touch press.
     */
    private TimeInterpolator createInterpolator(boolean linearOut) {
        if (linearOut) {
            return new LinearOutSlowInInterpolator();
        }
        return new FastOutSlowInInterpolator();
    }

    /**
     * No-op when already expanded; state and listeners change before the animation starts.
     */
    public void expandMap() {
        if (expandState != STATE_EXPANDED) {
            setExpandState(STATE_EXPANDED);

            animateExpand(true);
        }
    }

    private void animateExpand(boolean animate) {
        cancelExpandAnimation();

        expandAnimator = new AnimatorSet();
        Set<Animator> animators = new HashSet<>(expandAnimators.size());
        for (AnimatorCreator creator : expandAnimators) {
            animators.add(creator.createAnimator());
        }
        expandAnimator.playTogether(animators);
        expandAnimator.setInterpolator(createInterpolator(false));
        if (!animate) {
            expandAnimator.setDuration(1);
        }
        expandAnimator.start();
    }

    /**
     * Replays the animation for the current state without telling listeners, for example with
     * animate false to put newly registered views straight into place.
     */
    public void refreshExpandState(boolean animate) {
        if (expandState == STATE_EXPANDED) {
            animateExpand(animate);
        }
        else if (expandState == STATE_COLLAPSED) {
            animateCollapse(animate);
        }
    }

    public int getState() {
        return expandState;
    }

    public int getTouchState() {
        return touchState;
    }

    public void addStateChangeListener(StateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateChangeListener(StateChangeListener listener) {
        stateListeners.remove(listener);
    }

    public void addTouchStateChangeListener(TouchStateChangeListener listener) {
        touchStateListeners.add(listener);
    }

    public void removeTouchStateChangeListener(TouchStateChangeListener listener) {
        touchStateListeners.remove(listener);
    }

    /**
     * Assigns before notifying, so a listener calling getState sees the new value.
     */
    private void setExpandState(int state) {
        expandState = state;
        for (StateChangeListener listener : stateListeners) {
            listener.onExpandStateChanged(expandState);
        }
    }

    /**
     * Returns true to consume down, up and cancel; other actions such as moves return false and
     * reach the view's own touch handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only down events left of the margin are skipped, e.g. with a margin of 48 px a down at x
        // 20 returns false and changes no state, while one at x 60 is handled.
        if(isInMaximizeMargin(event)) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (expandState == STATE_COLLAPSED){
                    expandMap();
                }

                // Runs on every handled down, even when the map is already expanded.
                if (mapScreen != null) {
                    mapScreen.setFlyoutState(FlyoutManager.FlyoutState.CLOSED);
                    mapScreen.selectLocation(null);
                }
                // Press animations and the touched notification happen only on the change from
                // released, with dx and dy passed as 0.
                if (touchState != TOUCH_STATE_TOUCHED) {
                    pendingHiddenElements = true;
                    animateTouchPress();
                    for (TouchStateChangeListener listener : touchStateListeners) {
                        listener.onTouchStateChanged(TOUCH_STATE_TOUCHED, 0, 0);
                    }
                }
                // Recycles the previous copy before replacing it so it is not left out of the
                // MotionEvent pool.
                if (lastTouchEvent != null) {
                    lastTouchEvent.recycle();
                }
                lastTouchEvent = MotionEvent.obtain(event);
                // Set after listeners run, so a listener calling getTouchState during the callback
                // still sees released.
                touchState = TOUCH_STATE_TOUCHED;
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Distance from the stored down event, e.g. down at (100, 200) and up at (130,
                // 180) gives dx 30 and dy -20; both stay 0 with no stored event.
                if (touchState != TOUCH_STATE_RELEASED) {
                    float dx = 0, dy = 0;
                    if (lastTouchEvent != null) {
                        dx = event.getX() - lastTouchEvent.getX();
                    }
                    if (lastTouchEvent != null) {
                        dy = event.getY() - lastTouchEvent.getY();
                    }
                    for (TouchStateChangeListener listener : touchStateListeners) {
                        listener.onTouchStateChanged(TOUCH_STATE_RELEASED, dx, dy);
                    }
                }
                if (lastTouchEvent != null) {
                    lastTouchEvent.recycle();
                }
                // Cleared so a later up without a new down reports no distance.
                lastTouchEvent = null;
                touchState = TOUCH_STATE_RELEASED;
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves, ups and cancels pass at any x.
     */
    private boolean isInMaximizeMargin(MotionEvent event) {
        return (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < maximizeMarginLeft);
    }

    /**
     * No duration override, so each child animator keeps its own duration.
     */
    private void animateTouchPress() {
        cancelTouchAnimation();

        touchAnimator = new AnimatorSet();
        Set<Animator> animators = new HashSet<>(touchPressAnimators.size());
        for (AnimatorCreator creator : touchPressAnimators) {
            animators.add(creator.createAnimator());
        }
        touchAnimator.playTogether(animators);
        touchAnimator.setInterpolator(createInterpolator(false));
        touchAnimator.start();
    }

    /**
     * Calls without a press since the last call do nothing.
     */
    public void showElementsHiddenOnTouch() {
        if (pendingHiddenElements) {
            pendingHiddenElements = false;
            animateTouchRelease();
        }
    }

    private void animateTouchRelease() {
        cancelTouchAnimation();

        touchAnimator = new AnimatorSet();
        Set<Animator> animators = new HashSet<>(touchReleaseAnimators.size());
        for (AnimatorCreator creator : touchReleaseAnimators) {
            animators.add(creator.createAnimator());
        }

        touchAnimator.playTogether(animators);
        touchAnimator.setInterpolator(createInterpolator(true));
        touchAnimator.start();
    }

    /**
     * Shared by press and release, so one ends the other at its end values.
     */
    private void cancelTouchAnimation() {
        if (touchAnimator != null) {
            touchAnimator.end();
        }
    }

    /**
     * Source-only annotation for lint checks on int values; no effect at runtime.
     */
    @IntDef({STATE_COLLAPSED, STATE_EXPANDED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    @IntDef({TOUCH_STATE_TOUCHED, TOUCH_STATE_RELEASED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TouchState {}

    /**
     * Called from setExpandState on the caller's thread, after the state is stored.
     */
    public interface StateChangeListener {
        void onExpandStateChanged(@State int state);
    }

    /**
     * dx and dy are 0 for touched and the distance since the down event for released.
     */
    public interface TouchStateChangeListener {
        void onTouchStateChanged(@TouchState int state, float dx, float dy);
    }
}
