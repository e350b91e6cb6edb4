/*
 * Wires an app-supplied navigation menu view into the activity's DrawerLayout as the start-side
 * drawer and keeps the drawer, its toolbar toggle and the activity title in step. The constructor
 * asks the NavigationMenuProvider for the menu view and attaches it, then connects a
 * MyDrawerToggle that reacts to drawer slide, open and state events. setActiveItem resolves a tag
 * to a NavigationAction, picks the title to show and reports the selection back to the provider.
 * Three flags (drawerEnabled, swipeWhenDisabled, drawerDisabled) decide the lock mode and
 * indicator through updateDrawerLockMode, with disableDrawer overriding the other two.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.tooltip.TooltipManager;
import de.talnolor.tooltip.TooltipManagerFactory;
import de.talnolor.tracking.Webbug;

import java.util.Map;

public class NavigationDrawerManager implements MenuActionDelegate {

    public final ActionBarDrawerToggle drawerToggle;
    public final Map<String, Integer> titles;
    /**
     * Last title passed through setTitle; setActiveItem shows it in preference to the action's
     * title while the same tag stays active, and clears it when a different tag becomes active.
     */
    public String title;
    public DrawerLayout drawerLayout;
    public LinearLayout mainContainer;
    /**
     * Only matters while drawerEnabled is false: true keeps swipe-to-open unlocked even though the
     * toolbar indicator is hidden.
     */
    public boolean swipeWhenDisabled = true;
    /**
     * Once set by disableDrawer, no method of this class clears it, so updateDrawerLockMode
     * returns early and setTitle no longer touches the activity title.
     */
    public boolean drawerDisabled = false;
    public boolean drawerEnabled = true;
    public AppCompatActivity activity;
    public NavigationMenuProvider menuProvider;
    public View drawerView;
    /**
     * Tag of the selected entry; setActiveItem changes it only for tags that resolve to a
     * NavigationAction.
     */
    public String activeItem;
    public ViewNavigation navigationHandler;

    public NavigationDrawerManager(AppCompatActivity activity, ViewNavigation navigationHandler, NavigationMenuProvider menuProvider) {
        this.activity = activity;
        this.navigationHandler = navigationHandler;
        this.menuProvider = menuProvider;
        titles = SideDrawerBuilder.getTitles();
        activeItem = null;

        drawerLayout = activity.findViewById(R.id.drawer_layout);
        mainContainer = activity.findViewById(R.id.main_container);

        // Passing 0 as the close description leaves only the open description as a string
        // resource.
        drawerToggle = new MyDrawerToggle(activity, drawerLayout,
                R.string.haf_nav_descr_showdrawer,
                0);

        drawerLayout.addDrawerListener(drawerToggle);
        // The provider may return a view it created earlier that is still inside an old parent; a
        // View can have only one parent, so addView would throw unless it is detached first.
        drawerView = menuProvider.getNavigationMenu(activity, this);
        if (drawerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) drawerView.getParent()).removeView(drawerView);
        }
        // Width comes from the provider so the drawer is sized for the current window; the START
        // gravity is what makes DrawerLayout treat this child as the drawer.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
        drawerLayout.addView(drawerView, params);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (activeItem != null) {
            setTitle(getActiveTitle());
            setActiveItem(activeItem);
        }

        // Aligns the toggle icon with the drawer's current open or closed state after setup.
        drawerToggle.syncState();
    }

    @SuppressWarnings("ConstantConditions")
    public final String getActiveTitle() {
        int title = 0;
        Integer t = titles.get(activeItem);
        if (t != null) {
            title = t;
        }
        return title != 0 ? activity.getString(title) : "";
    }

    /**
     * Drawer listener that, besides the usual toggle behaviour, tracks openings, shows a tooltip
     * on the drawer list and redraws the list on state changes.
     */
    public static class MyDrawerToggle extends ActionBarDrawerToggle {

        public final Activity activity;
        public DrawerLayout drawerLayout;

        public MyDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
            this.drawerLayout = drawerLayout;
            this.activity = activity;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            Webbug.trackEvent("sidedrawer-displayed");
            // show the tooltip of drawer item.
            if (activity instanceof TooltipManagerFactory) {
                // Only activities that implement TooltipManagerFactory get the tooltip, and only
                // when their factory returns a manager.
                TooltipManager tooltipManager = ((TooltipManagerFactory) activity).create(activity.getWindow());
                if (tooltipManager != null) {
                    tooltipManager.addRecyclerTooltip(
                            activity.getString(R.string.haf_tooltip_sidedrawer_key),
                            (RecyclerView) drawerLayout.findViewById(R.id.drawer_list),
                            tooltipManager.getIntArray(),
                            new int[]{0},
                            0).showNext();
                }
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // Raises the drawer above sibling views on every slide step and lays them out again,
            // so it is drawn on top while moving.
            drawerLayout.bringChildToFront(drawerView);
            drawerLayout.requestLayout();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);
            // Redraw the drawer list whenever the drawer state changes.
            View listView = drawerLayout.findViewById(R.id.drawer_list);
            if (listView != null) {
                listView.invalidate();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    public void forceUpdate() {
        drawerToggle.syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only when the toggle consumed the item, e.g. the home/up button opening the
        // drawer; callers handle the item themselves otherwise.
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }

    public boolean isDrawerDisabled() {
        return drawerDisabled;
    }

    public void setSwipeWhenDisabled(boolean swipeWhenDisabled) {
        this.swipeWhenDisabled = swipeWhenDisabled;
        updateDrawerLockMode();
    }

    public void setDrawerEnabled(boolean drawerEnabled) {
        this.drawerEnabled = drawerEnabled;
        updateDrawerLockMode();
    }

    /**
     * Locks only the START drawer closed and hides the indicator, unlike updateDrawerLockMode,
     * which sets the lock mode for all edges.
     */
    public void disableDrawer() {
        drawerDisabled = true;
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    public final void updateDrawerLockMode() {
        // Does nothing once disableDrawer has run, so later flag changes cannot unlock a disabled
        // drawer.
        if (drawerLayout == null || drawerToggle == null || drawerDisabled) {
            return;
        }
        boolean iconEnabled = drawerEnabled;
        // Example: drawerEnabled=false, swipeWhenDisabled=true keeps swipe unlocked but hides the
        // icon; drawerEnabled=false, swipeWhenDisabled=false locks it closed.
        if (!drawerEnabled && !swipeWhenDisabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        drawerToggle.setDrawerIndicatorEnabled(iconEnabled);
    }

    /**
     * A tag that has no NavigationAction leaves activeItem unchanged but still picks a title and
     * still notifies the provider.
     */
    public void setActiveItem(String tag) {
        String title = "";
        NavigationAction action = NavigationActionProvider.getActionByTag(tag);
        if (action != null) {
            // A custom title belongs to the item it was set for, so it is dropped when switching
            // to another tag.
            if (!TextUtils.equals(tag, activeItem)) {
                this.title = null;
            }
            activeItem = tag;
            title = activity.getString(action.getTitle());
        }
        // Title priority: the stored custom title, then the action's title, then the app name
        // string.
        if (!TextUtils.isEmpty(this.title)) {
            // explicitly set custom title
            setTitle(this.title);
        } else if (title.length() > 0) {
            setTitle(title);
        } else {
            setTitle(activity.getResources().getString(R.string.haf_app_name_action));
        }

        // Reports the selection to the provider even when the tag did not resolve to an action.
        menuProvider.onItemSelected(activity, tag);
    }

    public void setTitle(String title) {
        // An empty title falls back to the title mapped to activeItem, which may itself be "".
        if (TextUtils.isEmpty(title)) {
            title = getActiveTitle();
        }
        this.title = title;
        // The title is stored even when the drawer is disabled, so it is kept without being shown.
        if (!drawerDisabled && activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void showMenu() {
        drawerLayout.openDrawer(drawerView);
    }

    @Override
    public void hideMenu() {
        closeDrawer();
    }

    public void closeDrawer() {
        // Guards the call so closing an already closed drawer does nothing.
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }
}
