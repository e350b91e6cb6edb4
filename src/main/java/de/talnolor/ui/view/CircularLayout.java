package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.HashSet;
import java.util.Set;

import de.talnolor.android.R;
import de.talnolor.ui.adapter.AbstractViewAdapter;

/**
 * A layout arranging the adapter's views in a circle around an optional center view
 */
public class CircularLayout extends AdapterView<AbstractViewAdapter> {

    /**
     * Adapter for child views
     */
    public AbstractViewAdapter adapter;
    /**
     * Optional center view, laid out in the middle of this layout
     */
    public View centerView;

    /**
     * In degrees. 0 points right, and larger angles go clockwise on screen because y grows
     * downward.
     */
    public float startAngle;

    /**
     * Max height and width of the children arranged in the circle
     */
    public int maxChildHeight, maxChildWidth;

    /**
     * Maximum number of child views arranged in the circle, -1 for no limit.
     * Overflowing views are set visibility to GONE
     */
    public int fixedChildCount;

    /**
     * Ring children hidden by this layout because they exceeded the fixed child count
     */
    private final Set<View> hiddenByLimit = new HashSet<>();

    /**
     * Listener for adapter data changes
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onAdapterDataChanged(CircularLayout.this);
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onAdapterDataChanged(CircularLayout.this);
            requestLayout();
        }
    };

    public CircularLayout(Context context) {
        super(context);
        startAngle = 0f;
        maxChildHeight = maxChildWidth = 0;

        centerView = null;
        fixedChildCount = -1;

        readAttributes(context, null);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAngle = 0f;
        maxChildHeight = maxChildWidth = 0;

        centerView = null;
        fixedChildCount = -1;

        readAttributes(context, attrs);
    }

    public CircularLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startAngle = 0f;
        maxChildHeight = maxChildWidth = 0;

        centerView = null;
        fixedChildCount = -1;

        readAttributes(context, attrs);
    }

    public static void onAdapterDataChanged(CircularLayout child) {
        child.rebuildChildren();
    }

    /**
     * Utility to add measured views to this layout
     */
    public final void addMeasuredChild(View child, boolean calcMax) {
        final ViewGroup.LayoutParams params;

        params = child.getLayoutParams();

        if (params == null) {
            // Children without params are added as WRAP_CONTENT. Adding in layout avoids a layout
            // request for each child during a rebuild.
            addViewInLayout(child, -1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT), true);
        } else {
            addViewInLayout(child, -1, params, true);
        }
        // Measured unconstrained, so each child reports its natural size.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The center view passes false, so its size does not shrink the ring radius.
        if (calcMax) {
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
    }

    @Override
    public AbstractViewAdapter getAdapter() {
        return adapter;
    }

    public View getCenterView() {
        return centerView;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Reads out layout attributes from given AttributeSet
     */
    public final void readAttributes(Context context, AttributeSet attribute) {
        // Without attributes, the constructor defaults stay in place.
        if (attribute == null || context == null) {
            return;
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attribute, R.styleable.CircularLayout, 0, 0);

        if (a != null) {
            fixedChildCount = a.getInteger(R.styleable.CircularLayout_fixedChildCount, -1);
            startAngle = a.getFloat(R.styleable.CircularLayout_startAngle, 0f);
            a.recycle();
        }
    }

    public final void layoutChildrenInCircle() {
        final int children = getChildCount();
        // Counts only ring children, leaving out the center view.
        final int c = children - (centerView != null ? 1 : 0);

        float deg, off, r;
        int px, py;
        int childWidth, childHeight;
        int dw, dh;

        dw = getWidth();
        dh = getHeight();

        int span;

        if (dw > dh) {
            span = dh - getPaddingBottom() - getPaddingTop();
        } else {
            span = dw - getPaddingLeft() - getPaddingRight();
        }

        if (fixedChildCount > 0) {
            // Example: 5 children give 72° steps. With a fixed count the step
            // follows that count even when fewer children exist: a count of 6 with 3 children puts
            // them 60° apart over half the circle.
            deg = 360f / fixedChildCount;
        } else {
            deg = 360f / (c != 0 ? c : 1);
        }

        // The radius keeps the largest child inside the shorter side. Example: 400x300 without
        // padding and maxChildHeight 60 give span 300 and r = 120.
        r = ((span - ((dw > dh ? maxChildHeight : maxChildWidth))) / 2f);

        off = 0f;

        if (centerView != null) {
            for (int i = 0; i < children; i++) {
                View child = getChildAt(i);

                if (child != centerView) {
                    continue;
                }

                childWidth = child.getMeasuredWidth() / 2;
                childHeight = child.getMeasuredHeight() / 2;

                px = dw / 2 - childWidth;
                py = dh / 2 - childHeight;

                child.layout(px, py, dw / 2 + childWidth, dh / 2 + childHeight);
                break;
            }
        }

        int childCount = fixedChildCount > 0 ? Math.min(children, fixedChildCount) : children;
        int i = 0;
        int f = 0;

        while (i < children) {
            View child = getChildAt(i);

            // do not arrange center view (if any)
            if (child == centerView) {
                i++;
                continue;
            }

            // child beyond the fixed child count
            if (f >= childCount) {
                // Ring children past the limit stay as children but take no space.
                if (child.getVisibility() != GONE) {
                    hiddenByLimit.add(child);
                }
                child.setVisibility(GONE);
                i++;
                continue;
            }

            if (hiddenByLimit.remove(child)) {
                child.setVisibility(VISIBLE);
            }

            childWidth = child.getMeasuredWidth() / 2;
            childHeight = child.getMeasuredHeight() / 2;

            // Example: r = 120, angle 90° and a 400x300 view give px = 200 and py = 270.
            px = (int) (r * Math.cos(Math.toRadians(startAngle + off))) + dw / 2;
            py = (int) (r * Math.sin(Math.toRadians(startAngle + off))) + dh / 2;

            off += deg;

            child.layout(px - childWidth, py - childHeight, px + childWidth, py + childHeight);
            i++;
            f++;
        }

        invalidate();
    }

    /**
     * Flushes and rebuilds all children based on adapter count
     */
    public final void rebuildChildren() {
        // Without an adapter the existing children stay as they are.
        if (adapter == null) {
            return;
        }

        removeAllViewsInLayout();
        // Cleared first, so the adapter gets null as the center view to convert.
        centerView = null;


        int l = adapter.getCount();

        for (int i = 0; i < l; i++) {
            // Ring children are added first, and the center view last.
            addMeasuredChild(adapter.getView(i, null, this), true);
        }

        centerView = adapter.getItemView(centerView, this);

        int[] pos = new int[2];

        if (centerView != null) {
            centerView.getLocationOnScreen(pos);

            addMeasuredChild(centerView, false);

            centerView.getLocationOnScreen(pos);

            centerView.getLocationOnScreen(pos);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Nothing is arranged when the adapter is empty and not selectable.
        if (adapter == null || (adapter.getCount() <= 0 && !adapter.isSelectable())) {
            return;
        }

        int c = getChildCount();

        if (c <= 0) {
            return;
        }

        // When the bounds changed, every child is marked to lay out again.
        if (changed) {
            for (int i = 0; i < c; i++) {
                View child = getChildAt(i);
                child.forceLayout();
            }
        }

        layoutChildrenInCircle();
    }

    /**
     * Sets a constant number of visible fixed children. Any existing children beyond this number will be hidden at the next layout step
     */
    public void setFixedChildCount(int count) {
        this.fixedChildCount = count;
        // 0 is treated like -1, meaning no limit.
        if (this.fixedChildCount == 0) {
            this.fixedChildCount = -1;
        }
        requestLayout();
    }

    @Override
    public void setSelection(int i) {
        //not supported here
    }

    /**
     * Sets the start angle for creating circle coordinates
     */
    public void setStartAngle(float angle) {
        this.startAngle = angle;
        requestLayout();
    }

    @Override
    public void setAdapter(AbstractViewAdapter adapter) {
        // The old adapter's observer is removed, so its changes no longer rebuild this layout. The
        // new adapter must not be null.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        rebuildChildren();
    }

}
