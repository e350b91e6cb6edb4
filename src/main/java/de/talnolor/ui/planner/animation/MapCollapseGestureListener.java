/*
 * Lets a vertical drag move a panel and then decides from the drag or fling whether to collapse
 * the map screen or restore its current state. onDown resets the per-gesture state, onScroll moves
 * the panel and sums the scroll, and a fling or the release makes the final decision through
 * refresh, which also ends the touch so a later cancel does nothing.
 */
package de.talnolor.ui.planner.animation;

import android.view.MotionEvent;
import android.view.View;

import de.talnolor.maps.screen.ExpandingMapScreen;
import de.talnolor.utils.ExtendedGestureDetector;

public class MapCollapseGestureListener extends ExtendedGestureDetector.SimpleExtendedOnGestureListener {
    private final ExpandingMapScreen mapScreen;
    private final View panelView;
    /**
     * Sum of scroll distances in this gesture; GestureDetector distances are previous minus
     * current position, so a net downward drag makes this negative.
     */
    private float totalScrollY;
    /**
     * Set by a fling so that onUp does not make a second decision for the same gesture.
     */
    private boolean flung;
    private boolean touchActive;

    public MapCollapseGestureListener(View panelView, ExpandingMapScreen mapScreen) {
        this.panelView = panelView;
        this.mapScreen = mapScreen;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        totalScrollY = 0;
        flung = false;
        touchActive = true;
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (panelView != null) {
            // Subtracting distanceY makes the panel follow the finger, clamped to the range from
            // -height (fully hidden) to 0.
            float translationY = panelView.getTranslationY() - distanceY;
            if (translationY > 0) {
                translationY = 0;
            } else if (translationY < -panelView.getHeight()) {
                translationY = -panelView.getHeight();
            }
            panelView.setTranslationY(translationY);
        }

        totalScrollY += distanceY;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        refresh(isVerticalFling(velocityX, velocityY));
        flung = true;
        return true;
    }

    private boolean isVerticalFling(float velocityX, float velocityY) {
        // Only a downward fling that is at least as fast vertically as horizontally counts; an
        // upward or sideways fling goes to refreshExpandState instead.
        return velocityY > 0 && Math.abs(velocityY) >= Math.abs(velocityX);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        touchActive = false;
        if (!flung) {
            // Integer half-height; for example, with height 400 a net downward drag of 250 gives
            // totalScrollY -250, and 250 > 200 collapses the map, while a drag of 150 only
            // refreshes the expand state.
            boolean wasDragDown = -totalScrollY > panelView.getHeight() / 2;
            refresh(wasDragDown);
        }
        return super.onUp(e);
    }

    @Override
    public void onCancel() {
        // Only a gesture still in progress collapses; after refresh has cleared touchActive, a
        // cancel is ignored.
        if (touchActive) {
            refresh(true);
        }
    }

    /**
     * True collapses the map screen, false makes it re-apply its current expand state; either way
     * the touch is marked finished.
     */
    public void refresh(boolean animated) {
        if (animated) {
            mapScreen.setExpanded(false);
        } else {
            mapScreen.refreshExpandState(true);
        }

        if (touchActive) {
            touchActive = false;
        }
    }
}
