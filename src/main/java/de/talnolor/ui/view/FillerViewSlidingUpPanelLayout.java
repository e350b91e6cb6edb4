/*
 * Lets touches on a ViewPagerSlidingPanelFillerView pass by the sliding panel instead of being
 * handled by it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.talnolor.slidinguppanel.SlidingUpPanelLayout;
import de.talnolor.utils.ViewUtils;

public class FillerViewSlidingUpPanelLayout extends SlidingUpPanelLayout {
    public FillerViewSlidingUpPanelLayout(Context context) {
        super(context);
    }

    public FillerViewSlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillerViewSlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is checked; returning false there means the layout takes no part in
        // the rest of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = ViewUtils.findViewAt(this, (int)event.getRawX(), (int)event.getRawY());

            if (view instanceof ViewPagerSlidingPanelFillerView) {
                return false;
            }
        }

        return super.onTouchEvent(event);
    }
}
