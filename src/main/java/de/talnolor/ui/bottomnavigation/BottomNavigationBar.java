/*
 * Lays out a horizontal row of equally weighted tabs, one per entry of an observed LiveData list,
 * and tracks the selected tab by its entry tag. The list is observed only while the bar is
 * attached to a window, and each non-empty list rebuilds the tabs and reapplies the active tag.
 * Clicks and selectTag both go through updateSelection, which maps tags to indices and toggles the
 * tabs. It tells the TabSelectedListener only for clicks.
 */
package de.talnolor.ui.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A Bottom navigation bar
 */
public class BottomNavigationBar extends LinearLayout {
    public static final Interpolator DEFAULT_INTERPOLATOR = new LinearOutSlowInInterpolator();
    /**
     * Bound to populateTabs in the constructor and registered on entries only while attached, so
     * it must come off the old LiveData before entries is replaced.
     */
    public final Observer<List<NavigationMenuEntry>> entriesObserver;
    public int animationDuration;
    public boolean activeAnimation;
    public TabSelectedListener tabSelectedListener;
    /**
     * Tag of the last selection made through updateSelection; it is cleared when a requested tag
     * is not found.
     */
    public String selectedTag;
    /**
     * While external is true and this is non-null, getActiveTag returns it and updateSelection
     * highlights its tab instead of the chosen one.
     */
    public String externalTag;

    public boolean animating;
    public LiveData<List<NavigationMenuEntry>> entries;
    /**
     * Built in the same order as entries.getValue(), so an index from indexOfTag also addresses
     * the matching tab.
     */
    public ArrayList<BottomNavigationTab> tabs;
    public boolean external;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    /**
     * The observer is swapped only while attached; a detached bar registers on the new list later,
     * in onAttachedToWindow.
     */
    private void updateEntries(LiveData<List<NavigationMenuEntry>> entries) {
        if (isAttachedToWindow() && this.entries != null)
            this.entries.removeObserver(entriesObserver);
        this.entries = entries;
        if (isAttachedToWindow())
            this.entries.observeForever(entriesObserver);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        entriesObserver = this::populateTabs;
        tabs = new ArrayList<>();
        this.animationDuration = 200;
        this.animating = false;
        this.external = false;
        setupLayout();
        TypedArray ta =
                getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BottomNavigationBar, 0, 0);

        // Tabs animate selection changes unless the activeAnimation attribute is false.
        this.activeAnimation = ta.getBoolean(R.styleable.BottomNavigationBar_activeAnimation, true);
        setAnimationDuration(animationDuration);
        ta.recycle();
    }

    /**
     * Only tabs added by addTab get this listener, so the cast holds; a click always notifies,
     * with muted false.
     */
    private void onTabClicked(View view) {
        BottomNavigationTab tab = (BottomNavigationTab) view;
        updateSelection(tab.getEntry().getTag(), true, false);
    }

    public final void populateTabs(List<NavigationMenuEntry> entries) {
        tabs.clear();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        // Views are removed only once a non-empty list arrives; each entry then gets a new
        // FixedBottomNavigationTab, in list order.
        removeAllViews();
        for (NavigationMenuEntry entry : entries) {
            addTab(new FixedBottomNavigationTab(getContext()), entry);
        }
        // The new tabs start unselected, so the active tag is applied again without notifying the
        // listener.
        if (!tabs.isEmpty()) {
            updateSelection(getActiveTag(), false, false);
        }
    }

    /**
     * For example, with external true, externalTag "b" and selectedTag "a" this returns "b"; with
     * externalTag null it returns "a".
     */
    public final String getActiveTag() {
        return external && externalTag != null ? externalTag : selectedTag;
    }

    /**
     * Returns the first index whose tag equals tag, or -1 if none matches or the list has no
     * value; tag must be non-null and entries must be set.
     */
    public final int indexOfTag(String tag) {
        List<NavigationMenuEntry> entries = this.entries.getValue();
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                if (tag.equals(entries.get(i).getTag())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void setupLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.haf_bottom_navigation_height))));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void selectTag(String tag) {
        if (tag == null) {
            return;
        }
        updateSelection(tag, false, true);
    }

    /**
     * The previous tab is deselected first, even if newTag then proves null or unknown. For
     * example, choosing "c" at index 2 after "a" at index 0 deselects tab 0, selects tab 2 and,
     * with notify, reports indices 0 and 2.
     */
    public final void updateSelection(String newTag, boolean notify, boolean muted) {
        int previousIndex = -1;
        if (selectedTag != null) {
            previousIndex = indexOfTag(selectedTag);
            if (previousIndex != -1)
                tabs.get(previousIndex).deselect(activeAnimation, animationDuration);
        }
        if (newTag == null) {
            return;
        }
        int currentIndex = indexOfTag(newTag);
        if (currentIndex < 0) {
            selectedTag = null;
            return;
        }
        // In external mode the externalTag's tab is highlighted, yet selectedTag still records
        // newTag below.
        if (!external) {
            tabs.get(currentIndex).select(activeAnimation, animationDuration);
        } else {
            if (externalTag != null) {
                int externalIndex = indexOfTag(externalTag);
                if (externalIndex >= 0) {
                    tabs.get(externalIndex).select(activeAnimation, animationDuration);
                }
            }
        }
        selectedTag = newTag;
        if (notify) {
            notifyTabListener(previousIndex, currentIndex, muted);
        }
    }

    /**
     * Muted calls report onTabSelected only. An unchanged index means onTabReselected. Otherwise
     * onTabSelected fires for the new tag, then onTabUnselected for the old one if there was one.
     */
    public final void notifyTabListener(int previousIndex, int currentIndex, boolean muted) {
        List<NavigationMenuEntry> entries = this.entries.getValue();
        if (tabSelectedListener != null && entries != null) {
            String newTag = entries.get(currentIndex).getTag();
            if (muted) {
                tabSelectedListener.onTabSelected(getContext(), newTag);
            } else if (previousIndex == currentIndex) {
                tabSelectedListener.onTabReselected(getContext(), newTag);
            } else {
                tabSelectedListener.onTabSelected(getContext(), newTag);
                if (previousIndex != -1) {
                    tabSelectedListener.onTabUnselected(getContext(), entries.get(previousIndex).getTag());
                }
            }
        }
    }

    public final void addTab(BottomNavigationTab tab, NavigationMenuEntry entry) {
        // Weight 1 in the horizontal row gives every tab an equal share of the width.
        tab.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tab.bind(entry);

        tab.setOnClickListener(this::onTabClicked);

        tabs.add(tab);
        addView(tab);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the list already holds a value, LiveData delivers it at once and the tabs are
        // rebuilt.
        if (entries != null) {
            entries.observeForever(entriesObserver);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (entries != null) {
            entries.removeObserver(entriesObserver);
        }
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setEntries(LiveData<List<NavigationMenuEntry>> entries) {
        AppUtils.runOnUiThread(() -> updateEntries(entries));
    }

    /**
     * Only stores the values; the tabs change at the next updateSelection.
     */
    public void setExternal(boolean external, String externalTag) {
        this.external = external;
        this.externalTag = externalTag;
    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    public interface TabSelectedListener {
        void onTabSelected(Context context, String tag);

        void onTabReselected(Context context, String tag);

        void onTabUnselected(Context context, String tag);
    }
}
