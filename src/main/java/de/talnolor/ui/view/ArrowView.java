/*
 * Shows a drawable rotated about its center by an orientation angle, which can be fed by the
 * shared BearingProvider relative to a reference GeoPoint. startListening registers only when
 * every precondition holds; attach, visibility, screen-on, setActive and setReferencePoint retry
 * it, and the opposite events deregister. Bearing callbacks update the orientation and coalesce
 * redraws through invalidatePending, which onDraw clears. onSizeChanged computes the drawing
 * bounds and, for vector drawables, wraps a bitmap copy, so drawable is null until the first size
 * change. Drawing happens only while active or in edit mode.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.utils.GraphicUtils;

/**
 * A view that displays an arrow with configurable orientation. Can listen to bearing updates
 */
public class ArrowView extends View {

    public final Drawable sourceDrawable;
    /**
     * Used for both width and height, so the arrow is always laid out in a square.
     */
    public final int intrinsicHeight;
    public int arrowDrawableId;

    /**
     * View bounds we are constraint to (inset rect for drawable)
     */
    public final Rect bounds;
    /**
     * Bitmap filtering is enabled in the constructor; this paint is used only when drawing bitmap.
     */
    public final Paint paint;
    /**
     * Drawable drawn rotated by the current orientation
     */
    public Drawable drawable;
    /**
     * Degrees, kept within (-360, 360) by setOrientation.
     */
    public float orientation;
    /**
     * Kept so that exactly the registered instance can be deregistered.
     */
    public BearingProvider.BearingChangeListener bearingListener;
    /**
     * True only after BearingProvider accepted the listener.
     */
    public boolean listening;
    /**
     * Set by markInvalidatePending and cleared at the start of onDraw.
     */
    public boolean invalidatePending;

    /**
     * Position to relate bearings to, set through {@link #setReferencePoint(GeoPoint)}
     */
    public GeoPoint referencePoint;
    public volatile boolean active;

    /**
     * Bitmap drawn below the arrow if set; always null
     */
    public final Bitmap bitmap = null;

    /**
     * Both short constructors delegate to the three-argument one, where the final fields are
     * assigned.
     */
    public ArrowView(Context context) {
        this(context, null, 0);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ArrowView, 0, 0);

        try {
            arrowDrawableId = a.getResourceId(R.styleable.ArrowView_arrowDrawable, R.drawable.haf_arrow_radar);
        } finally {
            a.recycle();
        }
    }

    /**
     * loadAttributes must run before getDrawable because it sets arrowDrawableId.
     */
    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        this.orientation = 0f;
        this.bounds = new Rect();
        this.active = false;

        loadAttributes(attrs);

        this.sourceDrawable = ContextCompat.getDrawable(getContext(), arrowDrawableId);
        // A drawable without an intrinsic size reports -1 here; onMeasure clamps such values to 1.
        this.intrinsicHeight = sourceDrawable.getIntrinsicHeight();
        paint.setFilterBitmap(true);
    }

    /**
     * Drawing is also gated on active, so deactivation hides the arrow on the next frame.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            startListening();
        } else {
            stopListening();
        }
        postInvalidate();
    }

    /**
     * Starts or stops listening depending on the given visibility
     */
    public final void updateListening(int visibility) {
        // Other visibility values are ignored.
        switch (visibility) {
            case VISIBLE:
                startListening();
                break;
            case INVISIBLE:
            case GONE:
                stopListening();
                break;
        }
    }

    /**
     * When the view is no longer shown, deregistration is posted to the UI thread, and the new
     * orientation is still stored.
     */
    private void onBearingChanged(float bearing, float orientation) {
        if (!isShown()) {
            post(this::stopListening);
        }
        setOrientation(orientation);
    }

    /**
     * Many bearing updates between frames cause a single postInvalidate, which can also be called
     * off the UI thread.
     */
    public final void markInvalidatePending() {
        if (!invalidatePending) {
            invalidatePending = true;
            postInvalidate();
        }
    }

    /**
     * Utility to resolve MeasureSpec into concrete size value
     */
    public final int resolveMeasuredSize(int editDimension, int measureSpec) {
        // Example: a desired 50 px under AT_MOST 40 gives 40, under EXACTLY 40 gives 40, and under
        // UNSPECIFIED gives 50.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                return editDimension;
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.min(editDimension, specSize);
        }
        return editDimension;
    }

    /**
     * Listening requires: not in edit mode, being attached to a window, being active, not already
     * listening, and a reference point. Every trigger can call this repeatedly without registering
     * twice.
     */
    public final void startListening() {
        if (isInEditMode() || !ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        if (!active || listening) {
            return;
        }

        if (referencePoint == null) {
            return;
        }

        // A new method-reference instance is created on each registration and stored for
        // deregisterListener.
        bearingListener = this::onBearingChanged;

        listening = BearingProvider.getInstance(getContext()).registerListener(bearingListener, referencePoint, -1L);

        // hide if the listener could not be registered
        if (!listening) {
            // Going GONE triggers onVisibilityChanged, whose stopListening call returns early
            // because listening is false.
            setVisibility(GONE);
        }
    }

    public final void stopListening() {
        if (!listening) {
            return;
        }
        BearingProvider.getInstance(getContext()).deregisterListener(bearingListener);
        bearingListener = null;
        listening = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startListening();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopListening();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Cleared before drawing so an update arriving during this draw schedules another frame.
        invalidatePending = false;

        super.onDraw(canvas);
        if (isInEditMode() || active) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }

            // rotate arrow at center
            canvas.rotate(orientation, bounds.centerX(), bounds.centerY());

            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth, measuredHeight;

        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int minw = paddingStart + paddingEnd;
        int minh = paddingTop + paddingBottom;

        if (sourceDrawable != null) {
            // Width also uses the intrinsic height. Example: a 48 px drawable with 8 px padding on
            // each side needs 64x64.
            int intrinsicWidth = intrinsicHeight;
            int intrinsicHeight = this.intrinsicHeight;
            if (intrinsicWidth <= 0) intrinsicWidth = 1;
            if (intrinsicHeight <= 0) intrinsicHeight = 1;

            minw += intrinsicWidth;
            minh += intrinsicHeight;
        }

        measuredWidth = resolveMeasuredSize(minw, widthMeasureSpec);
        measuredHeight = resolveMeasuredSize(minh, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        switch (screenState) {
            case SCREEN_STATE_ON:
                startListening();
                break;
            case SCREEN_STATE_OFF:
                stopListening();
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // layout
        int cw = w - getPaddingLeft() - getPaddingRight();
        int ch = h - getPaddingTop() - getPaddingBottom();

        int dw, dh;

        // Example: w=100, h=60, no padding, intrinsic 48 give dw=dh=48 and bounds (26,6,74,54).
        dw = Math.min(cw, intrinsicHeight);
        dh = Math.min(ch, intrinsicHeight);

        int cx = w / 2;
        int cy = h / 2;

        bounds.set(cx - dw / 2, cy - dh / 2, cx + dw / 2, cy + dh / 2);

        // Shifts the centered rect by half the padding difference; paddingLeft 10 and paddingRight
        // 0 move it 5 px right.
        bounds.offset((getPaddingLeft() - getPaddingRight()) / 2, (getPaddingTop() - getPaddingBottom()) / 2);

        sourceDrawable.setBounds(bounds);

        // Vector drawables are replaced by a BitmapDrawable made by GraphicUtils.toBitmap after
        // the bounds are set; other drawables are drawn directly.
        if (sourceDrawable instanceof VectorDrawable) {
            drawable = new BitmapDrawable(getResources(), GraphicUtils.toBitmap(sourceDrawable));
        } else {
            drawable = sourceDrawable;
        }

        drawable.setBounds(bounds);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateListening(visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateListening(visibility);
    }

    /**
     * This int overload changes the drawables' alpha, not the view's float alpha.
     */
    public void setAlpha(int alpha) {
        sourceDrawable.setAlpha(alpha);
        drawable.setAlpha(alpha);
    }

    /**
     * Sets orientation and requests a redraw if none is pending
     */
    public void setOrientation(float orientation) {
        // Java's remainder keeps the sign, so -370 becomes -10 and 725 becomes 5.
        this.orientation = orientation % 360f;
        markInvalidatePending();
    }

    /**
     * Updates the reference location for bearings and re-starts bearing updates if active.
     */
    public void setReferencePoint(GeoPoint referencePoint) {
        // Stopping first is needed because startListening returns early while already listening,
        // which would keep the old reference point.
        this.referencePoint = referencePoint;

        stopListening();
        startListening();
    }
}
