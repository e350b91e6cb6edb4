/*
 * Draws one circle per page of an attached ViewPager, side by side and centred, with the current
 * page's circle filled and the others outlined. setViewPager registers this view as page listener
 * and reads the start page. onPageSelected then updates currentPage and triggers a redraw. Size
 * and drawing both read the page count from the pager's adapter on each call, so no pager or no
 * adapter means zero circles.
 */
package de.norlalin.htd.android.lib.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.norlalin.htd.android.lib.R;

/**
 * A row of circles under a ViewPager, one per page; the circle of the current page is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four density-independent pixels converted to screen pixels; circle spacing, outline width
     * and measured height are all derived from it.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = ContextCompat.getColor(context, R.color.circle_indicator_color);
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is a third of the radius, e.g. about 2.67 px at density 2, where the radius
        // is 8 px.
        strokePaint.setStrokeWidth(radius / 3);
        strokePaint.setColor(color);
    }

    /**
     * The pager must not be null. The listener is first removed from any previous pager, so an old
     * pager can no longer change currentPage.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Each circle takes 2r and each gap 2r, giving (2·count−1)·2r. For three pages at r = 8 px
        // with no padding: 48 + 32 + 1 = 81 px, where the 1 absorbs the cast's rounding down.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centres lie 4r apart, the same circle-plus-gap distance the measurement assumes. startX
        // centres the row of centres, spanning (count−1)·4r, between the paddings.
        float step = 4 * radius;
        float rowWidth = (count - 1) * step;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // The layout is requested as well as a redraw, because the page count behind the measured
        // width may have changed along with the page.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
