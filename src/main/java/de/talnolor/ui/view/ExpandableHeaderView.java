/*
 * Makes a collapsible header for a CoordinatorLayout: a fixed title row is inflated first, and the
 * single XML child is wrapped in a container placed below it. Collapsing and expanding move the
 * content with translationY animations and rotate the icon, and every animation frame tells the
 * coordinator that dependent views changed. Scrolling can also drive the translation through
 * setScrollPosition unless the user collapsed it by tapping. Drawing order is reversed so the
 * content slides underneath the title row.
 */
package de.talnolor.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.utils.ExpandBehaviour;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that can expand and collapse its content
 * to be used in combination with {@link CoordinatorLayout}
 */
public class ExpandableHeaderView extends LinearLayout implements CoordinatorLayout.AttachedBehavior, ViewCallback {

    public ImageView expandIcon;
    public ViewGroup contentContainer;
    public View contentView;

    /**
     * Starts true because the content begins untranslated, fully shown.
     */
    public boolean expanded = true;
    public List<HeaderStateCallback> stateCallbacks = new ArrayList<>();

    /**
     * Set when the user collapses by tapping; while true, setScrollPosition ignores scroll
     * updates, and an expand by tap clears it.
     */
    public boolean userTriggered = false;


    public ExpandableHeaderView(Context context) {
        super(context);
        initViews(null);
    }

    public ExpandableHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ExpandableHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public final void initViews(@Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Enables the getChildDrawingOrder override below.
        setChildrenDrawingOrderEnabled(true);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.haf_expand_headline, this, false);
        headerView.setOnClickListener(new HeaderClickListener());
        addView(headerView);

        expandIcon = findViewById(R.id.expand_header_icon);
        TextView textView = findViewById(R.id.expand_header_text);

        // The title comes from the titleText attribute only when the view is built from XML.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableHeaderView);
            textView.setText(ta.getString(R.styleable.ExpandableHeaderView_titleText));
            ta.recycle();
        }
    }

    /**
     * Exactly two children are required at this point: the title row added in initViews and the
     * one XML child. The child is moved into the wrapper container, and both rows get the header
     * background and this view's elevation.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 2) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                view.setBackgroundColor(getResources().getColor(R.color.haf_tariff_exp_header_background));
                ViewCompat.setElevation(view, ViewCompat.getElevation(this));
            }

            contentView = getChildAt(1);
            removeView(contentView);
            contentContainer = wrapContent(contentView);
            addView(contentContainer);
        } else {
            throw new IllegalStateException("expected exactly one child view");
        }
    }

    /**
     * Inflated without attaching so the caller adds it; elevation matches this view so it does not
     * render above the title row.
     */
    public final ViewGroup wrapContent(View content) {
        ViewGroup contentParent = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.haf_expandable_header_content, this, false);
        ViewCompat.setElevation(contentParent, ViewCompat.getElevation(this));
        contentParent.addView(content);
        return contentParent;
    }

    @Override
    public void invalidateLayout() {
        // Expands only from the collapsed state, sliding the content back to translation 0.
        if (!expanded) {
            expanded = true;
            // A longer material duration is used when the content sits fully collapsed, and a
            // short 100 ms one otherwise.
            contentView.animate()
                    .translationY(0)
                    .setDuration(getScrollPosition() == getItemCount() ? getResources().getInteger(R.integer.material_motion_duration_medium_1) : 100)
                    .setUpdateListener(animation -> ExpandableHeaderView.this.onExpandAnimationUpdate(animation))
                    .start();
            expandIcon.animate()
                    .rotationX(0f)
                    .start();
        }
    }

    private void onExpandAnimationUpdate(ValueAnimator animation) {
        notifyCoordinator();
    }

    @Override
    public void clearSelection() {
        // Collapsing moves the content up by its own height plus 100 so it ends completely behind
        // the title row.
        if (expanded) {
            expanded = false;
            contentView.animate()
                    .translationY(-contentView.getHeight() - 100)
                    .setDuration(getScrollPosition() == getViewHeight() ? getResources().getInteger(R.integer.material_motion_duration_short_2) : 100)
                    .setUpdateListener(animation -> ExpandableHeaderView.this.onCollapseAnimationUpdate(animation))
                    .start();
            expandIcon.animate()
                    .rotationX(180f)
                    .start();
        }
    }

    private void onCollapseAnimationUpdate(ValueAnimator animation) {
        notifyCoordinator();
    }

    /**
     * Only a CoordinatorLayout parent is told, so behaviours depending on this view can relayout.
     */
    public final void notifyCoordinator() {
        if (getParent() instanceof CoordinatorLayout) {
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }
    }

    @Override
    public void setScrollPosition(int pos) {
        // Translation is viewHeight minus pos, negated. Example: viewHeight 300, pos 300 gives 0
        // (fully shown); pos 100 gives -200.
        if (userTriggered) return;
        contentView.setTranslationY(-(getViewHeight() - pos));
        notifyCoordinator();
        // At either clamped end the state flag and the icon are synced to the scroll-driven
        // position.
        if (getScrollPosition() == getItemCount()) {
            expanded = false;
            expandIcon.animate()
                    .rotationX(180f)
                    .start();
        }
        if (getScrollPosition() == getViewHeight()) {
            expanded = true;
            expandIcon.animate()
                    .rotationX(0f)
                    .start();
        }
    }

    @Override
    public int getScrollPosition() {
        // Clamped to [getItemCount(), getViewHeight()]. Example: height 300, container 200, no
        // bottom padding, translation -250 gives 50, clamped up to 100.
        int translationString = (int) (getViewHeight() + this.contentView.getTranslationY());
        return Math.min(getViewHeight(), Math.max(translationString, getItemCount()));
    }

    @Override
    public int getItemCount() {
        // The height of everything other than the content container, i.e. the title row, is the
        // lowest scroll position.
        return getHeight() - contentContainer.getHeight();
    }

    @Override
    public int getViewHeight() {
        return getHeight() - contentContainer.getPaddingBottom();
    }

    /**
     * A new behaviour instance is created on each call.
     */
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new ExpandBehaviour();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Drawing slot 0 draws the last child and slot i draws child i-1. With two children the
        // content container is drawn first and the title row on top.
        int order = i - 1;
        return order < 0 ? childCount - 1 : order;
    }

    /**
     * No duplicate check; a callback added twice is called twice.
     */
    public void addStateCallback(HeaderStateCallback stateCallback) {
        stateCallbacks.add(stateCallback);
    }

    public interface HeaderStateCallback {
        void onExpand();

        void onCollapse();
    }

    /**
     * Scrolls the list back to the top when the header expands; collapsing needs no action.
     */
    public static class RecyclerViewStateCallback implements HeaderStateCallback {
        public final RecyclerView recyclerView;

        public RecyclerViewStateCallback(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onExpand() {
            recyclerView.smoothScrollToPosition(0);
        }

        @Override
        public void onCollapse() {

        }
    }

    /**
     * Toggles based on the current flag; the callbacks run right after the animation starts, not
     * after it ends.
     */
    public class HeaderClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (expanded) {
                userTriggered = true;
                clearSelection();
                for (HeaderStateCallback stateCallback : stateCallbacks) {
                    stateCallback.onCollapse();
                }
            } else {
                userTriggered = false;
                invalidateLayout();
                for (HeaderStateCallback stateCallback : stateCallbacks) {
                    stateCallback.onExpand();
                }
            }
        }
    }
}
