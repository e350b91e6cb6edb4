/*
 * Coordinator behaviour that lets a ViewCallback child shrink and grow its scroll position while
 * another view scrolls. Nested pre-scrolls with positive dy are partly consumed to collapse the
 * child towards getItemCount. Unconsumed negative scrolls expand it towards getViewHeight. When
 * the gesture stops, the direction stored in lastDy decides how to settle a child left between
 * those two points. Children that are not ViewCallback are ignored by every callback.
 */
package de.talnolor.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.talnolor.ui.view.ViewCallback;

public class ExpandBehaviour extends CoordinatorLayout.Behavior {

    /**
     * Last vertical pre-scroll delta seen for a ViewCallback child, read in onStopNestedScroll; it
     * keeps its value across gestures because only onNestedPreScroll writes it.
     */
    public int lastDy;

    public ExpandBehaviour() {
    }

    public ExpandBehaviour(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Die Entscheidung über Scrollen / nicht scrollen wird in onNestedPreScroll gefällt
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (!(child instanceof ViewCallback)) {
            return;
        }

        // Letzte Scrollrichtung für onStopNestedScroll merken
        lastDy = dy;

        ViewCallback content = (ViewCallback) child;

        // Collapsing happens only for positive dy while the position is still above getItemCount,
        // so this step never pushes it below that point.
        if (dy > 0 && content.getScrollPosition() > content.getItemCount()) {
            // Einklappen, aber langsamer (*0.2)
            int startPosition = content.getScrollPosition();
            int distanceToCollapse = startPosition - content.getItemCount();
            // Moves a fifth of the remaining distance, capped at dy; e.g. position 300, item count
            // 100, dy 50 gives min(200 * 0.2, 50) = 40, so the position becomes 260. Once the
            // distance is under 5, the product truncates to 0.
            int scrollNow = (int) Math.min(distanceToCollapse * 0.2f, dy);
            content.setScrollPosition(content.getScrollPosition() - scrollNow);
            // Notifies behaviours that depend on this child, so they follow the new position.
            coordinatorLayout.dispatchDependentViewsChanged(child);

            // Reports only the distance actually moved (40 in the example) as consumed, so the
            // scrolling view still receives the rest of dy.
            consumed[1] = startPosition - content.getScrollPosition();
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!(child instanceof ViewCallback)) {
            return;
        }

        ViewCallback content = (ViewCallback) child;

        // Wieder ausklappen
        if (dyUnconsumed < 0 && content.getScrollPosition() < content.getViewHeight()) {
            // Expands by the unconsumed amount, capped so the position never passes getViewHeight;
            // e.g. position 260, height 300, dyUnconsumed -30 gives 290.
            int scrollNow = Math.min(content.getViewHeight() - content.getScrollPosition(), -dyUnconsumed);

            content.setScrollPosition(content.getScrollPosition() + scrollNow);
            coordinatorLayout.dispatchDependentViewsChanged(child);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        if (!(child instanceof ViewCallback)) {
            return;
        }

        ViewCallback content = (ViewCallback) child;

        // Wir sind zwischen Einrast-Punkten
        if (content.getScrollPosition() > content.getItemCount() && content.getScrollPosition() < content
                .getViewHeight()) {
            // A positive last delta calls clearSelection; a zero or negative one calls
            // invalidateLayout.
            if (lastDy > 0) {
                content.clearSelection();
            } else {
                content.invalidateLayout();
            }
        }
    }
}
