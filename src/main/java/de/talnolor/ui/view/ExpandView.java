/*
 * Shows a header followed by either a collapsed or an expanded list of content views, built on
 * demand by an ExpandContentProvider. setContentProvider and rebuildViews drop cached views and
 * rebuild the header and content; setExpanded swaps the content and notifies listeners. Horizontal
 * dividers are inserted between content views according to three DividerMode settings, and all are
 * stripped and re-added on each content update. onMeasure keeps divider visibility in step with
 * the view each divider follows, and it can hide a trailing divider. The click listener always
 * goes to the header, and goes to content views only when clickEnabled is set.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that shows collapsed content if not expanded and
 * shows expanded content if expanded
 * also allows the user to click on the views for expansion
 */
public class ExpandView extends LinearLayout {
    /**
     * A tag object for dividers. Used to easy remove dividers.
     *
     * @see View#setTag(int, Object)
     */
    public static final int dividerTagKey = R.id.tag_divider;
    /**
     * Current header, kept at child index 0 while present; null when the provider supplies none.
     */
    public ViewGroup headerView;
    public ExpandContentProvider contentProvider;
    /**
     * Cached content lists; null means not built yet, so updateContent asks the provider again.
     * Both lists may be cached at once, and toggling back reuses the cached list.
     */
    public List<View> collapsedViews = null;
    public List<View> expandedViews = null;
    public boolean expanded = false;
    /**
     * Stored rather than applied to this layout itself; it is handed to the header and, when
     * clickEnabled is true, to every content view.
     */
    public OnClickListener clickListener = null;
    public boolean clickEnabled = false;
    /**
     * Defaults to NEVER; readAttributes overwrites all three from XML, where a missing attribute
     * maps to id 0, which is also NEVER.
     */
    public DividerMode titleDividerMode = DividerMode.NEVER;
    public DividerMode contentDividerMode = DividerMode.NEVER;
    public DividerMode lastDividerMode = DividerMode.NEVER;

    /**
     * The list of expand state listeners. All listeners will be notified when the expanded state changes.
     *
     * @see ExpandStateListener
     */
    public final List<ExpandStateListener> expandListeners = new ArrayList<>();

    public ExpandView(Context context) {
        super(context);
        init(null);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Rebuilds right away, so the provider must be ready to create views when it is passed in.
     */
    public void setContentProvider(ExpandContentProvider contentProvider) {
        this.contentProvider = contentProvider;
        rebuildViews();
    }

    /**
     * The older name of {@link #setContentProvider}.
     */
    public void provideNewViews(ViewProvider viewProvider) {
        setContentProvider(viewProvider);
    }

    /**
     * Does nothing until a provider is set. The header is refreshed first; the content views are
     * then removed and forgotten so that updateContent recreates them from the provider.
     */
    synchronized public void rebuildViews() {
        if (contentProvider == null) {
            return;
        }

        updateHeader();

        if (collapsedViews != null) {
            for (View view : collapsedViews) {
                removeView(view);
            }
        }
        collapsedViews = null;

        if (expandedViews != null) {
            for (View view : expandedViews) {
                removeView(view);
            }
        }
        expandedViews = null;

        updateContent();
    }

    /**
     * Clickability follows the header rather than this layout, which init marks as not clickable.
     */
    @Override
    public boolean isClickable() {
        return headerView != null && headerView.isClickable();
    }

    /**
     * The early return keeps listeners from being notified twice for the same state. Order
     * matters: the header is updated first, then the content swap, and listeners run last so they
     * see the new children.
     */
    synchronized public final void setExpanded(boolean state) {
        if (isExpanded() == state) {
            return;
        }
        expanded = state;

        if (headerView instanceof ExpandableView) {
            ((ExpandableView) headerView).setExpanded(state);
        }
        updateContent();

        for (ExpandStateListener expandListener : expandListeners) {
            expandListener.onExpandedChanged(this, state);
        }
    }

    /**
     * Shared by all constructors; attrs is null when the view is built from code.
     */
    public final void init(@Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        setClickable(false);
        readAttributes(attrs);
    }

    /**
     * Duplicates are detected with equals, so the same listener is notified once per change.
     */
    public void addExpandListener(ExpandStateListener listener) {
        if (!expandListeners.contains(listener)) {
            expandListeners.add(listener);
        }
    }

    /**
     * obtainStyledAttributes accepts null attrs, and all modes then fall back to 0. fromId throws
     * IllegalArgumentException for an integer outside 0 to 3, and the finally block still recycles
     * the array.
     */
    public final void readAttributes(@Nullable AttributeSet attrs) {
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ExpandView,
                0, 0);

        try {
            this.titleDividerMode = DividerMode.fromId(ta.getInteger(R.styleable.ExpandView_title_divider_mode, 0));
            this.contentDividerMode = DividerMode.fromId(ta.getInteger(R.styleable.ExpandView_content_divider_mode, 0));
            this.lastDividerMode = DividerMode.fromId(ta.getInteger(R.styleable.ExpandView_last_divider_mode, 0));
        } finally {
            ta.recycle();
        }
    }

    /**
     * Requires a non-null contentProvider. The provider is asked every time; a different instance
     * replaces the old header at index 0 and receives the current click listener, while returning
     * the same instance leaves the children untouched.
     */
    public final void updateHeader() {
        ViewGroup newHeader = contentProvider.createHeader(this);
        if (headerView == null || headerView != newHeader) {
            removeView(headerView);

            if (newHeader != null) {
                addView(newHeader, 0);
                if (clickListener != null) {
                    newHeader.setOnClickListener(clickListener);
                }
            }
        }
        headerView = newHeader;
    }

    /**
     * Lazily creates only the list needed for the current state, removes the other list's views,
     * and re-adds the visible list with fresh dividers.
     */
    public final void updateContent() {
        if (contentProvider == null) {
            return;
        }

        // All dividers go first, so repeated updates never pile up extra dividers.
        removeDividers();

        if (isExpanded()) {
            if (expandedViews == null) {
                expandedViews = contentProvider.createExpandedViews(this);
                // Fresh views from the provider carry no listener yet, so listeners are applied
                // right after creation.
                applyClickListeners();
            }

            if (collapsedViews != null) {
                for (View view : collapsedViews) {
                    removeView(view);
                }
            }
            addViewsWithDividers(expandedViews);
        } else {
            if (collapsedViews == null) {
                collapsedViews = contentProvider.createCollapsedViews(this);
                applyClickListeners();
            }

            if (expandedViews != null) {
                for (View view : expandedViews) {
                    removeView(view);
                }
            }
            addViewsWithDividers(collapsedViews);
        }
    }

    /**
     * Appends the given views after the existing children and places dividers around them.
     */
    public final void addViewsWithDividers(List<View> views) {
        // Driven by titleDividerMode, and it decides a single divider placed before the first
        // view; an empty list gets no leading divider.
        boolean showVerticalSep = shouldShowContentDivider();
        if (showVerticalSep && views.size() > 0) {
            addView(createDivider());
        }
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);

            // A view still attached elsewhere, including a view already in this layout, is
            // detached first, because Android's addView throws IllegalStateException for a view
            // that already has a parent.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }

            addView(v);

            // Reads as (title && not last) || last-mode. Example with 3 views: with only the
            // between mode active, dividers follow views 0 and 1; with the last mode active, a
            // divider follows each of the 3 views.
            if (shouldShowTitleDivider() && i < views.size() - 1 || shouldShowLastDivider()) {
                View divider = createDivider();
                // Lets onMeasure copy the visibility of this view onto its divider.
                divider.setTag(R.id.tag_divider_previous_view, v);
                addView(divider);
            }
        }
    }

    /**
     * Inflated without attaching, so the caller decides the position. The "divider" tag is what
     * removeDividers and onMeasure look for.
     */
    public final View createDivider() {
        View divider = LayoutInflater.from(getContext()).inflate(R.layout.haf_divider_horizontal, this, false);
        divider.setTag(dividerTagKey, "divider");
        return divider;
    }

    /**
     * remove earlier added dividers
     */
    public final void removeDividers() {
        // Matches are collected first because removing while indexing would shift later children
        // and skip some of them.
        List<View> dividers = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final Object tag = child.getTag(dividerTagKey);
            if ("divider".equals(tag)) {
                dividers.add(child);
            }
        }

        for (View divider : dividers) {
            removeView(divider);
        }
    }

    /**
     * apply an onClick listener to all configured views
     */
    public final void applyClickListeners() {
        // With clicks disabled, content views keep any listener they already have.
        if (!clickEnabled) return;
        if (collapsedViews != null) {
            for (int i = 0; i < collapsedViews.size(); i++) {
                collapsedViews.get(i).setOnClickListener(clickListener);
            }
        }
        if (expandedViews != null) {
            for (int i = 0; i < expandedViews.size(); i++) {
                expandedViews.get(i).setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Decided by titleDividerMode; controls the divider before the first content view.
     */
    public final boolean shouldShowContentDivider() {
        return titleDividerMode == DividerMode.ALLWAYS ||
                (titleDividerMode == DividerMode.EXPANDED_ONLY && isExpanded()) ||
                (titleDividerMode == DividerMode.COLLAPSED_ONLY && !isExpanded());
    }

    /**
     * Decided by contentDividerMode; controls dividers between neighbouring content views.
     */
    public final boolean shouldShowTitleDivider() {
        return contentDividerMode == DividerMode.ALLWAYS ||
                (contentDividerMode == DividerMode.EXPANDED_ONLY && isExpanded()) ||
                (contentDividerMode == DividerMode.COLLAPSED_ONLY && !isExpanded());
    }

    /**
     * Also read in onMeasure: when false, a divider that ends up as the last visible child is
     * hidden.
     */
    public final boolean shouldShowLastDivider() {
        return lastDividerMode == DividerMode.ALLWAYS ||
                (lastDividerMode == DividerMode.EXPANDED_ONLY && isExpanded()) ||
                (lastDividerMode == DividerMode.COLLAPSED_ONLY && !isExpanded());
    }

    public void toggleExpanded() {
        setExpanded(!isExpanded());
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
        applyClickListeners();
    }

    /**
     * Overridden so the listener lands on the header instead of making this whole layout
     * clickable.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
        if (headerView != null) {
            headerView.setOnClickListener(l);
        }
        applyClickListeners();
    }

    /**
     * Each divider setter rebuilds only when the mode actually changes, which recreates all
     * content views through the provider.
     */
    public void setContentDividerMode(DividerMode mode) {
        DividerMode oldMode = this.contentDividerMode;
        this.contentDividerMode = mode;
        if (oldMode != mode) {
            rebuildViews();
        }
    }

    public void setTitleDividerMode(DividerMode mode) {
        DividerMode oldMode = this.titleDividerMode;
        this.titleDividerMode = mode;
        if (oldMode != mode) {
            rebuildViews();
        }
    }

    public void setLastDividerMode(DividerMode mode) {
        DividerMode oldMode = this.lastDividerMode;
        this.lastDividerMode = mode;
        if (oldMode != mode) {
            rebuildViews();
        }
    }

    /**
     * Runs before every measure pass so that dividers follow any visibility changes of their views
     * made since the last layout.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            View prev = (View) child.getTag(R.id.tag_divider_previous_view);
            if (prev != null) {
                child.setVisibility(prev.getVisibility());
            }
        }

        if (!shouldShowLastDivider()) {
            // Scans from the end for the last visible child and stops there: if it is a divider it
            // is hidden, otherwise nothing changes.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    if (child.getTag(dividerTagKey) == "divider") {
                        child.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface ExpandStateListener {
        void onExpandedChanged(ExpandView view, boolean expanded);
    }

    /**
     * createHeader may return null, in which case the layout has no header and isClickable returns
     * false.
     */
    public interface ExpandContentProvider {
        @Nullable
        ViewGroup createHeader(@NonNull ViewGroup parent);

        List<View> createExpandedViews(@NonNull ViewGroup parent);

        List<View> createCollapsedViews(@NonNull ViewGroup parent);
    }

    /**
     * The older form of {@link ExpandContentProvider}: the title view is the header.
     */
    public interface ViewProvider extends ExpandContentProvider {
        ViewGroup getTitleView(ViewGroup parent);

        List<View> getCollapsedViews(ViewGroup parent);

        List<View> getExpandedViews(ViewGroup parent);

        /**
         * These defaults route the new provider methods to the older getters, so an old-style
         * provider only implements the three getters.
         */
        @Override
        default ViewGroup createHeader(@NonNull ViewGroup parent) {
            return getTitleView(parent);
        }

        @Override
        default List<View> createExpandedViews(@NonNull ViewGroup parent) {
            return getExpandedViews(parent);
        }

        @Override
        default List<View> createCollapsedViews(@NonNull ViewGroup parent) {
            return getCollapsedViews(parent);
        }
    }

    /**
     * Toggles the view, then looks for the button with id button_right_action inside the clicked
     * view; findViewById yields null when there is no such child, and bindButton receives that
     * null.
     */
    public static abstract class ExpandToggleClickListener implements OnClickListener {

        public ExpandView expandView;

        public ExpandToggleClickListener(ExpandView expandView) {
            this.expandView = expandView;
        }

        @Override
        public void onClick(View v) {
            expandView.toggleExpanded();
            View expandButton = v.findViewById(R.id.button_right_action);
            bindButton(expandButton, expandView, expandView.isExpanded());
        }

        public abstract void bindButton(View button, ExpandView view, boolean isExpanded);
    }

    /**
     * The older form of {@link ExpandToggleClickListener}: the clicked view itself is handed on
     * as the title view.
     */
    public static abstract class ExpandToggleListener implements OnClickListener {

        public final ExpandView toggledView;

        public ExpandToggleListener(ExpandView toggledView) {
            this.toggledView = toggledView;
        }

        @Override
        public void onClick(View v) {
            // Toggles first, so updateTitleView receives the new state.
            toggledView.toggleExpanded();
            updateTitleView(v, toggledView, toggledView.isExpanded());
        }

        public abstract void updateTitleView(View v, ExpandView expandView, boolean expanded);
    }

    /**
     * Ids match the integers read from the divider XML attributes.
     */
    public enum DividerMode {
        /**
         * No divider will be added to the views
         */
        NEVER(0),
        /**
         * A divider will be added on each of the views
         */
        ALLWAYS(1),
        /**
         * A divider is only added if this view is expanded
         */
        EXPANDED_ONLY(2),
        /**
         * A divider is only added if this view is collapsed
         */
        COLLAPSED_ONLY(3);

        public final int id;

        DividerMode(int id) {
            this.id = id;
        }

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static DividerMode[] all() {
            return new DividerMode[]{
                    NEVER,
                    ALLWAYS,
                    EXPANDED_ONLY,
                    COLLAPSED_ONLY,
            };
        }

        /**
         * Linear search over the four modes; any other id throws.
         */
        public static DividerMode fromId(int id) {
            for (DividerMode m : values()) {
                if (m.getId() == id) return m;
            }
            throw new IllegalArgumentException("Invalid DividerMode! ID was " + id);
        }

        public int getId() {
            return id;
        }
    }
}
