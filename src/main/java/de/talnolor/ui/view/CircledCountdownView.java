package de.talnolor.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.common.R;

/**
 * View which draws a circle representing a countdown with a given maximum or with a integer value.
 *
 * XML attributes:
 * app:arc                  - Degrees of the circle that are drawn. Values above 360 are limited to 360.
 * app:base                 - Offset of the start point to East/Right (clockwise, 0-360)
 * app:circleFillColor      - The color of the current value circle, its beginning is determined by {@code base} attribute
 * app:circleEmptyColor     - The color of the rest of the full circle of length defined with {@code arc} attribute
 * app:circleStrokeWidth    - Width of the circle drawing
 */
public class CircledCountdownView extends View {


    /**
     * Stroke width in pixels; the circle is inset by it in onMeasure so the stroke is not clipped.
     */
    private float strokeWidth;

    protected Paint circlePaintFull;
    protected Paint circlePaintCurrent;
    protected float arc;
    protected float base;
    /**
     * Fraction of arc that is filled, kept in 0..1 by setValues.
     */
    protected float currentArc;

    protected RectF bounds;

    public CircledCountdownView(Context context) {
        super(context);
        strokeWidth = 8f;
        arc = 360f;
        base = 270f;
        bounds = new RectF();

        loadAttributes(null);
    }

    public CircledCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 8f;
        arc = 360f;
        base = 270f;
        bounds = new RectF();

        loadAttributes(attrs);
    }

    public CircledCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF();

        loadAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircledCountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bounds = new RectF();

        loadAttributes(attrs);
    }

    /**
     * Reads the XML attributes and builds both paints. Every constructor calls this (with null
     * attrs when there are none, giving the defaults), and onDraw uses both paints.
     */
    private void loadAttributes(AttributeSet attrs) {
        int fillColor;
        int emptyColor;

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CircledCountdownView, 0, 0);
        try {
            arc = ta.getFloat(R.styleable.CircledCountdownView_arc, 360f);
            // Only the upper bound is clamped; a negative arc is passed on to drawArc as it is.
            arc = arc > 360 ? 360 : arc;
            base = ta.getFloat(R.styleable.CircledCountdownView_base, 270f);
            // 450 becomes 90. A negative value keeps its sign, so -90 stays -90, which drawArc
            // also treats as 12 o'clock.
            base = base % 360;

            strokeWidth = ta.getDimension(R.styleable.CircledCountdownView_circleStrokeWidth, getContext().getResources().getDimension(R.dimen.haf_tiny));
            emptyColor = ta.getColor(R.styleable.CircledCountdownView_circleEmptyColor, ContextCompat.getColor(getContext(), R.color.haf_transparent));
            fillColor = ta.getColor(R.styleable.CircledCountdownView_circleFillColor, ContextCompat.getColor(getContext(), R.color.haf_primary));
        } finally {
            ta.recycle();
        }

        circlePaintFull = new Paint();
        circlePaintFull.setStrokeWidth(strokeWidth);
        circlePaintFull.setAntiAlias(true);
        circlePaintFull.setStyle(Paint.Style.STROKE);
        // The copy is made before any color is set, so both paints share stroke width,
        // anti-aliasing and STROKE style and differ only in color.
        circlePaintCurrent = new Paint(circlePaintFull);
        circlePaintFull.setColor(emptyColor);
        circlePaintCurrent.setColor(fillColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // find out our size, use minimum dimension, so circle is not cropped
        switch(widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        switch(heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        // The view is always square, using the smaller side, so a circle fits in both directions.
        int smallerDimen = Math.min(width, height);
        setMeasuredDimension(smallerDimen, smallerDimen);

        // The stroke is centered on the path, so half of it sits outside the radius. Example:
        // 100px square, stroke 8 gives radius 46 and bounds 4..96, exactly filling the view.
        float radius = Math.min(getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth) / 2f;
        bounds.set(
                getMeasuredWidth() / 2 - radius,
                getMeasuredHeight() / 2 - radius,
                getMeasuredWidth() / 2 + radius,
                getMeasuredHeight() / 2 + radius
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // the default base of 270 degrees starts the drawing at 12 o'clock, not at 3 o'clock (which is set as 0 in canvas)
        canvas.drawArc(bounds, base, arc, false, circlePaintFull);
        // The filled arc starts at the same base, so the fill grows clockwise from the start of
        // the empty arc.
        canvas.drawArc(bounds, base, currentArc * arc, false, circlePaintCurrent);
    }

    /**
     * Value change method
     * @param current The current value
     * @param max The maximum value (value that represents full circle)
     */
    public void setValues(int current, int max) {
        // Max must be at least 1; zero is rejected too, which also keeps the division below from
        // dividing by zero.
        if(max <= 0) {
            throw new IllegalArgumentException("full value may not be negative");
        }
        if(current < 0) {
            current = 0;
        }
        // Current is clamped to 0..max. Example: setValues(3, 4) gives 0.75, which with arc 360
        // fills 270 degrees.
        current = current > max ? max : current;
        currentArc = (float) current / (float)max;
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

}
