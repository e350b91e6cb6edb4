/*
 * A single-child container that places its child above or below a target rectangle, draws the
 * dimmer behind it and the pointer on top, and routes touches and keys to a listener. In onLayout
 * with a target, updateAlignment picks top or bottom once. The vertical band between the target
 * edge (minus the pointer offset) and the window inset is then computed, and layoutChild places
 * the child in that band with a horizontal gravity. Without a target, the child goes between the
 * top and bottom system insets.
 */
package de.talnolor.tooltip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import de.talnolor.android.tooltips.R;

/**
 * Helper class for {@link TooltipHelper} to present a very simple
 * information screen with a pointer towards a highlighted target while dimming the rest of the
 * parent view.
 *
 * <p>The view holds a single child. If a target is set, the child is placed above or below the
 * target and the pointer is drawn towards it.
 *
 * <p>Events that are not consumed by the view itself are passed to the residual events listener.
 */
public class TooltipView extends ViewGroup {
    /**
     * Horizontal gravity values; AUTO defers to computeHorizontalAlignment.
     */
    private static final int GRAVITY_AUTO = 0;
    private static final int GRAVITY_CENTER_HORIZONTAL = 1;
    private static final int GRAVITY_LEFT = 2;
    private static final int GRAVITY_RIGHT = 3;
    private static final int ALIGN_AUTO = 0;
    /**
     * Vertical alignment values, also passed to the pointer. ALIGN_AUTO (0) is replaced by one of
     * them in updateAlignment.
     */
    static final int GRAVITY_TOP = 1;
    static final int GRAVITY_BOTTOM = 2;

    /**
     * Touch blocking modes used by onTouchEvent.
     */
    static final int MODE_NORMAL = 0;
    private static final int MODE_FIXED = 1;
    private static final int MODE_DISABLED = 2;

    public Pointer pointer;
    public Rect target;
    public int alignment;
    public int horizontalGravity;
    public int blockUiMode = MODE_NORMAL;

    /**
     * Set in layoutChild and reused by dispatchDraw, so the pointer shifts by the same padding and
     * margin as the child.
     */
    public int verticalOffset;
    /**
     * Read by onLayout and updateAlignment, so insets must be applied before layout outside edit
     * mode.
     */
    public WindowInsetsCompat insetsCompat;

    public Dimmer dimmer;
    public ResidualEventsListener residualEventsListener;

    public String tooltipKey;

    public TooltipView(Context context) {
        this(context, null);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        // Reads alignment, horizontal gravity and blocking mode from XML or style, defaulting to
        // auto, auto and normal.
        final TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TooltipView,
                defStyle, defStyleRes);

        setAlignment(a.getInt(R.styleable.TooltipView_alignment, ALIGN_AUTO));
        setHorizontalGravity(a.getInt(R.styleable.TooltipView_horizontalGravity, GRAVITY_AUTO));
        setBlockUiMode(a.getInt(R.styleable.TooltipView_blockUiMode, MODE_NORMAL));

        a.recycle();
    }

    /**
     * Splits the container into thirds and checks where the target's centre x falls. For example,
     * left 0 and right 900 give cut points at 300 and 600, so a centre of 450 yields centre
     * gravity. A centre at or outside the edges, or no target, also gives centre.
     */
    public final int computeHorizontalAlignment(int containerLeft, int containerRight, View view) {
        if (target != null) {
            int width = containerRight - containerLeft;
            int center = (target.left + target.right) / 2;
            if (center > containerLeft) {
                if (center < containerLeft + width / 3) {
                    return GRAVITY_LEFT;
                }
                if (center < containerLeft + (width / 3) * 2) {
                    return GRAVITY_CENTER_HORIZONTAL;
                }
                if (center < containerRight) {
                    return GRAVITY_RIGHT;
                }
            }
        }
        return GRAVITY_CENTER_HORIZONTAL;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Enforces one child, since layout, measure and hit tests only use child 0.
        if (getChildCount() > 0) {
            throw new IllegalStateException(getClass().getSimpleName() + " Can only have one child");
        }
        super.addView(child, index, params);
    }

    public String getTooltipKey() {
        return tooltipKey;
    }

    public final boolean isBottomAligned() {
        return alignment == 4 || alignment == GRAVITY_BOTTOM;
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onLayout and onMeasure cast the child's params to MarginLayoutParams, so children need
        // that type.
        return p instanceof MarginLayoutParams;
    }

    public final void layoutChild(
            int parentLeft,
            int parentTop,
            int parentBottom,
            int parentRight,
            View child,
            MarginLayoutParams mp
    ) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        // Horizontal limits inside this view's own padding and the child's margins.
        int windowLeft = parentLeft + getPaddingLeft() + mp.leftMargin;
        int windowRight = parentRight - getPaddingRight() - mp.rightMargin;

        // Bottom alignment shifts down by top padding plus margin; top alignment shifts up by
        // bottom padding plus margin.
        if (isBottomAligned()) {
            verticalOffset = getPaddingTop() + mp.topMargin;
        } else {
            verticalOffset = -getPaddingBottom() - mp.bottomMargin;
        }

        // Bottom-aligned children start at the band's top; top-aligned ones end at its bottom. For
        // example, a band of 500..1000, a child 300 high and an offset of -20 give top 680 and
        // bottom 980. The result is clamped to the band, so a tall child is cut.
        int topOffset = isBottomAligned() ? parentTop + verticalOffset : verticalOffset + parentBottom - childHeight;
        int top = Math.max(parentTop, topOffset);
        int bottom = Math.min(parentBottom, top + childHeight);

        // An explicit gravity wins; otherwise gravity follows which third of the container the
        // target falls in.
        int gravity = horizontalGravity != GRAVITY_AUTO
                ? horizontalGravity
                : computeHorizontalAlignment(parentLeft, parentRight, child);
        int left;
        int right;
        switch (gravity) {
            case GRAVITY_RIGHT:
                right = Math.min(parentRight, windowRight);
                left = Math.max(parentLeft, right - childWidth);
                break;
            case GRAVITY_LEFT:
                left = Math.max(parentLeft, windowLeft);
                right = Math.min(parentRight, left + childWidth);
                break;
            default:
            case GRAVITY_CENTER_HORIZONTAL:
                // Centres the child on the target, or on the band when there is no target, then
                // clamps it into the padded limits. For example, target 100..200 with a child 300
                // wide gives left 0 before clamping.
                left = target != null
                        ? (target.left + target.right - childWidth) / 2
                        : (parentRight + parentLeft - childWidth) / 2;
                left = Math.max(windowLeft, left);
                right = Math.min(windowRight, left + childWidth);
        }

        child.layout(left, top, right, bottom);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The dimmer is drawn first so the child and pointer paint over the darkened area and its
        // hole.
        if (target != null && dimmer != null) {
            dimmer.draw(canvas, target);
        }

        super.dispatchDraw(canvas);

        if (target != null && pointer != null) {
            // Copies the target so the offset used for drawing leaves the stored rectangle
            // unchanged.
            Rect rect = new Rect(target);
            rect.offset(0, verticalOffset);
            pointer.draw(canvas, rect, alignment);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With a listener set, every key event goes to it instead of normal dispatch.
        return residualEventsListener != null
                ? residualEventsListener.handleKey(event)
                : super.dispatchKeyEvent(event);
    }

    /**
     * Only acts while alignment is ALIGN_AUTO, and needs a non-null target and insets. It switches
     * to GRAVITY_TOP only when the child, plus the top inset, top padding and margin, does not fit below the
     * target and there is more room above than below. Because setAlignment replaces ALIGN_AUTO,
     * later layouts keep the first choice.
     */
    public final void updateAlignment(int parentTop, int parentBottom, View child, MarginLayoutParams mp) {
        if (this.alignment == ALIGN_AUTO) {
            // The height the child would need below the target, including the top inset. For
            // example, inset 50, padding 10, margin 0 and a child 300 high give 360.
            int windowHeight = insetsCompat.getSystemWindowInsetTop() + getPaddingTop() + mp.topMargin + child.getMeasuredHeight();
            int availableSpace = parentBottom - target.bottom;
            if (windowHeight >= availableSpace
                    && target.top - parentTop > parentBottom - target.bottom) {
                setAlignment(GRAVITY_TOP);
            } else {
                setAlignment(GRAVITY_BOTTOM);
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without a visible child there is nothing to place.
        if (getChildCount() == 0) {
            return;
        }

        View child = getChildAt(0);
        if (child.getVisibility() == GONE) {
            return;
        }

        final MarginLayoutParams mp = (MarginLayoutParams) child.getLayoutParams();
        int parentTop = top;
        int parentBottom = bottom;

        // Edit mode skips all inset and target handling and uses the raw bounds.
        if (!isInEditMode()) {
            if (target == null) {
                parentTop += insetsCompat.getSystemWindowInsetTop();
                parentBottom -= insetsCompat.getSystemWindowInsetBottom();
            } else {
                updateAlignment(parentTop, parentBottom, child, mp);

                // The pointer's height is kept free between the target and the child.
                int spaceUsedByArrow = pointer != null ? (int) pointer.getOffset() : 0;
                // Top alignment uses a band from below the top inset to just above the pointer.
                // Bottom alignment uses a band from just below the pointer to above the bottom
                // inset, e.g. target bottom 400 and pointer 20 start the band at 420.
                if (alignment == GRAVITY_TOP) {
                    parentTop += insetsCompat.getSystemWindowInsetTop();
                    parentBottom = target.top - spaceUsedByArrow;
                } else {
                    parentTop = target.bottom + spaceUsedByArrow;
                    parentBottom -= insetsCompat.getSystemWindowInsetBottom();
                }
            }
        }

        layoutChild(left, parentTop, parentBottom, right, child, mp);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = getPaddingTop() + getPaddingBottom();

        // Room for the pointer is reserved only when both a target and a pointer are set.
        if (target != null && pointer != null) {
            maxHeight += pointer.getOffset();
        }

        int childState = 0;

        if (getChildCount() != 0) {
            View child = getChildAt(0);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(
                        child,
                        widthMeasureSpec,
                        0,
                        heightMeasureSpec,
                        0);
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                maxWidth += Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight += Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        // The child's measure state flags pass into the result, with the height flags shifted into
        // place.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState), resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Normal view handling runs first; only touches it leaves unhandled reach the mode rules.
        if (super.onTouchEvent(event)) {
            return true;
        }

        // Disabled mode does not consume touches.
        if (blockUiMode == MODE_DISABLED) {
            return false;
        }

        // Fixed mode tests raw screen coordinates against the target, so it assumes the target is
        // in screen coordinates.
        if (blockUiMode == MODE_FIXED && target != null) {
            if (residualEventsListener == null) {
                return false;
            }

            // Inside the target only down and up actions are forwarded; other actions are consumed
            // here.
            if (target.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                    return residualEventsListener.handleTouch(event, false);
                }
                return true;
            } else {
                // Touch outside of the target: cancel the event.
                event.setAction(MotionEvent.ACTION_CANCEL);
                return residualEventsListener.handleTouch(event, false);
            }
        }

        // Normal mode tests the local touch point against the child's hit rect and lets the
        // listener decide, passing it that result.
        boolean isTouchInTooltip = false;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            Rect rect = new Rect();
            child.getHitRect(rect);
            isTouchInTooltip = rect.contains((int) event.getX(), (int) event.getY());
        }

        if (residualEventsListener != null) {
            return residualEventsListener.handleTouch(event, isTouchInTooltip);
        }

        return false;
    }

    /**
     * Set the {@link Pointer} object
     */
    public void setPointer(Pointer pointer) {
        this.pointer = pointer;
    }

    /**
     * Set the target rectangle as rectangle used to draw the pointer
     */
    public void setTarget(Rect target) {
        this.target = target;
    }

    /**
     * Sets the alignment of the tooltip window, from which the vertical offset is determined
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Sets how the horizontal position of the window should be determined.
     *
     * <p>Default mode is {@link #GRAVITY_AUTO}</p>
     */
    public void setHorizontalGravity(int gravity) {
        this.horizontalGravity = gravity;
    }

    /**
     * Sets a {@link Dimmer} object
     *
     * <p> A dimmer is used to draw the background dimmer.
     */
    public void setDimmer(Dimmer dimmer) {
        this.dimmer = dimmer;
    }

    /**
     * Sets a {@link ResidualEventsListener} object.
     * <p>
     * It receives the key events and the touch events that are not consumed by the view itself,
     * together with whether a touch hit the tooltip content.
     */
    public void setOnResidualEventsListener(ResidualEventsListener listener) {
        this.residualEventsListener = listener;
    }

    /**
     * Sets whether we should block the entire UI for the duration of the tooltip or only within the
     * target rectangle. Defaults to {@link #MODE_NORMAL}
     */
    public void setBlockUiMode(int mode) {
        this.blockUiMode = mode;
    }

    public void setTooltipKey(String key) {
        tooltipKey = key;
    }

    /**
     * Receives events the view did not consume; its return value becomes the view's own return.
     */
    public interface ResidualEventsListener {

        boolean handleTouch(MotionEvent event, boolean isTouchInTooltip);

        boolean handleKey(KeyEvent event);

    }

}
