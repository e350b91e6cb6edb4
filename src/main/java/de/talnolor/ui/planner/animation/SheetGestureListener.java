/*
 * Moves a sheet view vertically during scroll gestures and, when a gesture ends, tells the map
 * view model which way the sheet settled. onDown resets the per-gesture state. onFling decides the
 * direction from velocity and sets flung, so onUp does not settle a second time. Without a fling,
 * onUp decides from the total scroll distance.
 */
package de.talnolor.ui.planner.animation;

import android.view.MotionEvent;
import android.view.View;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.utils.ExtendedGestureDetector;

public class SheetGestureListener extends ExtendedGestureDetector.SimpleExtendedOnGestureListener {

    public final View sheetView;
    public final MapViewModel mapViewModel;

    public boolean touching;
    public boolean flung;
    public float totalScrollY;

    public SheetGestureListener(View sheetView, MapViewModel mapViewModel) {
        this.sheetView = sheetView;
        this.mapViewModel = mapViewModel;
    }

    /**
     * True only for a positive velocityY at least as large as the absolute velocityX; e.g. (100,
     * 300) gives true, while (400, 300) gives false.
     */
    public final boolean shouldCollapse(float velocityX, float velocityY) {
        return velocityY > 0 && Math.abs(velocityY) >= Math.abs(velocityX);
    }

    /**
     * When goingDown is false, both the map flag and the pending flag are set true; when it is
     * true, only the map flag is cleared.
     */
    public void settle(boolean goingDown) {
        mapViewModel.setMapFlag(!goingDown);
        if (!goingDown) {
            mapViewModel.setPendingFlag(true);
        }
        if (touching) {
            touching = false;
        }
    }

    @Override
    public void onCancel() {
        if (touching) {
            settle(true);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        totalScrollY = 0f;
        flung = false;
        touching = true;
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        settle(shouldCollapse(velocityX, velocityY));
        flung = true;
        return true;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float translation = sheetView.getTranslationY() - distanceY;
        // Keeps the translation within [-height, 0]; e.g. with height 300, translation -280 and
        // distanceY 50 the result is -330, which is stored as -300.
        translation = translation > 0 ? 0 : translation;
        translation = translation < -sheetView.getHeight() ? -sheetView.getHeight() : translation;
        sheetView.setTranslationY(translation);
        totalScrollY += distanceY;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        touching = false;
        if (!flung) {
            // Uses integer half the height; e.g. height 400 and totalScrollY -250 give 250 > 200,
            // so goingDown is true.
            boolean goingDown = -totalScrollY > (sheetView.getHeight() / 2);
            settle(goingDown);
        }
        return super.onUp(e);
    }
}
