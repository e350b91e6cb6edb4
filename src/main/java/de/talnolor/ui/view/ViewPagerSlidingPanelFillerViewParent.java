/*
 * On each touch-down, hit-tests the raw screen coordinates to decide whether this FrameLayout
 * takes over the gesture.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import de.talnolor.utils.ViewUtils;

/**
 * Layout parent which intercepts touch events if the user clicks on a {@link ViewPagerSlidingPanelFillerView}.
 */
public class ViewPagerSlidingPanelFillerViewParent extends FrameLayout {
    public ViewPagerSlidingPanelFillerViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerSlidingPanelFillerViewParent(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View v = ViewUtils.findViewAt(this, (int) ev.getRawX(), (int) ev.getRawY());
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (v instanceof ViewPagerSlidingPanelFillerView) {
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }
        // Moves and later events are never intercepted here; once a down event is taken, Android
        // stops calling this method for the rest of that gesture.
        return false;
    }
}
