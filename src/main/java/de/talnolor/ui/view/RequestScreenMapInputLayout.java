/*
 * Draws a centre marker over a map and passes touches on to a MapTouchController and, while a map
 * screen is set, to a RequestScreenMapCoordinator, but never takes the touches away from its
 * children. init registers the layout as the controller's state and drag listener, so controller
 * events change its marker flags and trigger redraws. Most other public methods forward straight
 * to the controller or to the coordinator. The marker is drawn only while expanding is enabled and
 * neither hide flag is set. The controller's state and userMoved decide whether the selected or
 * the normal drawable is used.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.RequestScreenMapCoordinator;
import de.talnolor.ui.MapTouchController;
import de.talnolor.ui.animation.AnimatorCreator;
import de.talnolor.ui.animation.AnimatorProvider;

public class RequestScreenMapInputLayout extends FrameLayout implements MapTouchController.StateListener, MapTouchController.DragListener {

    /**
     * Drawn while the controller is not in state 1 and no drag has been seen since the last reset;
     * loaded in init.
     */
    public Drawable selectedMarker;
    /**
     * Drawn in every other case where the marker is shown at all.
     */
    public Drawable normalMarker;
    public MapTouchController controller;
    /**
     * Pixel shifts added to both edges of the marker's bounds, so the marker moves without
     * changing size; their setters redraw only when the value really changes.
     */
    public int markerOffsetHorizontal;
    public int markerOffsetVertical;

    /**
     * Controls both the marker drawing and the touch forwarding in onInterceptTouchEvent; init
     * sets it to false.
     */
    public boolean expandingEnabled;
    /**
     * Set by a drag reported in state 1 and cleared by finishCenterUpdate or resetDraggingState;
     * while it is true the normal marker is drawn.
     */
    public boolean userMoved = false;
    /**
     * A temporary hide that a change to state 1 or a drag in state 1 undoes, whereas
     * disableCenterMarker changes only through its setter.
     */
    public boolean hideCenterMarker = false;
    public boolean disableCenterMarker = false;
    /**
     * Expands and collapses the map of an older map screen shown in this layout; it watches the
     * touches only while such a screen is set.
     */
    public RequestScreenMapCoordinator coordinator;
    /**
     * Kept in step by setMapScreen: true only while a non-null screen is set, and only then does
     * the coordinator receive touches.
     */
    public boolean coordinated = false;

    public RequestScreenMapInputLayout(Context context) {
        super(context);
        init();
    }

    public void addAnimatorListeners(AnimatorProvider grow, AnimatorProvider shrink) {
        controller.addStateAnimations(grow, shrink);
    }

    public void addMoveStateListener(MapTouchController.StateListener listener) {
        controller.addStateListener(listener);
    }

    public RequestScreenMapInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RequestScreenMapInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void removeAnimatorListeners(AnimatorProvider grow, AnimatorProvider shrink) {
        controller.addGestureAnimations(grow, shrink);
    }

    public void addMoveListener(MapTouchController.DragListener listener) {
        controller.addDragListener(listener);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the marker ends up on top of the map.
        super.dispatchDraw(canvas);

        if (expandingEnabled && !hideCenterMarker && !disableCenterMarker) {
            Drawable drawable = controller.getState() != 1 && !userMoved ? selectedMarker : normalMarker;

            // Half sizes centre the drawable on the canvas before the offsets apply. For example,
            // a 40 x 60 drawable on a 1080 x 1920 canvas with offsets 0 and -30 gets bounds 520,
            // 900, 560, 960.
            int w = drawable.getIntrinsicWidth() / 2;
            int h = drawable.getIntrinsicHeight() / 2;

            int middleX = (canvas.getWidth() / 2);
            int middleY = (canvas.getHeight() / 2);

            drawable.setBounds(middleX - w + markerOffsetHorizontal, middleY - h + markerOffsetVertical, middleX + w + markerOffsetHorizontal, middleY + h + markerOffsetVertical);
            drawable.draw(canvas);

        }
    }

    public void startPinAnimation() {
        controller.clearStateAnimations();
    }

    @Override
    public void onStateChanged2(int i) {
        // Entering state 1 brings a hidden marker back. Every state change posts a redraw, because
        // the choice of drawable depends on the state.
        if (i == 1) {
            hideCenterMarker = false;
        }
        postInvalidate();
    }

    @Override
    public void onDrag(int state, float x, float y) {
        // Only drags reported with state 1 count as the user moving the centre; they switch the
        // marker to the normal drawable and unhide it.
        if (state == 1) {
            userMoved = true;
            setHideCenterMarker(false);
            invalidate();
        }
    }

    public void stopPinAnimation() {
        controller.clearGestureAnimations();
    }

    public void resumePinAnimation() {
        controller.switchToState1();
    }

    public void notifyMapChanged() {
        controller.switchToState2();
    }

    public int getCenterState() {
        return controller.getState();
    }

    /**
     * Runs from every constructor, so the controller and coordinator exist before any forwarding
     * method uses them. Registering this layout routes the controller's callbacks to
     * onStateChanged2 and onDrag.
     */
    public final void init() {
        expandingEnabled = false;
        controller = new MapTouchController(getContext());
        controller.addStateListener(this);
        controller.addDragListener(this);
        coordinator = new RequestScreenMapCoordinator(getContext());

        selectedMarker = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.haf_map_center_selector_selected);
        normalMarker = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.haf_map_center_selector_normal);
    }

    public boolean isExpandingEnabled() {
        return expandingEnabled;
    }

    public boolean isCenterMoving() {
        // Reads the controller's touch state, which is separate from the getState value that picks
        // the marker drawable.
        return controller.getTouchState() == 1;
    }

    public void setCenterLocked(boolean value) {
        controller.playStateAnimation(value);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are only watched: false is returned, so the children still get the whole
        // gesture. When expanding is disabled, FrameLayout decides and neither the controller nor
        // the coordinator sees the event.
        if (expandingEnabled) {
            controller.onTouch(this, ev);
            if (coordinated) {
                coordinator.onTouch(this, ev);
            }
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void removeMoveStateListener(MapTouchController.StateListener listener) {
        controller.removeStateListener(listener);
    }

    public void removeMoveListener(MapTouchController.DragListener listener) {
        controller.removeDragListener(listener);
    }

    public void finishCenterUpdate() {
        // The controller's pending gesture runs before userMoved is cleared. The redraw then shows
        // the selected marker again unless the controller is in state 1.
        controller.runPendingGesture();
        userMoved = false;
        invalidate();
    }

    public void setDisableCenterMarker(boolean disableCenterMarker) {
        this.disableCenterMarker = disableCenterMarker;
        invalidate();
    }

    public void setExpandingEnabled(boolean expandingEnabled) {
        // A redraw is requested only on a real change.
        if (this.expandingEnabled != expandingEnabled) {
            this.expandingEnabled = expandingEnabled;
            invalidate();
        }
    }

    public void setHideCenterMarker(boolean hideCenterMarker) {
        this.hideCenterMarker = hideCenterMarker;
        invalidate();
    }

    public void setMapViewModel(MapViewModel model) {
        controller.setMapViewModel(model);
    }

    public void setMarkerOffsetHorizontal(int offset) {
        if(markerOffsetHorizontal==offset) {
            return;
        }
        markerOffsetHorizontal = offset;
        invalidate();
    }

    public void setMarkerOffsetVertical(int offset) {
        if(markerOffsetVertical==offset) {
            return;
        }
        markerOffsetVertical = offset;
        invalidate();
    }

    public void setMapScreen(BasicMapScreen mapScreen) {
        coordinator.setMapScreen(mapScreen);
        // A null screen is still handed to the coordinator but stops the touch forwarding to it.
        coordinated = mapScreen != null;
    }

    public void addExpandAnimation(AnimatorCreator expandAnimator, AnimatorCreator collapseAnimator) {
        coordinator.addExpandAnimation(expandAnimator, collapseAnimator);
    }

    public void addTouchAnimation(AnimatorCreator pressAnimator, AnimatorCreator releaseAnimator) {
        coordinator.addTouchAnimation(pressAnimator, releaseAnimator);
    }

    public void clearAnimations() {
        coordinator.clearAnimations();
    }

    public void collapseMap() {
        coordinator.collapseMap();
    }

    public void expandMap() {
        coordinator.expandMap();
    }

    public void refreshExpandState(boolean animate) {
        coordinator.refreshExpandState(animate);
    }

    /**
     * The coordinator's state, not the controller's state that getCenterState returns.
     */
    public int getState() {
        return coordinator.getState();
    }

    public int getTouchState() {
        return coordinator.getTouchState();
    }

    public void addStateChangeListener(RequestScreenMapCoordinator.StateChangeListener listener) {
        coordinator.addStateChangeListener(listener);
    }

    public void removeStateChangeListener(RequestScreenMapCoordinator.StateChangeListener listener) {
        coordinator.removeStateChangeListener(listener);
    }

    public void addTouchStateChangeListener(RequestScreenMapCoordinator.TouchStateChangeListener listener) {
        coordinator.addTouchStateChangeListener(listener);
    }

    public void removeTouchStateChangeListener(RequestScreenMapCoordinator.TouchStateChangeListener listener) {
        coordinator.removeTouchStateChangeListener(listener);
    }

    /** Whether the user moves the map's centre. */
    public boolean isUserDragging() {
        return userMoved;
    }

    /** The user's move of the map's centre has been taken up: the marker shows it again as chosen. */
    public void resetDraggingState() {
        userMoved = false;
        invalidate();
    }
}
