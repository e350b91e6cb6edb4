/*
 * Works out and caches where the stop marker sits, in pixels from the top of a perl view.
 * createFor picks a subclass from the attached view: a TextView aligns to its text baseline, any
 * other view to its vertical centre, and no view to half the perl view's height. Each subclass
 * falls back to the next simpler rule when its result would push the marker outside the perl view.
 * The painter passes in the marker height through setLineHeight and calls refreshOffset after size
 * changes. It then reads getOffset while drawing.
 */
package de.talnolor.ui.view.perl;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

public abstract class PerlAnchor {
    /**
     * Cached result of computeOffset; stays 0 until a recompute runs with a measured perl view or
     * a line height is set.
     */
    public int offset;
    /**
     * Half the marker height; the subclasses' bounds checks use it so the whole marker stays
     * inside the perl view.
     */
    public int halfLineHeight = 0;
    public final PerlView perlView;
    public final View view;

    public PerlAnchor(PerlView perlView, View view) {
        this.perlView = perlView;
        this.view = view;
        // Runs the subclass computeOffset from the constructor, while halfLineHeight is still 0,
        // and is skipped entirely while the perl view is unmeasured.
        refreshOffset();
    }

    /**
     * Writes the view's window position into location and sizes the rect from the measured size;
     * the array is overwritten on each call, so one array can serve successive views.
     */
    public static Rect getWindowRect(int[] location, View view) {
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    public boolean hasViewBounds() {
        return false;
    }

    public final PerlView getPerlView() {
        return this.perlView;
    }

    public final View getView() {
        return this.view;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * Only anchors tied to a real view recompute here, since the height-only result changes only
     * with the perl view's own size.
     */
    public void updateOffset() {
        if (hasViewBounds()) {
            this.offset = computeOffset();
        }
    }

    public final void refreshOffset() {
        if (this.perlView.getMeasuredHeight() > 0) {
            this.offset = computeOffset();
        }
    }

    /**
     * Integer halving, so a height of 15 gives 7; the offset is recomputed at once even if the
     * perl view is not measured yet.
     */
    public final void setLineHeight(int lineHeight) {
        this.halfLineHeight = lineHeight / 2;
        this.offset = computeOffset();
    }

    public static PerlAnchor createFor(PerlView perlView, View view) {
        if (view instanceof TextView) {
            return new BaselineAnchor(perlView, view);
        }
        if (view != null) {
            return new CenterAnchor(perlView, view);
        }
        return new HeightAnchor(perlView, null);
    }

    public static Rect measureViewInWindow(int[] location, View view) {
        return getWindowRect(location, view);
    }

    /**
     * Returns the vertical position of the stop, relative to the perl view.
     */
    public abstract int computeOffset();

    public static class BaselineAnchor extends CenterAnchor {
        public BaselineAnchor(PerlView perlView, View view) {
            super(perlView, view);
        }

        @Override
        public int computeOffset() {
            if (getView() == null) {
                return super.computeOffset();
            }
            // View.getBaseline returns -1 when the view has no baseline, which sends the
            // calculation to the centre rule.
            int baseline = getView().getBaseline();
            if (baseline < 0) {
                return super.computeOffset();
            }
            int[] location = new int[2];
            Rect viewRect = PerlAnchor.getWindowRect(location, getView());
            Rect perlRect = PerlAnchor.getWindowRect(location, getPerlView());
            int baselineY = viewRect.top + baseline;
            int halfHeight = this.halfLineHeight;
            // The marker spans from two half heights above the baseline down to the baseline; if
            // either end leaves the perl view, the centre rule is used instead.
            if (baselineY - (halfHeight * 2) < perlRect.top || baselineY > perlRect.bottom) {
                return super.computeOffset();
            }
            // Example: view top 300, baseline 40, perl top 280 and half height 10 give baselineY
            // 340; 320 >= 280 passes, and the result is 340 - 280 - 10 = 50, one half height above
            // the baseline.
            return baselineY - perlRect.top - halfHeight;
        }
    }

    public static class CenterAnchor extends HeightAnchor {
        public CenterAnchor(PerlView perlView, View view) {
            super(perlView, view);
        }

        @Override
        public int computeOffset() {
            if (getView() == null) {
                return super.computeOffset();
            }
            int[] location = new int[2];
            Rect viewRect = PerlAnchor.getWindowRect(location, getView());
            Rect perlRect = PerlAnchor.getWindowRect(location, getPerlView());
            int centerY = viewRect.centerY();
            int halfHeight = this.halfLineHeight;
            // Example: a view from 300 to 360 centres at 330; with perl bounds 280 to 400 and half
            // height 10, both 320 and 340 fit, so the offset is 330 - 280 = 50.
            if (centerY - halfHeight < perlRect.top || halfHeight + centerY > perlRect.bottom) {
                return super.computeOffset();
            }
            return centerY - perlRect.top;
        }

        @Override
        public boolean hasViewBounds() {
            return getView() != null;
        }
    }

    public static class HeightAnchor extends PerlAnchor {
        public HeightAnchor(PerlView perlView, View view) {
            super(perlView, view);
        }

        @Override
        public int computeOffset() {
            // Uses the measured height, so this is 0 before the perl view has been measured.
            return getPerlView().getMeasuredHeight() / 2;
        }
    }
}
