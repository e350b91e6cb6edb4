package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the part of a ViewPager page that lies under a sliding panel. Touches that start on it
 * belong to the pager, not to the panel: {@link ViewPagerSlidingPanelFillerViewParent} takes them
 * and {@link FillerViewSlidingUpPanelLayout} leaves them.
 */
public class ViewPagerSlidingPanelFillerView extends View {

    public ViewPagerSlidingPanelFillerView(Context context) {
        super(context);
    }

    public ViewPagerSlidingPanelFillerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
