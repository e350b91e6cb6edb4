package de.talnolor.app.tablet;

import androidx.annotation.MainThread;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorBaseApp;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorTabletMapManager;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.screen.ExpandingMapScreen;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.utils.ViewUtils;

import java.util.Stack;

/**
 * Handles view changes on tablets, where a content column is shown beside the map.
 */
public class TabletViewChangeHandler {
    /**
     * Activity that uses us
     */
    private final AppCompatActivity activity;

    /**
     * {@link TalnolorViewNavigation} that uses us
     */
    private final TalnolorViewNavigation navigation;

    /**
     * The currently managed instance of the {@link TalnolorTabletMapManager}.
     */
    private final TalnolorTabletMapManager tabletMapManager;

    /**
     * Used to store the current state of the layout handling
     */
    protected boolean isContentMaximized = false;

    protected View contentView;

    protected FrameLayout tabletContentContainer;

    /**
     * Publish a way how we can always keep the tablet map removed, even on layout changes.
     */
    protected boolean keepMapRemoved = false;

    /**
     * Indicates if an alternate view is currently displayed
     */
    protected boolean isAlternateViewVisible = false;

    /**
     * Instance in case we had to replace the map with a different view
     */
    protected TalnolorView tabletMapReplacement = null;

    /**
     * Map screen that currently replaces the tablet map
     */
    protected BasicMapScreen mapReplacingTabletMap;

    /**
     * Package-private; instances come from TabletViewChangeHandlerFactory.
     */
    TabletViewChangeHandler(AppCompatActivity activity, TalnolorViewNavigation navigation, TalnolorTabletMapManager tabletMapManager) {
        this.activity = activity;
        this.navigation = navigation;
        this.tabletMapManager = tabletMapManager;
    }

    public void setContentView(final View contentView) {
        this.contentView = contentView;
        // The layout must contain this container. updateContentLayout uses it without a null check
        // whenever contentView is set.
        tabletContentContainer = (FrameLayout) contentView.findViewById(R.id.content_field_view1);
    }

    public boolean isContentMaximized() {
        return isContentMaximized;
    }

    /**
     * Delegates only while the replacing map fragment is attached; otherwise returns false.
     */
    public boolean handleOptionsItemSelectedOnMapReplacement(MenuItem item) {
        return mapReplacingTabletMap != null && mapReplacingTabletMap.isAdded() &&
                mapReplacingTabletMap.onOptionsItemSelected(item);
    }

    public void prepareOptionsMenuOnTabletMapReplacement(TalnolorContext hc, Menu menu) {
        if (mapReplacingTabletMap != null && mapReplacingTabletMap.isAdded()) {
            mapReplacingTabletMap.onPrepareOptionsMenu(hc, menu);
        }
    }

    public BasicMapScreen getMapReplacingTabletMap() {
        return mapReplacingTabletMap;
    }

    public void setKeepMapRemoved(boolean b) {
        keepMapRemoved = b;
    }

    /**
     * React on a back navigation click on tablet devices
     */
    public void handleTabletUpButton() {
        // Uses instantly = false, so no fragment transaction happens here. Only the replacement
        // state is reset and map padding updates are enabled again.
        if (tabletMapReplacement != null) {
            // Back action when map was replaced by an alternate map fragment
            restoreTabletMap(false);
        }
    }

    /**
     * Returns silently while the activity is finishing or destroyed. The current stack must not be
     * empty: peek() throws EmptyStackException on an empty Stack.
     */
    public void changeViewOnTablets(final int selectedTab) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (activity instanceof TalnolorBaseApp && !((TalnolorBaseApp) activity).contentSetUp) {
            throw new RuntimeException("Content view was not initialized!");
        }

        final Stack<TalnolorView> currentStack = navigation.getStackByName(navigation.getCurrentStack());
        final TalnolorView currentView = currentStack.peek();
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.disallowAddToBackStack();

        /*
         * isChangingViewStructure notes that the transaction already holds a change of the map container, so the
         * tablet map is not put back below.
         */
        boolean isChangingViewStructure = false;
        boolean mapIsReplacing = false;

        // Shows content that is not a map, or the column is maximized. The tablet map goes back
        // into its container unless the livemap stack is shown, it is already there, none exists,
        // or an alternate view is visible.
        if (!(currentView instanceof BasicMapScreen) || isContentMaximized) {
            // Stacks with maximized view - everything except maps & liveMap
            if (!"livemap".equals(navigation.getCurrentStack())
                    && fragmentManager.findFragmentById(R.id.content_field_map) != tabletMapManager.getBasicTabletMap()
                    && tabletMapManager.getBasicTabletMap() != null
                    && !isAlternateViewVisible) {
                // Put the tablet map back into its container
                mapReplacingTabletMap = null;
                transaction.replace(R.id.content_field_map, tabletMapManager.getBasicTabletMap());
                isChangingViewStructure = true;
            }
        }
        else {
            // The first map screen ever shown becomes the tablet map itself.
            if (tabletMapManager.getBasicTabletMap() == null) {
                tabletMapManager.setBasicTabletMap((BasicMapScreen) currentView);
                // First map
                transaction.replace(R.id.content_field_map, tabletMapManager.getBasicTabletMap());
            }
            else {
                // AND there is already a map up in the view. So lets replace that instead
                if (currentView.isAdded()) {
                    // Remove view from other container and reattach later
                    transaction.remove(currentView);
                    // Commits the removal synchronously so the fragment is detached before the
                    // replace below adds it to the map container. The queued replace then runs in
                    // a fresh transaction.
                    transaction.commitNowAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                    transaction = fragmentManager.beginTransaction();
                }
                // Set the next fragment on top of the stack for now
                mapReplacingTabletMap = (BasicMapScreen) currentStack.pop();
                // pop() removes currentView, which now lives in the map container. The content
                // column then shows the view below it.
                transaction.replace(R.id.content_field_map, currentView);

                // When the stack is now empty the current view is left unchanged, and the column
                // is hidden further down.
                if (!currentStack.isEmpty()) {
                    final TalnolorView nextView = currentStack.peek();
                    navigation.setCurrent(nextView, selectedTab);
                }
                isChangingViewStructure = true;
            }
            // Skips the tablet map update at the end, because a different map screen now fills the
            // container.
            mapIsReplacing = true;
        }

        // findFragmentById sees committed state only, not the replaces queued in this transaction.
        // isChangingViewStructure prevents a second replace of the container.
        if (mapReplacingTabletMap != null
                && fragmentManager.findFragmentById(R.id.content_field_map) == null) {
            // map was temporarily replaced but the currentView was no map, so put
            // stored map on top
            transaction.replace(R.id.content_field_map, mapReplacingTabletMap);
            isChangingViewStructure = true;
        }

        // Puts the tablet map back into an empty container, zoomed to the configured region.
        // Skipped when a replace is already queued or keepMapRemoved is set.
        if (tabletMapManager.getBasicTabletMap() != null
                && fragmentManager.findFragmentById(R.id.content_field_map) == null
                && !isChangingViewStructure
                && !keepMapRemoved) {
            tabletMapManager.getBasicTabletMap().zoomOnConfiguredRegion();
            transaction.replace(R.id.content_field_map, tabletMapManager.getBasicTabletMap());
        }

        // Allowing state loss lets this run after onSaveInstanceState. Executing at once makes
        // isAdded and findFragmentById reflect the result for the steps below and for later calls.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        // An empty stack disables expanding.
        if (tabletMapManager.getBasicTabletMap() instanceof ExpandingMapScreen) {
            // can only zoom up when connection request screen is visible
            boolean enableZoom = !currentStack.isEmpty() && (Object) currentStack.peek() instanceof ConnectionRequestScreen;
            ((ExpandingMapScreen) tabletMapManager.getBasicTabletMap()).setExpandingEnabled(enableZoom);
        }

        if (!mapIsReplacing) {
            tabletMapManager.requestTabletMapUpdate();
        }

        // Hides the content column when the stack is empty.
        ViewUtils.setVisibility(tabletContentContainer, currentStack.size() > 0);
        updateContentLayout();
    }

    /**
     * Toggle if information column (leftHandView) is displayed
     */
    @MainThread
    public void toggleMaximizedTabletContent() {
        // The flag flips even without a content view; the layout catches up on the next
        // updateContentLayout.
        isContentMaximized = !isContentMaximized;

        // Content view may not be set, we do not have to crash if it is missing
        if (contentView != null) {
            // Fragments change only while the container shows the tablet map. If it is replaced,
            // only the column width and container visibility change.
            if (activity.getSupportFragmentManager().findFragmentById(R.id.content_field_map) == tabletMapManager.getBasicTabletMap()) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.disallowAddToBackStack();
                BasicMapScreen map = tabletMapManager.getBasicTabletMap();

                // Maximizing, or a detached map, replaces the container with the tablet map.
                // Un-maximizing while the map is attached removes it.
                if (isContentMaximized || map == null || !map.isAdded()) {
                    if (map != null) {
                        fragmentTransaction.replace(R.id.content_field_map, map);
                    }
                }
                else {
                    fragmentTransaction.remove(map);
                }

                fragmentTransaction.commitAllowingStateLoss();
                activity.getSupportFragmentManager().executePendingTransactions();
            }

            updateContentLayout();
        }
    }

    /**
     * Update the width of the tablet information column and the visibility of the map container.
     */
    private void updateContentLayout() {
        if (contentView != null) {
            ViewGroup.LayoutParams layoutParams = tabletContentContainer.getLayoutParams();
            // When maximized the column fills the parent and the map container is hidden;
            // otherwise the column takes the fixed dimension width.
            layoutParams.width = isContentMaximized ? ViewGroup.LayoutParams.MATCH_PARENT : activity.getResources()
                    .getDimensionPixelSize(de.talnolor.common.R.dimen.haf_tablet_content_column_width);
            tabletContentContainer.setLayoutParams(layoutParams);
            ViewUtils.setVisibility(contentView.findViewById(R.id.content_field_map), !isContentMaximized);
        }
    }

    /**
     * Saves a screen which can be set as new map fragment
     */
    public void replaceTabletMap(TalnolorView screen) {
        // The commit is asynchronous, but the flags below are set at once. isMapReplaced therefore
        // reports true before the transaction has run.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.disallowAddToBackStack();
        transaction.replace(R.id.content_field_map, screen);
        transaction.commitAllowingStateLoss();

        tabletMapReplacement = screen;
        isAlternateViewVisible = true;
    }

    /**
     * True if we are in the state that the map fragment container no longer shows the actual tablet map. This can
     * represent two states: 1. No actual map screen but an alternate map fragment is visible 2. No map fragment is
     * visible at the moment at all
     *
     * @return True if we are in the state that the map fragment container no longer shows the actual tablet map
     */
    public boolean isMapReplaced() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Also true when the container is empty, or holds anything other than the tablet map.
        return isAlternateViewVisible ||
                fragmentManager.findFragmentById(R.id.content_field_map) != tabletMapManager.getBasicTabletMap();
    }

    /**
     * Restores the current tablet map by drawing it again
     */
    public boolean restoreTabletMap(boolean instantly) {
        // Returns false if nothing was replaced. Both flags are cleared before the null check, so
        // a missing tablet map still ends the replaced state.
        if (!isAlternateViewVisible) {
            return false;
        }
        isAlternateViewVisible = false;
        tabletMapReplacement = null;
        if (tabletMapManager.getBasicTabletMap() == null) {
            return false;
        }

        // With instantly false the map is not put back here. changeViewOnTablets does that once
        // isAlternateViewVisible is false.
        if (instantly) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.disallowAddToBackStack();
            transaction.replace(R.id.content_field_map, tabletMapManager.getBasicTabletMap());
            transaction.commitAllowingStateLoss();
        }
        tabletMapManager.getBasicTabletMap().enableMapPaddingUpdates(true);
        return true;
    }

    /**
     * This method controls which stacks collapse the map and expand the content view fragment.
     */
    public boolean maximizeTabletContentForStack(String stackName) {
        // Exact, case-sensitive names; a null stackName throws NullPointerException.
        return stackName.equals("impres") || stackName.equals("contact") || stackName.equals("faq") ||
                stackName.equals("ontime") || stackName.equals("favorites") || stackName.equals("settings") ||
                stackName.equals("info") || stackName.equals("privacy");
    }
}
