package de.talnolor.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

/**
 * Handles touch events and drag logic for a sliding panel.
 */
public class SlidingPanelDragger {
    /**
     * Hooks through which the panel host maps offsets to pixels, decides where a drag may start
     * and clamps the resting offset.
     */
    public interface PanelCallback {
        /**
         * Whether the event should be handled by this drag helper. e.g. if the user touches a non-draggable point.
         *
         * @param x the x coordinate in pixels. This is the raw x on screen.
         * @param y the y coordinate in pixels. This si the raw y on screen.
         * @return true to handle the event, false otherwise
         */
        boolean canDragAt(float x, float y);

        /**
         * Returns the panel view, which is handled by this dragger object
         *
         * @return the panel view
         */
        View getPanelView();

        /**
         * Called when the panel offset changes.
         *
         * @param panelOffset between 0 and 1
         */
        void onPanelSlide(float panelOffset);

        /**
         * Called when the panel comes to rest.
         *
         * @param targetPanelOffset the panel offset the panel rests at.
         */
        void onPanelSettled(float targetPanelOffset);

        /**
         * Called when a drag starts.
         */
        void onDragStart();

        /**
         * Called when the panel should move
         *
         * @param ofs the panel offset between 0 and 1
         * @return the target top of the panel view in pixels
         */
        int getTargetTopForOffset(float ofs);

        /**
         * Called to determine if the panel should fling.
         *
         * @param panelOffset the velocity of the fling in px/s
         * @return if this panel should process a fling with this velocity.
         */
        boolean canScrollFurther(float panelOffset);

        /**
         * Called when a view wants to know how much it can be scrolled.
         *
         * @return how much the panel can be scrolled in pixels
         */
        int getScrollRange();

        /**
         * Called when a drag ends. Clients can use it to clamp the final panel offset.
         *
         * @param draggedPanelOffset the panel offset from 0 to 1 which is the basis for the clamping operation
         * @param scrolling          whether a fling with negative velocity is allowed
         * @param flinging           whether a fling with positive velocity is allowed
         * @return the new, (maybe) clamped panel offset. If it is not used for any clamping operation, it must be the same as draggedPanelOffset.
         */
        float clampOffset(float draggedPanelOffset, boolean scrolling, boolean flinging);
    }

    /**
     * Read only.
     */
    public final PanelCallback callback;
    @NonNull
    public final Interpolator interpolator;
    /**
     * Scaled touch slop in pixels. Vertical movement must exceed it before a touch becomes a drag.
     */
    public final int touchSlop;
    /**
     * The active pointer id for the primary pointer
     */
    public int activePointerId = -1;
    /**
     * Touch-Points related variables
     */
    public PointF initialTouch = new PointF();
    public PointF lastTouch = new PointF();
    public VelocityTracker velocityTracker = null;
    public boolean dragging = false;
    /**
     * Is it enabled?
     */
    public boolean enabled = true;
    /**
     * The actual animator
     */
    public ValueAnimator animator;
    /**
     * Drags keep this within 0 to 1, but setPanelOffset stores whatever it is given.
     */
    public float panelOffset = 0;

    /**
     * Options related to the nested scroll
     */
    public long scrollStartTime;
    /**
     * nestedScrollAccumulated sums raw touch dy for the velocity estimate. nestedScrollTotal is
     * the negated sum of the panel's actual top changes.
     */
    public int nestedScrollAccumulated, nestedScrollTotal;

    /**
     * Constructor
     *
     * @param context  the baseline context
     * @param callback the callback
     * @param custom   the animator interpolator
     */
    public SlidingPanelDragger(@NonNull Context context, @NonNull PanelCallback callback,
                               @Nullable Interpolator custom) {
        ViewConfiguration config = ViewConfiguration.get(context);
        this.touchSlop = config.getScaledTouchSlop();
        this.callback = callback;

        // Falls back to a quintic ease-out when no interpolator is supplied.
        if (custom != null) {
            interpolator = custom;
        } else {
            interpolator = new QuinticInterpolator();
        }
    }

    /**
     * Animates panelOffset from its current value to the given offset. The animator is not started
     * here.
     */
    public final ValueAnimator createSettleAnimator(float pathOffset) {
        ValueAnimator result = ValueAnimator.ofFloat(panelOffset, pathOffset);
        result.setInterpolator(interpolator);
        result.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setPanelOffset((float) valueAnimator.getAnimatedValue());
            }
        });
        result.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after a cancel, so this flag keeps a cancelled settle from
            // reporting onPanelSettled.
            public boolean isCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCanceled) {
                    callback.onPanelSettled(panelOffset);
                }
            }
        });

        return result;
    }

    /**
     * Animates the panel to the correct offset
     *
     * @param velocity the velocity, should be px/s
     * @return the animator
     */
    public final ValueAnimator animateToOffset(float velocity) {
        // Negative velocity means moving up, towards smaller y. The callback may refuse either
        // direction before clamping.
        boolean fling = velocity < 0 && callback.canScrollFurther(velocity);
        boolean flingbelow = velocity > 0 && callback.canScrollFurther(velocity);
        float curOffset = callback.clampOffset(panelOffset, fling, flingbelow);

        // There is nothing to animate, so the rest is reported at once and null is returned.
        // Callers must check for null before starting.
        if (curOffset == panelOffset) {
            callback.onPanelSettled(panelOffset);
            return null;
        } else {
            return createSettleAnimator(curOffset);
        }
    }

    public float getPanelOffset() {
        return panelOffset;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Consumes the scroll.
     *
     * @param dy            the delta
     * @param outConsumed   the consumed array to write into
     */
    public final void consumeScroll(int dy, @NonNull int[] outConsumed) {
        // The nested scroll moves the panel now, so a running settle animation must not move it
        // back.
        if (animator != null) {
            animator.cancel();
        }
        // Nested scroll dy is positive when content scrolls up, which is the opposite sign of a
        // finger delta, hence the negation.
        int result = applyDragDelta(-dy);

        // result is the change of the panel top. Moving up 30 px gives -30, which adds 30 to the
        // consumed y.
        outConsumed[1] -= result;
        nestedScrollTotal -= result;
    }

    /**
     * Applies a drag delta
     *
     * @param delta any float delta
     * @return the consumed delta in pixels
     */
    public final int applyDragDelta(float delta) {
        // Converts a pixel delta to an offset fraction. With a range of 600, a delta of -60
        // (finger up) adds 0.1. A range of 0 leaves the offset unchanged.
        int currentPixelRange = callback.getScrollRange();
        // simulate a sheet
        float result = (currentPixelRange > 0) ? -delta / currentPixelRange :0;

        result = MathUtils.clamp(panelOffset + result, 0.f, 1.f);
        int lastTop = callback.getPanelView().getTop();
        setPanelOffset(result);

        // Returns the actual pixel movement, which can be less than the delta once the offset
        // reaches 0 or 1.
        return callback.getPanelView().getTop() - lastTop;
    }


    /**
     * Called when a touch event is intercepted.
     *
     * @param ev the event that is intercepted
     * @return true if the event is handled as a drag
     */
    public boolean onInterceptTouch(@NonNull MotionEvent ev) {
        return handleTouch(ev);
    }

    public void onNestedPreScroll(View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            // Only finger-driven scrolling feeds the velocity estimate in onStopNestedScroll.
            nestedScrollAccumulated += dy;
        }

        // Once the panel has been moved by this nested scroll,
        // consume all non-touch scrolling so the subviews won't receive it.
        if (type == ViewCompat.TYPE_NON_TOUCH && nestedScrollTotal != 0) {
            consumed[1] = dy;
        }

        // Upward scroll goes to the panel first until it is fully open. Only then does the child
        // scroll.
        if (type == ViewCompat.TYPE_TOUCH && dy > 0 && this.panelOffset < 1.f) {
            consumeScroll(dy, consumed);
        }
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        // Downward scroll the child could not use, because it is at its top, closes the panel
        // while it is open.
        if (dyUnconsumed < 0 && this.panelOffset > 0 && type == ViewCompat.TYPE_TOUCH) {
            consumeScroll(dyUnconsumed, consumed);
        }
    }

    public void onNestedScrollAccepted(View child, View target, int axes,
                                       int type) {
        // A touch scroll starts a fresh measurement. A following non-touch fling keeps the totals,
        // so onNestedPreScroll can still swallow it.
        if (type == ViewCompat.TYPE_TOUCH) {
            nestedScrollTotal = 0;
            nestedScrollAccumulated = 0;
            scrollStartTime = SystemClock.uptimeMillis();
        }

        // Drops any own touch tracking, so the direct drag path and the nested scroll don't move
        // the panel together.
        resetTouchState();
        callback.onDragStart();
    }

    /**
     * Whether nested scrolling should start?
     *
     * @param child         the child that caused this scroll event
     * @param target        the target child that should consume the scroll event
     * @param nestedScrollAxes flags telling the axes of the scroll
     * @param type          the type of the scroll
     * @return true if the nested scroll can be accepted
     */
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        if (!isEnabled()) {
            resetTouchState();
            return false;
        }

        // Only a pure vertical nested scroll is accepted. Combined axis flags are refused.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    public void onStopNestedScroll(View child, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            // The guard below needs a nonzero duration and actual panel movement. Without them the
            // panel only reports its current rest.
            long scrollEnd = SystemClock.uptimeMillis();

            /*
             * Estimate the velocity from the accumulated scroll distance and its duration
             */
            if (nestedScrollAccumulated != 0 && scrollEnd != scrollStartTime &&
                    nestedScrollTotal != 0) {
                // Velocity in px/s, using the touch sign convention. 300 px accumulated over 250
                // ms gives -1200.
                float xVel = -(nestedScrollAccumulated / ((scrollEnd - scrollStartTime) / 1000.f));

                animator = animateToOffset(xVel);

                if (animator != null) {
                    animator.start();
                }
            } else {
                callback.onPanelSettled(panelOffset);
            }
        }
    }

    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean handled = handleTouch(event);

        // Claims ACTION_DOWN when a pointer was recorded, so the view keeps receiving the rest of
        // the gesture.
        return handled || (event.getAction() == MotionEvent.ACTION_DOWN && activePointerId != -1);
    }

    public final boolean handleTouch(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                // canDragAt takes raw screen coordinates, while the tracking below uses
                // view-relative ones.
                if (callback.canDragAt(event.getRawX(), event.getRawY())) {
                    activePointerId = event.getPointerId(0);
                    initialTouch.set(event.getX(), event.getY());
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    return false;
                }

                velocityTracker.addMovement(event);

                // A direct drag reads only the active pointer, so other fingers don't move the
                // panel.
                int ptrIndex = event.findPointerIndex(activePointerId);
                if (dragging) {
                    // A finger moving down gives a positive delta, which lowers the offset.
                    applyDragDelta(event.getY(ptrIndex) - lastTouch.y);
                    lastTouch.set(event.getX(ptrIndex), event.getY(ptrIndex));
                    return true;
                } else if (Math.abs(event.getY(ptrIndex) - initialTouch.y) > touchSlop) {
                    dragging = true;
                    if (animator != null) {
                        animator.cancel();
                    }
                    callback.onDragStart();
                    // lastTouch starts where the slop was crossed. The slop distance itself is
                    // therefore not applied and the panel doesn't jump.
                    lastTouch.set(event.getX(ptrIndex), event.getY(ptrIndex));
                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                int ptrIndex = event.getActionIndex();

                // Other pointers lifting are ignored. Lifting the active pointer falls through and
                // ends the drag like ACTION_UP.
                if (event.getPointerId(ptrIndex) != activePointerId) {
                    return false;
                }
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (activePointerId == -1) {
                    return false;
                }

                // A touch that never passed the slop ends unhandled, leaving taps to other views.
                boolean handled = dragging;
                if (dragging) {
                    // Units of 1000 give px/s, as animateToOffset expects.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vel = velocityTracker.getYVelocity(activePointerId);

                    animator = animateToOffset(vel);

                    if (animator != null) {
                        animator.start();
                    }

                    this.dragging = false;
                }

                resetTouchState();
                return handled;
            }

            default:
                return false;
        }

        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPanelOffset(float ofs) {
        panelOffset = ofs;

        int res = callback.getTargetTopForOffset(ofs);
        // Moves the view by the difference, placing its top exactly at the target for the offset.
        callback.getPanelView().offsetTopAndBottom(res - callback.getPanelView().getTop());
        callback.onPanelSlide(ofs);
    }

    /**
     * Smoothly slides the view to the target position.
     *  @param pixelRange the target panel offset
     */
    public void smoothSlideTo(float pixelRange) {
        // Cancelling marks the old animator, so it does not report a settle for a position it
        // never reached.
        if (animator != null) {
            animator.cancel();
        }

        callback.onDragStart();
        animator = createSettleAnimator(pixelRange);
        animator.start();
    }

    public final void resetTouchState() {
        activePointerId = -1;

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Interpolator for the quintic ease out interpolation function
     */
    public static class QuinticInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // f(t) = (t-1)^5 + 1, so f(0)=0, f(1)=1 and f(0.5)≈0.969. Most of the motion happens
            // early.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    }
}
