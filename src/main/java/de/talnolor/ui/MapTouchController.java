/*
 * Handles touches on a map view that switches between two numbered states, 1 and 2, and drives
 * registered animations and listeners from them. onTouch records each press and starts the down
 * animations. When the touch ends, it tells the DragListeners how far the touch moved. The
 * matching up animations wait until runPendingGesture is called. switchToState1 and switchToState2
 * change the state, notify the StateListeners and play that state's animation set. Animators are
 * rebuilt from AnimatorProvider sets on every play. Gesture and state animations use separate
 * AnimatorSet fields, so one kind can run while the other is running.
 */
package de.talnolor.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import de.talnolor.android.R;
import de.talnolor.app.ConfigAccessor;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.animation.AnimatorProvider;

import java.util.HashSet;
import java.util.Set;

public class MapTouchController implements View.OnTouchListener {

    /**
     * These are hash sets: adding the same object twice registers it once, and the order of
     * notification is not fixed.
     */
    public final Set<StateListener> stateListeners = new HashSet<>();
    public final Set<DragListener> dragListeners = new HashSet<>();
    public final Set<AnimatorProvider> state2Animations = new HashSet<>();
    public final Set<AnimatorProvider> state1Animations = new HashSet<>();
    public final Set<AnimatorProvider> downAnimations = new HashSet<>();
    public final Set<AnimatorProvider> upAnimations = new HashSet<>();

    /**
     * Pixel width read from a dimension resource. DOWN events with an x below it are left to other
     * handlers.
     */
    public final int leftMargin;
    /**
     * Map state, 1 or 2, starting at 1.
     */
    public int state = 1;
    /**
     * 1 while a finger is down and 2 after up or cancel. It starts at 2.
     */
    public int touchState = 2;
    /**
     * Set on a fresh press and cleared by runPendingGesture when it plays the up animations.
     */
    public boolean pendingGesture = false;
    /**
     * A private copy of the last DOWN event, used to measure the drag. It is recycled when
     * replaced or when the touch ends.
     */
    public MotionEvent lastDownEvent;
    public AnimatorSet stateAnimator;
    public AnimatorSet gestureAnimator;

    /**
     * Must be set before touches arrive or before a switch to state 1, since onTouch and
     * switchToState1 call it directly.
     */
    public MapViewModel mapViewModel;

    public MapTouchController(Context context) {
        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.haf_request_map_maximize_margin_left);
    }

    public void addDragListener(DragListener dragListener) {
        dragListeners.add(dragListener);
    }

    public void addGestureAnimations(AnimatorProvider downAnimation, AnimatorProvider upAnimation) {
        downAnimations.add(downAnimation);
        upAnimations.add(upAnimation);
    }

    public void addStateAnimations(AnimatorProvider state2Animation, AnimatorProvider state1Animation) {
        state2Animations.add(state2Animation);
        state1Animations.add(state1Animation);
    }

    public void addStateListener(StateListener stateListener) {
        stateListeners.add(stateListener);
    }

    public final void endGestureAnimator() {
        if (gestureAnimator != null) {
            gestureAnimator.end();
        }
    }

    public final void endStateAnimator() {
        if (stateAnimator != null) {
            stateAnimator.end();
        }
    }

    public int getState() {
        return state;
    }

    public int getTouchState() {
        return touchState;
    }

    /**
     * True gives a decelerating curve, used for state 1 and up animations. False gives a
     * fast-out-slow-in curve, used for state 2 and down animations.
     */
    public final TimeInterpolator createInterpolator(boolean decelerateInput) {
        if (decelerateInput) {
            return new LinearOutSlowInInterpolator();
        } else {
            return new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        }
    }

    /**
     * Notifies every listener even when the state is unchanged. The switch methods check for that
     * case first.
     */
    public final void setState(int state) {
        this.state = state;

        for (StateListener stateListener : stateListeners)
            stateListener.onStateChanged2(MapTouchController.this.state);
    }

    public final boolean isLeftEdgeTouch(MotionEvent event) {
        // Only a DOWN left of leftMargin counts. For example, with a 48 px margin a press at x 20
        // is ignored by onTouch.
        return event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < leftMargin;
    }

    public final void playDownAnimations() {
        // Ending the running gesture animation first makes it jump to its end values before the
        // new set starts.
        endGestureAnimator();
        gestureAnimator = new AnimatorSet();

        Set<Animator> animators = new HashSet<>(downAnimations.size());
        for (AnimatorProvider provider : downAnimations)
            animators.add(provider.createAnimator());

        gestureAnimator.playTogether(animators);
        gestureAnimator.setInterpolator(createInterpolator(false));
        gestureAnimator.start();
    }

    public final void playState1Animation(boolean animated) {
        endStateAnimator();
        stateAnimator = new AnimatorSet();

        Set<Animator> animators = new HashSet<>(state1Animations.size());
        for (AnimatorProvider provider : state1Animations)
            animators.add(provider.createAnimator());

        stateAnimator.playTogether(animators);
        stateAnimator.setInterpolator(createInterpolator(true));

        // When not animated, the set still runs, but with a 1 ms duration so it reaches its end
        // values almost at once.
        if (!animated) {
            stateAnimator.setDuration(1L);
        }

        stateAnimator.start();
    }

    public final void playState2Animation(boolean animated) {
        endStateAnimator();
        stateAnimator = new AnimatorSet();

        Set<Animator> animators = new HashSet<>(state2Animations.size());
        for (AnimatorProvider provider : state2Animations)
            animators.add(provider.createAnimator());

        stateAnimator.playTogether(animators);
        stateAnimator.setInterpolator(createInterpolator(false));

        if (!animated) {
            stateAnimator.setDuration(1L);
        }

        stateAnimator.start();
    }

    public final void playUpAnimations() {
        endGestureAnimator();
        gestureAnimator = new AnimatorSet();

        Set<Animator> animators = new HashSet<>(upAnimations.size());
        for (AnimatorProvider provider : upAnimations)
            animators.add(provider.createAnimator());

        gestureAnimator.playTogether(animators);
        gestureAnimator.setInterpolator(createInterpolator(true));

        gestureAnimator.start();
    }

    /**
     * Replays the animation for the current state. Any state other than 1 or 2 plays nothing.
     */
    public void playStateAnimation(boolean animated) {
        if (state == 2) {
            playState2Animation(animated);
        } else if (state == 1) {
            playState1Animation(animated);
        }
    }

    public void removeDragListener(DragListener dragListener) {
        dragListeners.remove(dragListener);
    }

    public void removeStateListener(StateListener stateListener) {
        stateListeners.remove(stateListener);
    }

    public void setMapViewModel(MapViewModel mapViewModel) {
        this.mapViewModel = mapViewModel;
    }

    public void clearGestureAnimations() {
        downAnimations.clear();
        upAnimations.clear();
    }

    public void clearStateAnimations() {
        state2Animations.clear();
        state1Animations.clear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false passes the edge press to other handlers, so neither touchState nor
        // lastDownEvent changes.
        if (isLeftEdgeTouch(event)) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state == 1) {
                    mapViewModel.setMapFlag(true);
                }
                // While EXPANDING_MAP_WITH_CROSSHAIR is on (it defaults to true here), every press
                // clears the selected location and asks for a refresh.
                if (ConfigAccessor.getInstance().getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true)) {
                    mapViewModel.selectLocation(null);
                    mapViewModel.triggerRefresh();
                }

                // A second DOWN without an UP in between neither restarts the down animations nor
                // sends another drag start.
                if (touchState != 1) {
                    pendingGesture = true;

                    playDownAnimations();
                    for (DragListener dragListener : dragListeners)
                        dragListener.onDrag(1, 0F, 0F);
                }

                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                }
                // MotionEvent.obtain copies the event, because the system may reuse the one passed
                // in after this call returns.
                lastDownEvent = MotionEvent.obtain(event);
                touchState = 1;

                return true;
            case MotionEvent.ACTION_CANCEL:
                // no break
            case MotionEvent.ACTION_UP:
                // Drag end is reported only after a press, measured from that press. For example,
                // down at (100, 200) and up at (130, 180) gives dx 30 and dy -20.
                if (touchState != 2) {
                    float dx = 0.0F;
                    float dy = 0.0F;
                    if (lastDownEvent != null) {
                        dx = event.getX() - lastDownEvent.getX();
                    }
                    if (lastDownEvent != null) {
                        dy = event.getY() - lastDownEvent.getY();
                    }

                    for (DragListener dragListener : dragListeners)
                        dragListener.onDrag(2, dx, dy);
                }

                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                }
                lastDownEvent = null;
                touchState = 2;

                return true;
        }
        // Other actions, such as moves, are not consumed here.
        return false;
    }

    /**
     * Called from outside to finish a press. It plays the up animations once per press, however
     * often it is called.
     */
    public void runPendingGesture() {
        if (pendingGesture) {
            pendingGesture = false;
            playUpAnimations();
        }
    }

    /**
     * Moving to state 1 also refreshes the map view model before animating.
     */
    public void switchToState1() {
        if (state != 1) {
            setState(1);
            mapViewModel.triggerRefresh();
            playState1Animation(true);
        }
    }

    public void switchToState2() {
        if (state != 2) {
            setState(2);
            playState2Animation(true);
        }
    }

    public interface StateListener {
        void onStateChanged2(int state);
    }

    public interface DragListener {
        void onDrag(int state, float dx, float dy);
    }
}
