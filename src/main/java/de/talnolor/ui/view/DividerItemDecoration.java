/*
 * Draws a divider line just below each visible RecyclerView child, spanning the parent's width
 * inside its horizontal padding, and reserves that height above every item but the first. The
 * constructor fixes the divider and its height, and both getItemOffsets and onDrawOver skip their
 * work when the divider is null.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import de.talnolor.style.R;

/**
 * Drawable item decorator, which draws a line under the recycler view child item.
 * Certain views may require subclassing this item and overwrite {@link #getItemOffsets(Rect, View, RecyclerView, RecyclerView.State)}
 * method to fine tune item spacing, since this class draws no divider above the first item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int dividerHeight;

    /**
     * The line is a solid color from resources, but its height comes from the theme's
     * android:listDivider drawable; if the theme has none, dividerHeight stays 0.
     */
    public DividerItemDecoration(Context context) {
        divider = new ColorDrawable(ContextCompat.getColor(context, R.color.haf_divider_light));

        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        Drawable fetchedDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        if(fetchedDivider != null) {
            dividerHeight = fetchedDivider.getIntrinsicHeight();
        }
    }

    /**
     * The given drawable sets both the look and the height; if it resolves to null, nothing is
     * offset or drawn.
     */
    public DividerItemDecoration(Context context, @DrawableRes int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
        if(divider != null) {
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if(divider != null) {
            final int adapterPosition = parent.getChildAdapterPosition(view);
            // Position 0 gets no top offset, and neither does a view without an adapter position,
            // which RecyclerView reports as -1.
            if(adapterPosition >= 1) {
                outRect.top = dividerHeight;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            if(divider != null) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line starts below the child's bottom margin. Example: a child with bottom
                // 120, a bottom margin of 4 and a 2 px divider gets bounds from top 124 to bottom
                // 126.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
