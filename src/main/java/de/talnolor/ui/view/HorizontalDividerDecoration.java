/*
 * Reserves a strip below RecyclerView items and paints a divider drawable across it, from the
 * list's left padding to its right padding. The drawable and its height are fixed at construction:
 * either a colour drawable sized by the theme's list divider, or a drawable resource at its own
 * intrinsic height. Both getItemOffsets and onDrawOver ask shouldDrawDivider with the adapter
 * position, so an override keeps the spacing and the painting in step.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;

/**
 * Adds a horizontal divider line to the items of a <code>RecyclerView</code>.
 */
public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Index 0 of the TypedArray read with this array is the listDivider value.
     */
    public static final int[] ATTRS =
            new int[]{
                    android.R.attr.listDivider
            };

    public Drawable divider;
    /**
     * Pixels reserved and painted below each accepted item; stays 0 when no drawable supplied a
     * height.
     */
    public int dividerHeight;

    public HorizontalDividerDecoration(Context context) {
        divider = new ColorDrawable(ContextCompat.getColor(context, R.color.haf_divider_light));
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // the theme's list divider only determines the height; the divider itself stays the color drawable
        Drawable listDivider = a.getDrawable(0);
        a.recycle();

        if (null != listDivider) {
            dividerHeight = listDivider.getIntrinsicHeight();
        }
    }

    public HorizontalDividerDecoration(Context context, int resourceId) {
        divider = ContextCompat.getDrawable(context, resourceId);

        if (null != divider) {
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    /**
     * Hook that accepts every position; an override also receives RecyclerView.NO_POSITION for
     * views that have no adapter position.
     */
    public boolean shouldDrawDivider(int pos) {
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Without a drawable, the offsets stay as the superclass left them.
        if (null == divider) {
            return;
        }

        int pos = parent.getChildAdapterPosition(view);

        if (shouldDrawDivider(pos)) {
            // Space equal to the divider height is reserved below each accepted item.
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            if (null == divider) {
                break;
            }

            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);

            if (shouldDrawDivider(pos)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts below the bottom margin, which is where the space added by getItemOffsets
                // lies.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
