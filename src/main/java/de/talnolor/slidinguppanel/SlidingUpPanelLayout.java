/*
 * Lays out a content view and a bottom panel, and moves the panel between collapsed, expanded and
 * hidden positions. The panel's position is an offset held by the dragger, and each layout turns
 * it into a top coordinate with topFor. Touch and nested-scroll events reach SlidingPanelDragger
 * only while canDrag allows. The dragger calls back through PanelCallback for hit tests, target
 * tops, the slide range and settling. Those callbacks update panelState and notify the listeners.
 * Before the first layout, setPanelState places the panel directly; after that it starts a slide.
 */
package de.talnolor.slidinguppanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout of two children: the main content (first child) and a panel (second child) that sits at
 * the bottom and shows {@link #setPanelHeight(int) panel height} pixels while collapsed. The panel is
 * dragged up (expanded) or down (collapsed) by its drag view, by nested scrolling of its content, or
 * moved with {@link #setPanelState}. The dragging itself is done by {@link SlidingPanelDragger}.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        /** slideOffset is 0 when collapsed and 1 when expanded, below 0 on the way to hidden. */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Iteration runs over a snapshot, so a listener may add or remove listeners from inside a
     * callback without a ConcurrentModificationException.
     */
    private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    private final SlidingPanelDragger dragger;
    private final int minFlingVelocity;
    private final Rect hitRect = new Rect();
    private int panelHeight;
    private View dragView;
    private PanelState panelState = PanelState.COLLAPSED;
    /**
     * Set at the end of onLayout. Until then, measured heights are not known, so setPanelState
     * stores the offset instead of sliding.
     */
    private boolean laidOut;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read by canScrollFurther to tell a fling from a slow release.
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        dragger = new SlidingPanelDragger(context, new PanelCallback(), null);
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    /** The view that takes the drag; without one the whole panel does. */
    public void setDragView(View view) {
        dragView = view;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING only comes from onDragStart. A null state would fail in the switch of
        // offsetFor.
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state must be a resting state: " + state);
        }
        // For example, HIDDEN gives -1, EXPANDED gives 1, and both COLLAPSED and ANCHORED give 0.
        float offset = offsetFor(state);
        if (!laidOut || getPanel() == null) {
            // Before the first layout the panel is placed at the state's offset directly.
            dragger.panelOffset = offset;
            setStateInternal(state);
            requestLayout();
        } else if (dragger.getPanelOffset() == offset) {
            setStateInternal(state);
        } else {
            // No state is set here; PanelCallback.onPanelSettled sets it from the target offset.
            dragger.smoothSlideTo(offset);
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.remove(listener);
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** How far the panel moves between collapsed and expanded. */
    private int slideRange() {
        View panel = getPanel();
        // For example, a panel measured at 600 with panelHeight 100 slides 500 pixels. A panel
        // shorter than panelHeight gives 0.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private int collapsedTop() {
        // For example, a layout height of 1000, no bottom padding and panelHeight 100 give 900.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight;
    }

    /** 0..1 runs from collapsed to expanded, 0..-1 from collapsed to hidden below the edge. */
    private int topFor(float offset) {
        // Negative offsets scale by panelHeight, so -1 gives 900 + 100 = 1000, just below the
        // bottom edge. Positive offsets scale by slideRange, so 1 with a range of 500 gives 400.
        // The int cast truncates toward zero.
        if (offset < 0) {
            return collapsedTop() - (int) (offset * panelHeight);
        }
        return collapsedTop() - (int) (offset * slideRange());
    }

    private static float offsetFor(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case HIDDEN:
                return -1f;
            default:
                return 0f;
        }
    }

    private void setStateInternal(PanelState state) {
        if (panelState == state) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        // Only entering or leaving HIDDEN changes the content height that onMeasure computes.
        if (previous == PanelState.HIDDEN || state == PanelState.HIDDEN) {
            // The main content gets the collapsed panel's room back or gives it up.
            requestLayout();
        }
        for (PanelSlideListener listener : panelSlideListeners) {
            // The panel passed on is null when the layout has fewer than two children.
            listener.onPanelStateChanged(getPanel(), previous, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A panel whose layout height is negative but not WRAP_CONTENT, such as MATCH_PARENT,
            // keeps the full inner height exactly.
            int childHeight = innerHeight;
            int heightMode = MeasureSpec.EXACTLY;
            if (i == 0) {
                // The main content ends where the collapsed panel starts.
                childHeight = panelState == PanelState.HIDDEN ? innerHeight : innerHeight - panelHeight;
            } else if (child.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                // AT_MOST lets the panel be shorter than the inner height, which shrinks
                // slideRange.
                heightMode = MeasureSpec.AT_MOST;
            } else if (child.getLayoutParams().height >= 0) {
                // A fixed height is capped, so 1200 in an inner height of 1000 becomes 1000.
                childHeight = Math.min(child.getLayoutParams().height, innerHeight);
            }
            // The max keeps the spec non-negative when panelHeight exceeds the inner height of the
            // main content.
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), heightMode));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the panel's top follows the dragger's offset. Every other child starts at the
            // top padding, so each requestLayout moves the panel to the current offset.
            int top = i == 1 ? topFor(dragger.getPanelOffset()) : getPaddingTop();
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
        laidOut = true;
    }

    private boolean canDrag() {
        // A hidden panel takes no drag. Without a second child there is nothing to drag.
        return dragger.isEnabled() && panelState != PanelState.HIDDEN && getPanel() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canDrag() && dragger.onInterceptTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When dragging is off, the default ViewGroup handling applies.
        return canDrag() ? dragger.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only the start of a nested scroll checks canDrag. The later nested callbacks pass
        // straight to the dragger with the touch type.
        return canDrag() && dragger.onStartNestedScroll(child, target, nestedScrollAxes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        dragger.onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        dragger.onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The consumed array is a throwaway, because this older callback has no way to report it.
        dragger.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                ViewCompat.TYPE_TOUCH, new int[2]);
    }

    @Override
    public void onStopNestedScroll(View child) {
        dragger.onStopNestedScroll(child, ViewCompat.TYPE_TOUCH);
    }

    private class PanelCallback implements SlidingPanelDragger.PanelCallback {

        @Override
        public boolean canDragAt(float x, float y) {
            // Without a drag view, the whole panel is the drag area.
            View view = dragView != null ? dragView : getPanel();
            // isShown is false when the view or any ancestor is not visible, so a hidden drag view
            // blocks dragging.
            if (view == null || !view.isShown()) {
                return false;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The point is tested against on-screen bounds, so x and y must be screen coordinates.
            // The shared hitRect avoids a new Rect per check.
            hitRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            return hitRect.contains((int) x, (int) y);
        }

        @Override
        public View getPanelView() {
            return getPanel();
        }

        @Override
        public void onPanelSlide(float panelOffset) {
            for (PanelSlideListener listener : panelSlideListeners) {
                listener.onPanelSlide(getPanel(), panelOffset);
            }
        }

        @Override
        public void onPanelSettled(float targetPanelOffset) {
            // For example, 1.0 gives EXPANDED, -1 gives HIDDEN, and 0 or 0.3 gives COLLAPSED.
            // ANCHORED never results from settling.
            if (targetPanelOffset >= 1f) {
                setStateInternal(PanelState.EXPANDED);
            } else if (targetPanelOffset < 0f) {
                setStateInternal(PanelState.HIDDEN);
            } else {
                setStateInternal(PanelState.COLLAPSED);
            }
        }

        @Override
        public void onDragStart() {
            setStateInternal(PanelState.DRAGGING);
        }

        @Override
        public int getTargetTopForOffset(float ofs) {
            return topFor(ofs);
        }

        @Override
        public boolean canScrollFurther(float velocity) {
            // The sign is ignored, so a minimum of 50 and a velocity of -80 count as a fling.
            return Math.abs(velocity) >= minFlingVelocity;
        }

        @Override
        public int getScrollRange() {
            return slideRange();
        }

        @Override
        public float clampOffset(float draggedPanelOffset, boolean scrolling, boolean flinging) {
            // A fling up expands, a fling down collapses; a slow release rests at the nearer end.
            if (scrolling) {
                return 1f;
            }
            if (flinging) {
                return 0f;
            }
            // With neither flag set, the panel goes to the nearer end: 0.5 goes to expanded (1)
            // and 0.49 to collapsed (0).
            return draggedPanelOffset >= 0.5f ? 1f : 0f;
        }
    }
}
