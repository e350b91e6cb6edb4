/*
 * Abstract home card that shows tabs supplied by a subclass in a pager. The pager is set up only
 * after init has stored the navigator and home screen and collected entries from createTabs, and
 * attachFragmentManager has stored the fragment manager. They can run in either order, because
 * each one calls setupTabHost, which does nothing until both fragmentManager and tabs are set.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.ui.NavigationEntry;
import de.talnolor.ui.view.TabbedViewPagerHelper;

import java.util.List;

/**
 * Base abstract module view with tabs
 * Extend this view and implement createTabs() to have a basic layout, including a TabHost
 */
public abstract class HomeModuleTabsView extends HomeModuleView implements FragmentAttachListener {
    public ViewNavigation navigator;
    public HomeScreen homeScreen;
    public FragmentManager fragmentManager;
    public List<NavigationEntry> tabs;

    public HomeModuleTabsView(Context context) {
        this(context, null);
    }

    public HomeModuleTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation happens in the constructor, so layoutView exists before init or
        // attachFragmentManager reach setupTabHost.
        initLayout();
    }

    public void init(ViewNavigation navigator, HomeScreen screen) {
        this.navigator = navigator;
        this.homeScreen = screen;

        tabs = createTabs();

        setupTabHost();
    }

    @Override
    public void attachFragmentManager(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.fragmentManager = fragmentManager;
        setupTabHost();
    }

    /**
     * Implement to return the TabEntries
     */
    public abstract List<NavigationEntry> createTabs();

    /**
     * inflates the layout
     */
    public final void initLayout() {
        inflateLayout(R.layout.haf_view_home_module_tabs);
    }

    public List<NavigationEntry> getTabs() {
        return tabs;
    }

    /**
     * Initialize the pager
     */
    public void setupTabHost() {
        // A new helper is created on every call, even when the check below skips setup.
        TabbedViewPagerHelper tabsHelper = new TabbedViewPagerHelper(homeScreen, TabbedViewPagerHelper.TabStyle.TEXT);

        // Whichever of init and attachFragmentManager runs second performs the setup, and calling
        // either one again repeats setup on the same pager.
        if (fragmentManager != null && tabs != null) {
            tabsHelper.setScrollable(true);
            tabsHelper.setup(layoutView, R.id.home_module_tabs_pager, tabs);
        }
    }

    /**
     * Possible positions for tabs
     */
    public enum TabPosition {
        TAB_0,
        TAB_1,
        TAB_2,
        TAB_3,
        TAB_4;

        /**
         * Returns a new array of the five positions in declaration order.
         */
        public static TabPosition[] all() {
            return new TabPosition[]{TAB_0, TAB_1, TAB_2, TAB_3, TAB_4};
        }
    }
}
