package de.talnolor.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.talnolor.ui.view.ExpandableHeaderView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Behaviour that places the view it is connected to below one or more expanding header views.
 * <p>
 * Apart from repositioning the view it is connected to, the behaviour also resizes the view, so that it is as tall as
 * the active area of the parent container
 * <p>
 * Currently, only ExpandableHeaderView (and subclasses) are supported as expanding header views
 */
public class PlaceBelowExpandingHeaderBehaviour extends CoordinatorLayout.Behavior {

    /**
     * Identity-based, so headers are tracked per instance rather than by equals(). layoutDependsOn
     * fills it.
     */
    public Set<ExpandableHeaderView> expandingHeaders = Collections.newSetFromMap(new IdentityHashMap<ExpandableHeaderView, Boolean>());

    public PlaceBelowExpandingHeaderBehaviour() {
    }

    public PlaceBelowExpandingHeaderBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the top y for the view, which is 0 when there are no headers or all of them are
     * GONE.
     */
    public final int placeBelowHeaders(View view) {
        // determine the bottom-most coordinate of all expanding headers
        int bottommostY = 0;
        for (ExpandableHeaderView header : expandingHeaders) {
            // GONE headers take no space.
            if (header.getVisibility() == View.GONE) {
                continue;
            }
            // The candidate y is top plus translationY plus scroll position, truncated to int.
            int candidateY = (int) (header.getTop() + header.getTranslationY() + header.getScrollPosition());
            if (candidateY > bottommostY) {
                bottommostY = candidateY;
            }
        }

        // move view into position
        if (view.getTop() != bottommostY) {
            // offsetTopAndBottom shifts the view without a new layout pass, so this can run on
            // every header change.
            view.offsetTopAndBottom(bottommostY - view.getTop());
        }
        return bottommostY;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        int bottommostY = placeBelowHeaders(child);

        // determine the height of the headers that stays visible permanently
        int collapsedVisibleHeight = 0;
        for (ExpandableHeaderView header : expandingHeaders) {
            if (header.getVisibility() == View.GONE) {
                continue;
            }
            if (header.getItemCount() > collapsedVisibleHeight) {
                collapsedVisibleHeight = header.getItemCount();
            }
        }

        // measure and layout child
        child.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight() - collapsedVisibleHeight, View.MeasureSpec.EXACTLY));
        // The height is the parent height minus the largest collapsed header height, so the bottom
        // only lines up with the parent when the headers are collapsed. Example: parent 1000,
        // collapsed 100, bottommost 300 lays out 300..1200.
        child.layout(0, bottommostY, parent.getWidth(), parent.getHeight() + bottommostY - collapsedVisibleHeight);

        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof ExpandableHeaderView) {
            // CoordinatorLayout asks this for each sibling, so registering here fills the set
            // before layout and change callbacks.
            expandingHeaders.add((ExpandableHeaderView) dependency);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Only the position follows header changes; the size stays as set by the last
        // onLayoutChild.
        placeBelowHeaders(child);
        return true;
    }

}
