/*
 * Moves its second child into an inflated NestedScrollView and collapses or expands its first
 * child, an ExpandableHeaderView, as that scroll view scrolls. The expanded flag mirrors the
 * header's state, and covering says whether the header overlaps the content; scroll events only
 * act while covering is true. Header callbacks update both flags and request a layout, and
 * onLayout then sets the content's top margin from the header's heights. onFinishInflate must run
 * before any layout, because it sets all three view fields.
 */
package de.talnolor.ui.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import de.talnolor.android.R;

/**
 * ExpandableHeaderScrollView is a container view class which handles the collapsing/expanding
 * of its contained {@link ExpandableHeaderView} related to the scroll position of the contained
 * {@link NestedScrollView}.
 *
 * ExpandableHeaderView must act always as first/top child of this ContainerView. If the
 * ExpandableHeaderView is missing an IllegalStateException is thrown when calling {@link #onFinishInflate()}
 */
public class ExpandableHeaderScrollView extends FrameLayout {

    private ExpandableHeaderView header;
    private View content;
    private NestedScrollView scrollView;

    private boolean expanded = true;
    private boolean covering = true;

    public ExpandableHeaderScrollView(@NonNull Context context) {
        super(context);
    }

    public ExpandableHeaderScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeaderScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //verify child view count
        if(getChildCount() != 2) {
            throw new IllegalStateException("expected exactly two child views");
        }
        //obtain header view
        final View v = getChildAt(0);
        if(!(v instanceof ExpandableHeaderView)) {
            throw new IllegalStateException("first child views must be ExpandableHeaderView");
        }
        header = (ExpandableHeaderView) v;
        header.addListener(new ExpandStateListener());

        //get the content child, remove it and add/wrap again in a scroll view
        content = getChildAt(1);
        // The content is detached first because a view that already has a parent cannot be added
        // to the scroll view.
        removeView(content);

        scrollView = wrapInScrollView(content);
        // Index 0 makes the scroll view the first child, so the header, now second, is drawn above
        // it.
        addView(scrollView, 0);
        scrollView.setOnScrollChangeListener(new ScrollListener());
    }

    private NestedScrollView wrapInScrollView(View content) {
        NestedScrollView scrollView = (NestedScrollView) LayoutInflater.from(getContext())
                .inflate(R.layout.haf_expandable_scroll_header_scrollview, this, false);
        scrollView.addView(content);
        return scrollView;
    }

    private void expandHeader() {
        // This guard stops repeated scroll events from calling expand or collapse on the header a
        // second time.
        if(expanded) {
            return;
        }

        expanded = true;
        header.expand();
    }

    private void collapseHeader() {
        if(!expanded) {
            return;
        }

        expanded = false;
        header.collapse();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The margin is the covered height while covering and the full header height otherwise,
        // minus the scroll view's top padding so the padding is not counted twice; a hidden header
        // gives 0. Example: a covered height of 120 and a padding of 16 give a margin of 104.
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        int margin = 0;
        if(header.getVisibility() == VISIBLE) {
            margin = covering ? header.getCoveredHeight() : header.getHeaderHeight();
            margin -= scrollView.getPaddingTop();
        }
        // Setting layout params requests another layout, so the margin is written only when it
        // changes; writing it on every pass would keep scheduling new layouts.
        if(params.topMargin != margin) {
            params.topMargin = margin;
            content.setLayoutParams(params);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        return super.getChildDrawingOrder(childCount, index);
    }

    class ScrollListener implements NestedScrollView.OnScrollChangeListener {

        private ScrollListener() {}

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if(!covering) {
                return;
            }
            boolean scrollingDown = scrollY > oldScrollY;
            // The two thresholds differ so the header does not flip back and forth: with a covered
            // height of 200, scrolling down past 80 collapses it, and it expands again only when
            // scrolling up below 150.
            float percentageThreshold = header.getCoveredHeight() * (scrollingDown ? 0.4f : 0.75f);
            if(scrollingDown && scrollY > percentageThreshold) {
                collapseHeader();
            }
            if(!scrollingDown && scrollY < percentageThreshold) {
                expandHeader();
            }
        }
    }

    class ExpandStateListener implements ExpandableHeaderView.OnExpandStateChangedListener {

        private ExpandStateListener() {}

        @Override
        public void onExpanded() {
            //scroll to top of the content
            scrollView.smoothScrollTo(0, 0);
            // The expanded flag is updated to match the header's report, and covering is reset so
            // scroll events act again, after the smooth scroll brings the content back to its top.
            expanded = true;
            covering = true;
            requestLayout();
        }

        @Override
        public void onCollapsed() {
            // Once collapsed, the header no longer covers the content, so scroll events are
            // ignored and onLayout uses the full header height.
            covering = false;
            requestLayout();
        }
    }


}
