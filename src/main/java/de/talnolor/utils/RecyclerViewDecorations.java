package de.talnolor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class is used to handle some cases you need to apply decorations on RecyclerViews, for example when you use a
 * GridLayoutManager.
 */
public abstract class RecyclerViewDecorations {

    /**
     * GridView item decoration, apply spaces (in pixels) to grid items. No space is added below the last row unless
     * requested.
     */
    public static class GridSpacesItemDecoration extends SpacesItemDecoration {

        public final int spanCount;
        public final boolean includeBottom;
        public final boolean reverse;

        public GridSpacesItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
            this(spanCount, horizontalSpacing, verticalSpacing, false);
        }

        public GridSpacesItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean reverse) {
            this(spanCount, horizontalSpacing, verticalSpacing, false, reverse);
        }

        public GridSpacesItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeBottom, boolean reverse) {
            super(horizontalSpacing, verticalSpacing);
            this.spanCount = spanCount;
            this.includeBottom = includeBottom;
            this.reverse = reverse;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // Spreads the spacing so each column gets the same total offset. With 3 columns and 12
            // px the left/right pairs are 0/8, 4/4 and 8/0, giving 12 px between neighbours.
            int left = (column * horizontalSpacing) / spanCount;
            int right = horizontalSpacing - ((column + 1) * horizontalSpacing) / spanCount;

            // reverse mirrors the offsets by swapping left and right.
            outRect.left = reverse ? right : left;
            outRect.right = !reverse ? right : left;

            // Items of the last row get no bottom space unless includeBottom is set. A position
            // whose row is followed by another row gets it.
            if (includeBottom || position / spanCount < (parent.getAdapter().getItemCount() - 1) / spanCount) {
                outRect.bottom = verticalSpacing;
            }
        }
    }

    /**
     * Horizontal/vertical equality spaces item decoration
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public final int horizontalSpacing;
        public final int verticalSpacing;

        /**
         * @param horizontalSpacing the amount of pixels you want to throw in the leading and the tailing of the item in lists/columns
         * @param verticalSpacing   the amount of pixels you want to throw in the top and the bottom in lists/rows
         */
        public SpacesItemDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = outRect.left = horizontalSpacing;
            outRect.bottom = verticalSpacing;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = verticalSpacing;
            } else {
                outRect.top = 0;
            }
        }
    }
}
