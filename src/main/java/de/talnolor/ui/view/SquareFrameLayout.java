package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.talnolor.common.R;

/**
 * a {@link FrameLayout} that tries to always
 * be a square (width == height) when possible.
 * Supports choice of measured width/height as basis for square size.
 */
public class SquareFrameLayout extends FrameLayout {

    public int maxSize;
    public int calculationBase;

    public SquareFrameLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * maxSize of 0 or less means no limit.
     */
    public final int clampToMaxSize(int size) {
        if (maxSize > 0) {
            return Math.min(size, maxSize);
        }
        return size;
    }

    public final int computeSize() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 1 bases the square on the measured width and 2 on the measured height; any other value
        // throws out of onMeasure. The attribute defaults to 1.
        switch (calculationBase) {
            case 1:
                return clampToMaxSize(width);
            case 2:
                return clampToMaxSize(height);
            default:
                throw new IllegalArgumentException("calculationBase had unknown value! " + calculationBase);
        }
    }

    public final void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout, 0, 0);
        try {
            calculationBase = attributes.getInteger(R.styleable.SquareFrameLayout_calculationBase, 1);
            // The default of 0 leaves the size unclamped.
            maxSize = attributes.getDimensionPixelSize(R.styleable.SquareFrameLayout_maxSize, 0);
        } finally {
            attributes.recycle();
        }
    }




    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // yes, super is called twice
        // the first time to initialize getMeasured*-Methods
        // the second time to make sure both width and height are the same.
        // If you call makeMeasureSpec with the computed size of your desired shape
        // the View will try to accommodate to this size, but possibly break the minimum size
        int size = MeasureSpec.makeMeasureSpec(computeSize(), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public void setMaxSize(int maxSize) {
        if (this.maxSize != maxSize) {
            this.maxSize = maxSize;
            // The square size depends on this value, so a new layout pass is needed.
            requestLayout();
        }
    }

    public void setCalculationBase(int calculationBase) {
        if (this.calculationBase != calculationBase) {
            this.calculationBase = calculationBase;
            requestLayout();
        }
    }
}
