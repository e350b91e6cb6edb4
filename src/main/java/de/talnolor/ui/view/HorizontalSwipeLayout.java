package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This layout allows swiping its content view (the last child) horizontally to reveal the views beneath it.
 */
public class HorizontalSwipeLayout extends ViewGroup {

    /**
     * Use this listener to get informed about a swipe event.
     */
    public interface OnSwipeListener {
        void onSwipe(View v);
    }

    /**
     * The actual content which will be swiped around. This is the last child of this layout.
     */
    private View contentView;

    /**
     * The bounds of the {@link #contentView} in its closed position.
     */
    private Rect contentBounds = new Rect();

    /**
     * The view which is revealed at the start side of the contentView.
     */
    private View startView;

    /**
     * The bounds of the open area under the {@link #startView}.
     */
    private Rect startBounds = new Rect();

    /**
     * The view which is shown when the user swipes to the left <b>on</b> the contentView.
     */
    private View endView;

    /**
     * The bounds of the open area under the {@link #endView}.
     */
    private Rect endBounds = new Rect();

    /**
     * The bounds of {@link #startView} as {@link View#getHitRect(Rect) hit bounds}.
     */
    private Rect startHitRect = new Rect();

    /**
     * The bounds of {@link #endView} as {@link View#getHitRect(Rect) hit bounds}.
     */
    private Rect endHitRect = new Rect();

    private ViewDragHelper dragHelper;

    /**
     * True enables starting the swipe.
     */
    protected boolean swipeEnabled = true;

    /**
     * The type of this layouts swipe functionality.
     *
     * @see #SWIPE_START
     * @see #SWIPE_END
     * @see #SWIPE_BOTH
     */
    private int swipeType = SWIPE_END;

    /**
     * The velocity needed to get the expected swipe behaviour.
     *
     * @see ViewDragHelper#processTouchEvent(MotionEvent)
     */
    private int minVelocity = 600;

    /**
     * SWIPE_BOTH is SWIPE_START | SWIPE_END, so the type flags are tested with &. The values also
     * equal STATE_START_OFFSET and STATE_END_OFFSET, which lets swipeType be copied into
     * swipeState and compared with it. Keep both sets of constants equal.
     */
    private static final int SWIPE_START = 2;

    private static final int SWIPE_END = 1;

    private static final int SWIPE_BOTH = 3;

    /**
     * State: the content is offset to reveal the end view.
     *
     * @see #endView
     */
    private static final int STATE_END_OFFSET = 1;

    /**
     * State: the content is offset to reveal the start view.
     *
     * @see #startView
     */
    private static final int STATE_START_OFFSET = 2;

    /**
     * The current state of this view.
     *
     * @see #STATE_START_OFFSET
     * @see #STATE_END_OFFSET
     */
    private int swipeState = STATE_END_OFFSET;

    /**
     * The {@link OnSwipeListener} which will be notified when this view has swiped.
     */
    @Nullable
    private OnSwipeListener swipeListener = null;

    /**
     * The minimum width of the revealed area for a fling to open or close the content.
     */
    private int minDragDistance = AppUtils.dpToPx(getContext(), 8f);

    /**
     * True while a listener notification is posted and not yet delivered.
     */
    private AtomicBoolean notifyPending = new AtomicBoolean(false);

    /**
     * The callback needed to provide the swipe functionality of this view using the {@link ViewDragHelper}.
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // with only the content view there is nothing to reveal, so keep it in place
            if (getChildCount() == 1) {
                // The proposed left is the current left plus dx, so this returns the current
                // position. Starting at 0 with dx 12, left is 12 and 0 is returned.
                return left - dx;
            }
            // decide which side is being revealed
            if (swipeType == HorizontalSwipeLayout.SWIPE_BOTH) {
                if (left > contentBounds.left) {
                    swipeState = STATE_START_OFFSET;
                } else if (left < contentBounds.left) {
                    swipeState = STATE_END_OFFSET;
                } else { // left == contentBounds.left
                    // At exactly the closed position the drag direction decides. Moving right
                    // reveals the start view; moving left or not at all reveals the end view.
                    if (dx > 0) {
                        swipeState = STATE_START_OFFSET;
                    } else {
                        swipeState = STATE_END_OFFSET;
                    }
                }
            } else {
                // This relies on SWIPE_START and SWIPE_END having the same values as the matching
                // STATE_ constants.
                swipeState = swipeType;
            }
            int leftPosition = left;
            // Left is expected to be smaller than right!
            if (swipeState == STATE_END_OFFSET) {
                // The content may move only between fully open and closed. With width 400, content
                // 400, an end view of 100 and no padding, left stays within -100..0.
                int rightOffset = (getWidth() - contentView.getWidth()) - getPaddingRight();
                leftPosition = Math.max(left, getWidth() - endView.getWidth() - contentView.getWidth() - getPaddingRight());
                leftPosition = Math.min(leftPosition, rightOffset);

                // Only the side being revealed is visible, so the other side view never shows
                // beneath the content.
                if (startView != null) {
                    startView.setVisibility(View.INVISIBLE);
                }
                if (endView != null) {
                    endView.setVisibility(View.VISIBLE);
                }
            } else if (swipeState == STATE_START_OFFSET) {
                // With no left padding and a 120 px start view, left stays within 0..120.
                int rightOffset = getPaddingLeft() + startView.getWidth();
                leftPosition = Math.max(left, getPaddingLeft());
                leftPosition = Math.min(leftPosition, rightOffset);

                if (startView != null) {
                    startView.setVisibility(View.VISIBLE);
                }
                if (endView != null) {
                    endView.setVisibility(View.INVISIBLE);
                }
            }
            return leftPosition;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == contentView ? 1000 : 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // Once dragging starts, parents such as scrolling lists must stop intercepting, or
                // they would take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == contentView && swipeListener != null) {
                if (swipeState == STATE_START_OFFSET) {
                    // This fires each time the content reaches or passes the fully open position.
                    // notifySwipeListener coalesces these into one pending post.
                    if (left >= startBounds.left) {
                        notifySwipeListener();
                    }
                } else {
                    if (left <= endBounds.left) {
                        notifySwipeListener();
                    }
                }
            }
            ViewCompat.postInvalidateOnAnimation(HorizontalSwipeLayout.this);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // horizontal velocity in dp
            xvel = AppUtils.pxToDp(getContext(), xvel);

            // This is the width of the side being revealed, e.g. 100 for a 100 px end view.
            int normalSwipeDistance = 0;
            if (swipeState == STATE_END_OFFSET) {
                normalSwipeDistance = Math.abs(contentBounds.left - endBounds.left);
            } else {
                normalSwipeDistance = Math.abs(contentBounds.left - startBounds.left);
            }
            // A fling only counts when the side to reveal is wider than minDragDistance. Otherwise
            // the release position alone decides.
            if (normalSwipeDistance > minDragDistance) {
                // Comparing swipeState against SWIPE_START works because both constants equal 2.
                if (swipeState != SWIPE_START) {
                    if (xvel < -minVelocity) { // speed of drag was high -> swipe the view to the end state
                        openEnd();
                        return;
                    } else if (xvel > minVelocity) { // speed of drag was high -> swipe the view back to the closed state
                        closeContent();
                        return;
                    }
                } else {
                    if (xvel > minVelocity) { // speed of drag was high -> swipe the view to the start state
                        openStart();
                        return;
                    } else if (xvel < -minVelocity) { // speed of drag was high -> swipe the view back to the closed state
                        closeContent();
                        return;
                    }
                }
            }
            // if the speed was low, check how much the area has been revealed and open or close accordingly
            if (Math.abs(releasedChild.getLeft() - contentBounds.left) <= normalSwipeDistance / 2) {
                closeContent();
            } else {
                if (swipeState == SWIPE_START) {
                    openStart();
                } else {
                    openEnd();
                }
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view can be dragged, and only while swiping is enabled.
            return swipeEnabled && child == contentView;
        }
    };

    public HorizontalSwipeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalSwipeLayout(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalSwipeLayout(Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the content is still settling toward its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Closes the content of this view by showing it (again).
     */
    public void closeContent() {
        dragHelper.smoothSlideViewTo(contentView, contentBounds.left, contentBounds.top);
        ViewCompat.postInvalidateOnAnimation(this);

        // Closing hides the contents of both side views from accessibility again.
        if (endView != null) {
            endView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        if (startView != null) {
            startView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @NonNull
    private Runnable resetLayout() {
        // Bounds are recomputed for the current swipeEnabled value before closing, because
        // updateBounds depends on it.
        return () -> {
            updateBounds();
            closeContent();
        };
    }

    private void notifySwipeListener() {
        // compareAndSet allows at most one posted notification at a time, so positions reported
        // while one is pending are dropped. The flag is cleared after delivery, even if the
        // listener was removed in the meantime.
        if (swipeListener != null && notifyPending.compareAndSet(false, true)) {
            // notify asynchronously, only once per pending post
            post(new Runnable() {
                @Override
                public void run() {
                    if (swipeListener != null) {
                        swipeListener.onSwipe(HorizontalSwipeLayout.this);
                    }
                    notifyPending.set(false);
                }
            });
        }
    }

    private void init(final Context context, @Nullable final AttributeSet attrs) {
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSwipeLayout, 0, 0);
            swipeType = typedArray.getInt(R.styleable.HorizontalSwipeLayout_swipe_type, SWIPE_END);
            minVelocity = typedArray.getInt(R.styleable.HorizontalSwipeLayout_min_velocity, 600);
            // This value is read in pixels. The default is 8 dp converted for this screen.
            minDragDistance = typedArray.getDimensionPixelSize(R.styleable.HorizontalSwipeLayout_min_drag_distance, AppUtils.dpToPx(context, 8f));
            typedArray.recycle();
        }
        // In right-to-left layouts start and end swap. SWIPE_BOTH stays as it is.
        if (AppUtils.isRtl(context)) {
            if (swipeType == SWIPE_END) {
                swipeType = SWIPE_START;
            } else if (swipeType == SWIPE_START) {
                swipeType = SWIPE_END;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The content view is always the last child. SWIPE_BOTH requires a start view, an end view
        // and the content view, in that order.
        if (getChildCount() < 3 && swipeType == SWIPE_BOTH) {
            throw new RuntimeException("3 views must be given when both swipe types are set");
        } else if (getChildCount() == 1) {
            contentView = getChildAt(0);
        } else if (getChildCount() == 2) {
            // With two children the first is the side view for the configured type. This branch is
            // never reached with SWIPE_BOTH.
            if ((swipeType & SWIPE_END) != 0) {
                endView = getChildAt(0);
            }
            if ((swipeType & SWIPE_START) != 0) {
                startView = getChildAt(0);
            }
            contentView = getChildAt(1);
        } else if (getChildCount() == 3) {
            startView = getChildAt(0);
            endView = getChildAt(1);
            contentView = getChildAt(2);
        }

        if (endView != null) {
            // The content covers both side views when closed, so their contents stay hidden from
            // accessibility until opened.
            endView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        if (startView != null) {
            startView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int count = getChildCount();
        // This stays true until one child has been aligned to the start, so at most one child is
        // ever start-aligned.
        boolean rightSide = true;
        for (int i = 0; i < count; i++) { // go through all children
            final View child = getChildAt(i);
            final int actualLeftBound = getPaddingLeft();
            final int actualRightBound = Math.max(r - l - getPaddingRight(), 0);
            final int actualTopBound = getPaddingTop();
            final int actualBottomBound = Math.max(b - t - getPaddingBottom(), 0);

            final LayoutParams params = child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // MATCH_PARENT children fill the area inside the padding
            if (params.width == LayoutParams.MATCH_PARENT) {
                childWidth = actualRightBound - actualLeftBound;
            }
            if (params.height == LayoutParams.MATCH_PARENT) {
                childHeight = actualBottomBound - actualTopBound;
            }

            int startLeft;
            int startTop;
            int startRight;
            int startBottom;
            // the first child is aligned to the start when a start view is expected, all other children to the end
            if (((swipeType & SWIPE_START) != 0 && rightSide) || (count == 3 && rightSide)) {
                startLeft = getPaddingLeft();
                startTop = getPaddingTop();
                startRight = Math.min(childWidth + getPaddingLeft(), actualRightBound);
                startBottom = Math.min(getPaddingTop() + childHeight, actualBottomBound);
                rightSide = !rightSide;
            } else {
                // End alignment puts the right edge at the right padding and clamps the left edge
                // to the left padding. With width 400, padding 16 and a 100 px child, the bounds
                // are 284..384.
                startLeft = Math.max((r - getPaddingRight()) - childWidth - l, actualLeftBound);
                startTop = getPaddingTop();
                startRight = Math.min((r - getPaddingRight()) - l, actualRightBound);
                startBottom = Math.min((b - getPaddingBottom()) - t, actualBottomBound);
            }
            final int left = startLeft;
            final int top = startTop;
            final int right = startRight;
            final int bottom = startBottom;
            child.layout(left, top, right, bottom);
        }
        // The loop has just placed the content at its closed position, so the bounds derived here
        // are the closed and open targets.
        updateBounds();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int count = getChildCount();

        int maxWidth = 0;
        // This holds the tallest child's measured height.
        int minWeight = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // GONE children do not count toward this layout's size.
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(child.getMeasuredWidth(), maxWidth);
                minWeight = Math.max(child.getMeasuredHeight(), minWeight);
            }
        }

        int compositeMaxWidth = maxWidth + (getPaddingLeft() + getPaddingRight());
        int compositeMinWeight = minWeight + (getPaddingBottom() + getPaddingTop());

        // Fit the size to the measure specs
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        final int widthVisibilityConstraints = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightVisibilityConstraints = View.MeasureSpec.getMode(heightMeasureSpec);

        // EXACTLY uses the spec size. AT_MOST uses the spec size only when the children need as
        // much or more; otherwise it uses the children's size. With AT_MOST 300, a need of 350
        // gives 300 and a need of 200 gives 200.
        int actualWidth = widthVisibilityConstraints == MeasureSpec.EXACTLY
                || widthVisibilityConstraints == MeasureSpec.AT_MOST && compositeMaxWidth >= widthSize
                ? widthSize : compositeMaxWidth;

        int actualHeight = heightVisibilityConstraints == MeasureSpec.EXACTLY
                || heightVisibilityConstraints == MeasureSpec.AT_MOST && compositeMinWeight >= heightSize
                ? heightSize : compositeMinWeight;

        setMeasuredDimension(actualWidth, actualHeight);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        // while dragging, the default handling only gets a cancel event
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // The cancel is sent on a copy, so the original event reaches the drag helper
            // unchanged.
            MotionEvent newEvent = MotionEvent.obtain(event);
            newEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(newEvent);
            newEvent.recycle();
        } else {
            super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragHelper.shouldInterceptTouchEvent(event);
        } else {
            dragHelper.processTouchEvent(event);
        }
        // Returning true claims the whole gesture, so the following move and up events arrive
        // here.
        return true;
    }

    /**
     * Recalculates all bounds.
     */
    private void updateBounds() {
        contentBounds.left = contentView.getLeft();
        contentBounds.right = contentView.getRight();
        startBounds.top = endBounds.top = contentBounds.top = contentView.getTop();
        startBounds.bottom = endBounds.bottom = contentBounds.bottom = contentView.getBottom();

        if (swipeEnabled) {
            if (startView != null) {
                // This is the open start position: the closed left moved right by the start view's
                // width, e.g. 0 + 120 = 120.
                startBounds.left = contentBounds.left + startView.getWidth();
                startBounds.right = contentBounds.right + startView.getWidth();
                startView.getHitRect(startHitRect);
            }
            if (endView != null) {
                // This is the open end position: the closed left moved left by the end view's
                // width, e.g. 0 - 100 = -100.
                endBounds.left = contentBounds.left - endView.getWidth();
                endBounds.right = contentBounds.right - endView.getWidth();
                endView.getHitRect(endHitRect);
            }
        } else {
            // With swiping disabled, the start target equals the closed position.
            startBounds.left = contentBounds.left;
            startBounds.right = contentBounds.right;
        }
    }

    /**
     * Animates the switching of the views to unveil the hidden/visible child.
     */
    public void openStart() {
        // This does nothing unless the start flag is set, i.e. for SWIPE_START or SWIPE_BOTH.
        if ((swipeType & SWIPE_START) == 0) {
            return;
        }
        dragHelper.smoothSlideViewTo(contentView, startBounds.left, startBounds.top);
        ViewCompat.postInvalidateOnAnimation(this);

        if (endView != null) {
            endView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        if (startView != null) {
            // Only the revealed side view is exposed to accessibility; the other one stays hidden.
            startView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void openEnd() {
        // This does nothing unless the end flag is set, i.e. for SWIPE_END or SWIPE_BOTH.
        if ((swipeType & SWIPE_END) == 0) {
            return;
        }
        dragHelper.smoothSlideViewTo(contentView, endBounds.left, endBounds.top);
        ViewCompat.postInvalidateOnAnimation(this);

        if (endView != null) {
            endView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        if (startView != null) {
            startView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Sets the listener which is notified when the contentView has been swiped open.
     *
     * @param listener the listener, or null to remove it
     */
    public void setOnSwipeListener(@Nullable final OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setSwipeEnabled(final boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        // for enabling/disabling we need to update the bounds to change the position of the hit rect too
        post(resetLayout());
    }
}
