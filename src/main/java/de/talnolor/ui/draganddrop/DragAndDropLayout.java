/*
 * Lets the user press a descendant tagged with R.id.tag_drag_and_drop, drag, and release over
 * another tagged descendant, drawing a plain line, an arrow or a dashed curve from the start point
 * to the finger while dragging. Touch events pass through onInterceptTouchEvent or onTouchEvent
 * into onTouchDown, onTouchMove and onTouchUp, which share the coordinate and view fields that
 * dispatchDraw later reads to paint the connector. Views implementing DragAndDropTarget are told
 * of drag start, enter, reset, end and drop. The listener hears about a drop only when both the
 * source's and the target's onDrop return true and both tags are Location objects. In the AVATAR
 * style an avatar view follows the finger instead of showing start and target icons.
 */
package de.talnolor.ui.draganddrop;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class DragAndDropLayout extends FrameLayout {

    /**
     * Fallback for avatarIconResId when the avatarIcon attribute is not set.
     */
    public static final int defaultAvatarIcon = R.drawable.haf_avatar_one;

    /**
     * Style codes compared against lineStyle; any other value takes the default branch in
     * updatePaint and dispatchDraw, the same as DISABLED.
     */
    private static final int DISABLED = 0;
    private static final int SIMPLE_LINE = 1;
    private static final int DOTTED_LINE = 2;
    private static final int AVATAR = 3;


    public int lineColor;
    public int lineStrokeWidth;
    public int avatarIconResId;

    /**
     * Stored in radians, converted from the degree value of the arrowAngle attribute; it is the
     * angle between the shaft and each side of the arrowhead.
     */
    public double arrowAngle;
    public int arrowStrokeWidth;

    public int arrowStartPointWidth;
    public int arrowHeadWidth;

    public int curvedPathCircleStroke;
    public int curvedPathStroke;
    public int curvedPathCircleRadius;
    /**
     * Fraction of the start-to-finger distance by which the curve's control point is pushed
     * sideways from the midpoint.
     */
    public float curvedPathCurveFactor;

    public int lineStyle;
    public boolean snapToStart;
    public Paint paint;
    /**
     * Gates both touch handling and drawing; without it every touch goes to the normal FrameLayout
     * handling.
     */
    public boolean dragAndDropEnabled;
    /**
     * Set once onDragStart has been sent to the touched view, so it is sent only once per gesture;
     * onTouchUp and cancelDrag clear it.
     */
    public boolean dragging;
    /**
     * Becomes true once the finger passes the 8dp threshold; dispatchDraw draws nothing until
     * then, so a plain tap leaves no line.
     */
    public boolean moved = false;

    /**
     * startX/startY and currentX/currentY are in this layout's local coordinates. When all four
     * are 0, dispatchDraw treats the layout as idle.
     */
    public float startX;
    public float startY;
    /**
     * Local position of the press, used only for the 8dp movement threshold.
     */
    public float touchDownX;
    public float touchDownY;
    public float currentX;
    public float currentY;
    /**
     * Screen position of the last move that passed the threshold; onTouchUp uses it, not the up
     * event, to find the drop view.
     */
    public float rawX;
    public float rawY;

    /**
     * The tagged view the gesture started on; every drag step is skipped while it is null.
     */
    public View touchedView;
    public Object touchedTag;
    /**
     * hoverView is the tagged view under the finger on the current move, previousHoverView the one
     * from the move before; comparing them detects enter and leave.
     */
    public View hoverView;
    public View dropView;
    public View previousHoverView;

    public Object dropTag;
    @Nullable
    public DragAndDropListener<Location> eventListener;
    @Nullable
    public View targetIconView;
    @Nullable
    public View startIconView;
    @Nullable
    public View avatarView;
    @Nullable
    public Animator startIconAnimator;
    @Nullable
    public Animator targetIconAnimator;

    /**
     * Initialised before the constructor bodies run readAttributes, so updatePaint can already use
     * them. Dotted (3dp on, 3dp off) is for the start circle; dashed (5dp) is for the curve.
     */
    public DashPathEffect dottedEffect = new DashPathEffect(new float[]{
            AppUtils.dpToPx(getContext(), 3), AppUtils.dpToPx(getContext(), 3)}, 0);
    public DashPathEffect dashedEffect = new DashPathEffect(new float[]{AppUtils.dpToPx(getContext(), 5),
            AppUtils.dpToPx(getContext(), 5)}, 0);

    public final Map<View, Integer> viewIndices = new HashMap<>();
    /**
     * Set to true by the first setAvatarShown(true) and never cleared; hiding the avatar only
     * changes its visibility.
     */
    public boolean avatarInflated;
    /**
     * Home position of the avatar in local coordinates, used when a drag is cancelled or released
     * away from another target.
     */
    public float avatarDefaultX = 0;
    public float avatarDefaultY = 0;

    /**
     * Without an AttributeSet, readAttributes skips the styled values, so the fields keep Java
     * defaults: DISABLED style, drag disabled, zero widths and colour 0.
     */
    public DragAndDropLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public DragAndDropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DragAndDropLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Cancels a running fade first so two animators never fight over the icon's alpha; the new
     * animator is kept so the next call can cancel it.
     */
    public final void fadeStartIcon(boolean fadeIn) {
        if (startIconAnimator != null) {
            startIconAnimator.cancel();
            startIconAnimator = null;
        }
        startIconAnimator = ViewUtils.fade(startIconView, fadeIn);
    }

    public final void fadeTargetIcon(boolean fadeIn) {
        if (targetIconAnimator != null) {
            targetIconAnimator.cancel();
            targetIconAnimator = null;
        }
        targetIconAnimator = ViewUtils.fade(targetIconView, fadeIn);
    }

    /**
     * Depth-first search in child order using screen coordinates; a tag of 0 accepts any view
     * containing the point. A ViewGroup that contains the point but lacks the tag is searched
     * inside, while a matching ViewGroup is returned without descending, so an outer tagged group
     * wins over tagged children. GONE views are skipped, INVISIBLE ones are not. Example: point
     * (100,200) and a tagged child at screen (50,150) sized 100x100 give frame (50,150,150,250),
     * which contains the point, so that child is returned. Rect.contains includes the left and top
     * edges but excludes the right and bottom edges.
     */
    @Nullable
    public final View findDropTarget(ViewGroup viewGroup, int x, int y, int tag) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            int[] locationOnScreen = new int[2];
            view.getLocationOnScreen(locationOnScreen);
            Rect frame = new Rect(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + view.getWidth(),
                    locationOnScreen[1] + view.getHeight());
            boolean isInsideDropTarget = frame.contains(x, y) && (tag == 0 || view.getTag(tag) != null);
            if (view instanceof ViewGroup && !isInsideDropTarget) {
                View dropTarget = findDropTarget((ViewGroup) view, x, y, tag);
                if (dropTarget != null) {
                    return dropTarget;
                }
            } else if (isInsideDropTarget) {
                return view;
            }
        }
        return null;
    }

    @Nullable
    public View getAvatarView() {
        return avatarView;
    }

    /**
     * Styled values are read only when both attrs and context are present. updatePaint and
     * inflateIcons run in every case, so the paint and icon views always exist after construction.
     */
    public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray styleAttributes = null;
        if (attrs != null && context != null) {
            styleAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DragAndDropLayout, 0, 0);
            if (styleAttributes != null) {
                lineStyle = styleAttributes.getInteger(R.styleable.DragAndDropLayout_lineStyle, 0);
                snapToStart = styleAttributes.getBoolean(R.styleable.DragAndDropLayout_snapToStart, false);
                // Default of 15 degrees becomes 15 * PI / 180 ≈ 0.2618 rad.
                arrowAngle = degreesToRadians(
                        styleAttributes.getFloat(R.styleable.DragAndDropLayout_arrowAngle, 15));
                curvedPathCircleStroke = styleAttributes.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_curvedPathCircleStroke,
                        AppUtils.dpToPx(getContext(), 1));
                curvedPathStroke = styleAttributes.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_curvedPathStroke,
                        AppUtils.dpToPx(getContext(), 3));
                curvedPathCircleRadius = styleAttributes.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_curvedPathCircleRadius,
                        AppUtils.dpToPx(getContext(), 20));
                curvedPathCurveFactor = styleAttributes.getFloat(
                        R.styleable.DragAndDropLayout_curvedPathCurveFactor, 0.2f);
                dragAndDropEnabled = styleAttributes.getBoolean(R.styleable.DragAndDropLayout_enabled, false);
                lineColor = styleAttributes.getColor(R.styleable.DragAndDropLayout_lineColor, Color.RED);
                lineStrokeWidth = styleAttributes.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_lineStrokeWidth, AppUtils.dpToPx(getContext(), 3));
                arrowStrokeWidth = styleAttributes.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_arrowStrokeWidth,
                        AppUtils.dpToPx(getContext(), 3));
                arrowStartPointWidth = styleAttributes.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_arrowStartPointWidth,
                        AppUtils.dpToPx(getContext(), 5));
                arrowHeadWidth = styleAttributes.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_arrowHeadWidth, AppUtils.dpToPx(getContext(), 5));
                avatarIconResId = styleAttributes.getResourceId(
                        R.styleable.DragAndDropLayout_avatarIcon, defaultAvatarIcon);
                // The TypedArray must not be read after recycle, so every attribute is read before
                // this call.
                styleAttributes.recycle();
            }
        }

        updatePaint();
        inflateIcons();
        // In AVATAR style the avatar is inflated and attached at once. The face is set only when
        // styled attributes were read, because only then does avatarIconResId hold a value from
        // the attribute or the default icon.
        if (lineStyle == AVATAR) {
            setAvatarShown(true);
            ImageView avatarFace = avatarView.findViewById(R.id.drag_and_drop_avatar_face);
            if (styleAttributes != null && avatarFace != null) {
                setAvatarFace(avatarIconResId);
            }
        }
    }

    /**
     * Inflates without attaching and then adds the view explicitly. The null check means only the
     * first call does anything. bringToFront keeps the avatar above children added earlier.
     */
    public final void inflateAvatar() {
        if (avatarView == null) {
            avatarView = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_drag_and_drop_avatar, this,
                    false);
            if (indexOfChild(avatarView) == -1) {
                addView(avatarView);
            }
            avatarView.setVisibility(VISIBLE);
            avatarView.bringToFront();
            requestLayout();
            invalidate();
        }
    }

    /**
     * Creates fresh, unattached icon views each time; setDragAndDropEnabled(true) is what adds
     * them to the layout.
     */
    public final void inflateIcons() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        startIconView = layoutInflater.inflate(R.layout.haf_view_drag_and_drop_start_icon, this, false);
        targetIconView = layoutInflater.inflate(R.layout.haf_view_drag_and_drop_target_icon, this, false);
    }

    /**
     * Reuses one Paint across calls. SIMPLE_LINE sets no style or width here because drawArrow
     * sets both on every draw. The dotted and avatar width and effect are overwritten again inside
     * drawCurvedPath. The default branch prepares the plain stroke for drawLine.
     */
    public final void updatePaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        paint.setColor(lineColor);
        switch (lineStyle) {
            case SIMPLE_LINE:
                paint.setPathEffect(null);
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case DOTTED_LINE:
            case AVATAR:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(curvedPathCircleStroke);
                paint.setPathEffect(dottedEffect);
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case DISABLED:
            default:
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(lineStrokeWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
        }
    }

    /**
     * Needs avatarView to exist; callers reach this only after avatarInflated is set.
     */
    public void resetAvatarPosition() {
        moveAvatar(avatarDefaultX, avatarDefaultY);
    }

    public final void moveAvatar(float x, float y) {
        avatarView.setX(x);
        avatarView.setY(y);
        avatarView.bringToFront();
        requestLayout();
        invalidate();
    }

    /**
     * Zeroing all coordinates puts the layout back into the idle state that dispatchDraw checks.
     * dragging is not touched here; callers clear it themselves.
     */
    public final void resetDragState() {
        rawX = 0f;
        touchDownX = 0f;
        startX = 0f;
        currentX = 0f;

        rawY = 0f;
        touchDownY = 0f;
        startY = 0f;
        currentY = 0f;

        touchedView = null;
        touchedTag = null;
        dropView = null;
        dropTag = null;
        hoverView = null;
        previousHoverView = null;

        moved = false;
    }

    /**
     * Converts screen coordinates to local ones by subtracting this layout's screen position, then
     * puts the icon at the touched view's top-left plus a margin. Example: layout at screen
     * (0,100), touched view at (40,300), margin 8px gives (48,208).
     */
    public final void showStartIcon() {
        int[] parentCoords = new int[2];
        getLocationOnScreen(parentCoords);

        int[] touchedCoords = new int[2];
        touchedView.getLocationOnScreen(touchedCoords);

        float margin = getResources().getDimension(R.dimen.haf_small);

        startIconView.setX(touchedCoords[0] - parentCoords[0] + margin);
        startIconView.setY(touchedCoords[1] - parentCoords[1] + margin);

        fadeStartIcon(true);
    }

    /**
     * Places the icon at the target's top-right inside corner: local left + target width - icon
     * width - margin. Example: local left 40, width 300, icon 24, margin 8 gives x = 308.
     */
    public final void showTargetIcon(View targetView) {
        int[] parentCoords = new int[2];
        getLocationOnScreen(parentCoords);

        int[] targetCoords = new int[2];
        targetView.getLocationOnScreen(targetCoords);

        float margin = getResources().getDimension(R.dimen.haf_small);

        targetIconView.setX(targetCoords[0] - parentCoords[0] + targetView.getWidth()
                - targetIconView.getWidth() - margin);
        targetIconView.setY(targetCoords[1] - parentCoords[1] + margin);

        fadeTargetIcon(true);
    }

    /**
     * Centres the avatar horizontally on the finger with its bottom edge at the finger. Example:
     * currentX 200 and width 48 give x = 176; currentY 300 and height 64 give y = 236.
     */
    public final void moveAvatarToTouch() {
        int[] parentCoords = new int[2];
        getLocationOnScreen(parentCoords);

        int[] avatarCoords = new int[2];
        avatarView.getLocationOnScreen(avatarCoords);

        avatarView.setX(currentX - (avatarView.getWidth() / 2f));
        avatarView.setY(currentY - avatarView.getHeight());
        avatarView.bringToFront();
        requestLayout();
        invalidate();
    }

    /* overridden methods */

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the connector appears on top of them.
        super.dispatchDraw(canvas);
        // Drawing needs a non-idle position, an enabled layout and a move past the threshold.
        if (!(startX == 0 && startY == 0 && currentX == 0 && currentY == 0) && dragAndDropEnabled && moved) {
            switch (lineStyle) {
                case SIMPLE_LINE:
                    drawArrow(canvas, startX, startY, currentX, currentY);
                    break;
                case DOTTED_LINE:
                case AVATAR:
                    drawCurvedPath(canvas, startX, startY, currentX, currentY);
                    // The avatar was drawn with the other children before the curve, so it is
                    // drawn again here to sit above the dashed path.
                    if (avatarView != null && avatarView.getVisibility() == View.VISIBLE) {
                        canvas.save();
                        canvas.translate(avatarView.getX(), avatarView.getY());
                        avatarView.draw(canvas);
                        canvas.restore();
                    }
                    break;
                case DISABLED:
                default:
                    canvas.drawLine(startX, startY, currentX, currentY, paint);
                    break;
            }
        }
    }

    /**
     * On a down over a tagged view, true is returned whatever the children do, so this layout
     * keeps receiving the move and up events of the gesture; the children still see the down
     * through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && findDropTarget(this, (int) ev.getRawX(), (int) ev.getRawY(), R.id.tag_drag_and_drop)
                != null) {
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sees events before the children. onTouchMove returns true once the threshold is passed,
     * which takes the rest of the gesture away from the child and sends it to onTouchEvent. Down
     * and up return false here, so taps still reach the children. CANCEL falls through to the
     * default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragAndDropEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return onTouchDown(event);
                case MotionEvent.ACTION_MOVE:
                    return onTouchMove(event);
                case MotionEvent.ACTION_UP:
                    return onTouchUp();
                case MotionEvent.ACTION_CANCEL:
                    cancelDrag();
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Handles the events this layout receives directly, either after interception or when no child
     * took them, using the same steps as interception.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragAndDropEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return onTouchDown(event);
                case MotionEvent.ACTION_MOVE:
                    return onTouchMove(event);
                case MotionEvent.ACTION_UP:
                    return onTouchUp();
                case MotionEvent.ACTION_CANCEL:
                    cancelDrag();
            }
        }
        return false;
    }

    /**
     * Tells every involved target to reset. A view that is both the touched and the hovered view
     * may be told twice. Then the avatar goes home and the icons fade out before the state is
     * cleared.
     */
    public final void cancelDrag() {
        if (touchedView instanceof DragAndDropTarget) {
            ((DragAndDropTarget) touchedView).onDragReset();
        }
        if (dropView instanceof DragAndDropTarget) {
            ((DragAndDropTarget) dropView).onDragReset();
        }
        if (hoverView instanceof DragAndDropTarget) {
            ((DragAndDropTarget) hoverView).onDragReset();
        }
        if (avatarInflated) {
            resetAvatarPosition();
        }
        if (lineStyle != AVATAR) {
            fadeStartIcon(false);
            fadeTargetIcon(false);
        }
        dragging = false;
        resetDragState();
        invalidate();
    }

    /**
     * Always returns false so the down still reaches the children. The start point is either the
     * touch point, or the centre of a snap view when snapToStart is set or the view carries the
     * snap tag.
     */
    public final boolean onTouchDown(MotionEvent event) {
        touchedView = findDropTarget(this, (int) event.getRawX(), (int) event.getRawY(),
                R.id.tag_drag_and_drop);
        if (touchedView != null) {
            touchedTag = touchedView.getTag(R.id.tag_drag_and_drop);
            if (touchedTag == null) {
                touchedView = null;
                return false;
            }
            if (!snapToStart && touchedView.getTag(R.id.tag_drag_and_drop_snap_to_view) == null) {
                startX = event.getX();
                startY = event.getY();
            } else {
                // Align start coords with center of view
                int[] parentCoords = new int[2];
                getLocationOnScreen(parentCoords);

                // Use the snap view for the center coords, falling back to the touched view
                View snapView = SnapViewFinderKt.findDeepestSnapView(touchedView);
                // Falls back to the touched view when no snap view is found.
                if (snapView == null) snapView = touchedView;
                int[] touchedCoords = new int[2];
                snapView.getLocationOnScreen(touchedCoords);

                // Integer division halves the size. Example: layout at screen (0,100), snap view
                // at (20,300) sized 200x60 gives a start of (120,230).
                startX = touchedCoords[0] - parentCoords[0] + (snapView.getWidth() / 2);
                startY = touchedCoords[1] - parentCoords[1] + (snapView.getHeight() / 2);
            }
            touchDownX = event.getX();
            touchDownY = event.getY();
            // Starting current at start keeps the line zero-length until the first qualifying
            // move.
            currentX = startX;
            currentY = startY;
        } else {
            touchedView = null;
            touchedTag = null;
        }
        return false;
    }

    /**
     * Hover tracking uses the moved flag from before this event, so it starts only on the moves
     * after the one that first crosses the threshold.
     */
    public final boolean onTouchMove(MotionEvent event) {
        if (touchedView != null) {
            if (moved) {
                previousHoverView = hoverView;
                hoverView = findDropTarget(this, (int) event.getRawX(), (int) event.getRawY(),
                        R.id.tag_drag_and_drop);

                // Leaving a hovered target resets it, unless that target is the view the drag
                // started on.
                if (hoverView != previousHoverView && previousHoverView instanceof DragAndDropTarget
                        && previousHoverView != touchedView) {
                    ((DragAndDropTarget) previousHoverView).onDragReset();
                    if (lineStyle != AVATAR) {
                        fadeTargetIcon(false);
                    }
                }
                // Entering a new target other than the source view notifies it and, outside AVATAR
                // style, shows the target icon over it.
                if (previousHoverView != hoverView && hoverView instanceof DragAndDropTarget
                        && hoverView != touchedView) {
                    ((DragAndDropTarget) hoverView).onDragEnter();
                    if (lineStyle != AVATAR) {
                        showTargetIcon(hoverView);
                    }
                }
            }

            // Threshold is 8dp on either axis from the press; at density 2 that is 16px. Moves
            // that come back within the threshold leave the current point unchanged and return
            // false.
            if (Math.abs(event.getX() - touchDownX) > AppUtils.dpToPx(getContext(), 8)
                    || Math.abs(event.getY() - touchDownY) > AppUtils.dpToPx(getContext(), 8)) {
                if (touchedView instanceof DragAndDropTarget && !dragging) {
                    ((DragAndDropTarget) touchedView).onDragStart();
                    if (lineStyle != AVATAR) {
                        showStartIcon();
                    }
                    dragging = true;
                }
                rawX = event.getRawX();
                rawY = event.getRawY();
                currentX = event.getX();
                currentY = event.getY();
                moved = true;
                if (avatarInflated) {
                    moveAvatarToTouch();
                }
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * The source's onDrop runs first, and its result decides whether the drop view gets onDrop or
     * only onDragEnd.
     */
    public final boolean onTouchUp() {
        if (touchedView != null && touchedTag != null) {
            boolean dropped = false;
            boolean change = false;

            if (touchedView instanceof DragAndDropTarget && dragging) {
                dropped = ((DragAndDropTarget) touchedView).onDrop();
                if (lineStyle != AVATAR) {
                    fadeStartIcon(false);
                }
            }

            // Looked up at the last raw position recorded by onTouchMove, not at the up event.
            dropView = findDropTarget(this, (int) rawX, (int) rawY, R.id.tag_drag_and_drop);
            if (dropView != null && touchedView != dropView) {

                if (dropView instanceof DragAndDropTarget) {
                    if (dropped) {
                        change = ((DragAndDropTarget) dropView).onDrop();
                    } else {
                        ((DragAndDropTarget) dropView).onDragEnd();
                    }
                    if (lineStyle != AVATAR) {
                        fadeTargetIcon(false);
                    }
                }
                dropTag = dropView.getTag(R.id.tag_drag_and_drop);
                // The listener fires only when both onDrop calls returned true, the drop view has
                // a tag and a listener is set.
                if (dropped && change && dropTag != null && eventListener != null) {
                    if (touchedTag instanceof Location && dropTag instanceof Location) {
                        // Records a tracking event before the listener is told about the drop.
                        Webbug.trackEvent("tripplanner-dragdrop-gesture-completed");
                        eventListener.onLocationDropped((Location) touchedTag, (Location) dropTag);
                    }
                }
            } else if (avatarInflated) {
                moveAvatar(avatarDefaultX, avatarDefaultY);
            }

            resetDragState();
            invalidate();
        }

        // Cleared even when no drag was active, so the next gesture starts fresh.
        dragging = false;
        moved = false;
        return false;
    }

    /**
     * converts a given angle value from degrees to radians
     *
     * @param angle angle in degrees
     * @return angle in radians
     */
    public final double degreesToRadians(float angle) {
        // Example: 15 degrees gives PI / 12 ≈ 0.2618.
        return (angle * Math.PI / 180);
    }

    /**
     * draws an arrow shape to the canvas
     *
     * @param canvas for acting with the shape
     * @param startX first line dot on x axis
     * @param startY first line dot on y axis
     * @param endX   second line dot on x axis
     * @param endY   second line dot on y axis
     */
    public final void drawArrow(Canvas canvas, float startX, float startY, float endX, float endY) {
        paint.setStyle(Paint.Style.FILL);
        // The start dot uses the fields rather than the parameters; dispatchDraw passes the same
        // values. The radius is the integer half of arrowStartPointWidth.
        canvas.drawCircle(this.startX, this.startY, arrowStartPointWidth / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arrowStrokeWidth);
        canvas.drawLine(startX, startY, endX, endY, paint);

        double theta = Math.atan2(endY - startY, endX - startX);
        // Each side of the head has length m, so its two back corners are 2·m·sin(arrowAngle) =
        // arrowHeadWidth apart. Example: width 10px at 15 degrees gives m = 10 / (2·0.2588) ≈
        // 19.3px.
        double m = Math.abs(arrowHeadWidth / (Math.sin(arrowAngle) * 2));

        // The corners lie along the reversed shaft direction (theta + PI), rotated by plus and
        // minus arrowAngle.
        double endXoffset1 = endX + m * Math.cos(theta + Math.PI + arrowAngle);
        double endYOffset1 = endY + m * Math.sin(theta + Math.PI + arrowAngle);
        double endXOffset2 = endX + m * Math.cos(theta + Math.PI - arrowAngle);
        double endYOffset2 = endY + m * Math.sin(theta + Math.PI - arrowAngle);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(endX, endY);
        path.lineTo((float) endXoffset1, (float) endYOffset1);
        path.lineTo((float) endXOffset2, (float) endYOffset2);
        path.lineTo(endX, endY);
        path.close();
        // The paint is still in STROKE style, so the head is outlined with arrowStrokeWidth.
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a quadratic curve from start to end. Its control point is pushed sideways from the
     * midpoint by curveFactor times the distance, choosing the side by the sign of dx so
     * horizontal drags bow upward on screen in both directions. Example: start (0,100), end
     * (200,100) and factor 0.2 give len 40, midpoint (100,100) and control point (100,60).
     */
    public final void drawCurvedPath(Canvas canvas, float startX, float startY, float endX, float endY) {
        // Outside AVATAR style a dotted ring marks the start; the avatar style leaves it out.
        if (lineStyle != AVATAR) {
            paint.setStrokeWidth(curvedPathCircleStroke);
            paint.setPathEffect(dottedEffect);
            canvas.drawCircle(startX, startY, curvedPathCircleRadius, paint);
        }
        // The dashed effect replaces the dotted one set by updatePaint and stays on the paint for
        // later draws.
        paint.setStrokeWidth(curvedPathStroke);
        paint.setPathEffect(dashedEffect);

        double dx = endX - startX;
        double dy = endY - startY;
        double len = curvedPathCurveFactor * Math.sqrt(dx * dx + dy * dy);

        double angle = Math.atan2(dy, dx);

        double x = endX - dx / 2;
        double y = endY - dy / 2;

        double cx;
        double cy;
        if (dx > 0) {
            cx = x + Math.sin(angle) * len;
            cy = y - Math.cos(angle) * len;
        } else {
            cx = x - Math.sin(angle) * len;
            cy = y + Math.cos(angle) * len;
        }

        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo((float) (cx), (float) (cy), endX, endY);
        path.setLastPoint(endX, endY);

        canvas.drawPath(path, paint);
    }

    /**
     * Only the first true call inflates the avatar. Later true calls do not make a hidden avatar
     * visible again; setDragAndDropEnabled does that in AVATAR style.
     */
    public final void setAvatarShown(boolean shown) {
        if (shown) {
            if (!avatarInflated) {
                avatarInflated = shown;
                inflateAvatar();
            }
        } else {
            if (avatarView != null) {
                avatarView.setVisibility(GONE);
            }
        }
    }

    /* public methods */

    public void setAvatarDefaultPosition(float x, float y) {
        // Only stores the home position; the avatar moves there on the next reset or release.
        avatarDefaultX = x;
        avatarDefaultY = y;
    }

    public void setDragAndDropEventListener(DragAndDropListener<Location> eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The flag changes at once, but the view changes are posted through AppUtils.runOnUiThread and
     * read the flag when they run, so the latest call decides.
     */
    public void setDragAndDropEnabled(boolean enabled) {
        dragAndDropEnabled = enabled;
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DragAndDropLayout.this.dragAndDropEnabled) {
                    // The icons are added only once and stay attached; they become visible at
                    // alpha 0 so the fade animations can reveal them.
                    if (DragAndDropLayout.this.indexOfChild(DragAndDropLayout.this.startIconView) == -1) {
                        DragAndDropLayout.this.addView(DragAndDropLayout.this.startIconView);
                    }
                    if (DragAndDropLayout.this.indexOfChild(DragAndDropLayout.this.targetIconView) == -1) {
                        DragAndDropLayout.this.addView(DragAndDropLayout.this.targetIconView);
                    }
                    DragAndDropLayout.this.startIconView.setVisibility(View.VISIBLE);
                    DragAndDropLayout.this.targetIconView.setVisibility(View.VISIBLE);

                    DragAndDropLayout.this.startIconView.setAlpha(0);
                    DragAndDropLayout.this.targetIconView.setAlpha(0);
                } else {
                    // Clears the drag state much like resetDragState, also clearing dragging but
                    // leaving the tags, so dispatchDraw stops drawing.
                    DragAndDropLayout.this.rawY = 0f;
                    DragAndDropLayout.this.rawX = 0f;

                    DragAndDropLayout.this.currentY = 0f;
                    DragAndDropLayout.this.currentX = 0f;

                    DragAndDropLayout.this.touchDownY = 0f;
                    DragAndDropLayout.this.touchDownX = 0f;

                    DragAndDropLayout.this.startY = 0f;
                    DragAndDropLayout.this.startX = 0f;

                    DragAndDropLayout.this.previousHoverView = null;
                    DragAndDropLayout.this.hoverView = null;
                    DragAndDropLayout.this.dropView = null;
                    DragAndDropLayout.this.touchedView = null;

                    DragAndDropLayout.this.moved = false;
                    DragAndDropLayout.this.dragging = false;

                    DragAndDropLayout.this.startIconView.setVisibility(View.GONE);
                    DragAndDropLayout.this.targetIconView.setVisibility(View.GONE);
                }
                if (DragAndDropLayout.this.lineStyle == AVATAR) {
                    // Needs the avatar to exist, which setStyle(AVATAR) or an AVATAR attribute
                    // ensures.
                    DragAndDropLayout.this.avatarView.setVisibility(DragAndDropLayout.this.dragAndDropEnabled ? View.VISIBLE : View.GONE);
                }

                DragAndDropLayout.this.invalidate();
            }
        });
    }

    public void setAvatarFace(Drawable drawable) {
        // Does nothing until the avatar has been inflated.
        if (avatarView != null) {
            ImageView avatarFace = avatarView.findViewById(R.id.drag_and_drop_avatar_face);
            avatarFace.setImageDrawable(drawable);
        }
    }

    public void setAvatarFace(@DrawableRes int resId) {
        if (avatarView != null) {
            ImageView avatarFace = avatarView.findViewById(R.id.drag_and_drop_avatar_face);
            avatarFace.setImageResource(resId);
        }
    }

    /**
     * The paint is updated before the avatar is shown or hidden. Switching away from AVATAR only
     * hides the avatar; avatarInflated stays true.
     */
    public void setStyle(int style) {
        lineStyle = style;
        updatePaint();
        if (style == AVATAR) {
            setAvatarShown(true);
        } else {
            setAvatarShown(false);
        }
    }

    public void setColor(int color) {
        // Only stores the colour; the paint picks it up at the next updatePaint call, such as one
        // made by setStyle.
        lineColor = color;
    }
}
