/*
 * Screen whose view is a TabHostView and which hands menu handling to whichever tab is showing.
 * Tab definitions, the save-last-tab flag and the tab change listener are held in fields and
 * pushed into the TabHostView when onCreateView inflates it, so they are applied again whenever
 * the view is recreated. The two setters also push straight into a live tabHost. Calls that use
 * tabHost directly need onCreateView to have run first.
 */
package de.talnolor.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.TabDefinition;
import de.talnolor.ui.view.TabHostView;

import java.util.Arrays;
import java.util.List;

/**
 * A convenient adapter for {@link TalnolorView} with a {@link TabHostView}
 */
public class TabHostScreen extends TalnolorView {
    private final int layoutRes;
    private final TabHostView.TabStyle tabStyle;
    /**
     * Stays null if no definitions are given; Arrays.asList gives a fixed-size list backed by the
     * passed array.
     */
    private List<TabDefinition> tabDefinitions;
    private boolean saveLastTab = true;

    protected TabHostView tabHost;
    private TabHost.OnTabChangeListener onTabChangeListener;

    public TabHostScreen(TalnolorContext context, TalnolorView parentView, int layoutRes, TabHostView.TabStyle tabStyle) {
        super(context);
        this.layoutRes = layoutRes;
        this.tabStyle = tabStyle;
        addDefaultMenuActions();
        setBackScreen(parentView);
    }

    public TabHostScreen(TalnolorContext context, TalnolorView parentView, TabDefinition... tabDefinitions) {
        // Uses the default tab host layout with text tabs.
        this(context, parentView, R.layout.haf_view_tabhost, TabHostView.TabStyle.TEXT);
        if (tabDefinitions != null) {
            this.tabDefinitions = Arrays.asList(tabDefinitions);
        }
    }


    /**
     * Only stored: the tabs reach the TabHostView in onCreateView, so a call after the view exists
     * takes effect when the view is next created. A null array keeps the previous definitions.
     */
    protected void setTabDefinitions(TabDefinition... tabDefinitions) {
        if (tabDefinitions != null) {
            this.tabDefinitions = Arrays.asList(tabDefinitions);
        }
    }

    /**
     * Needs tabHost, which exists only after onCreateView.
     */
    public void showTab(String tag) {
        tabHost.setCurrentTabByTag(tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (TabHostView) inflater.inflate(layoutRes, container, false);
        tabHost.setup(tabStyle, getChildFragmentManager());
        // Only the tab host of the current screen becomes focusable in touch mode.
        tabHost.setFocusableInTouchMode(talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true) == this);
        tabHost.setTabDefinitions(tabDefinitions);
        tabHost.setSaveLastTab(saveLastTab);
        tabHost.setOnTabChangeListener(onTabChangeListener);
        return tabHost;
    }

    @Override
    public View getMyView() {
        return tabHost;
    }

    @Override
    public boolean onPrepareOptionsMenu(TalnolorContext talnolorContext, Menu menu) {
        // Menu preparation goes to the visible tab's view; before onCreateView, or with no tab
        // view, this screen's own handling applies.
        if (tabHost != null && tabHost.getCurrentTalnolorView() != null) {
            return tabHost.getCurrentTalnolorView().onPrepareOptionsMenu(talnolorContext, menu);
        } else {
            return super.onPrepareOptionsMenu(talnolorContext, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (tabHost != null && tabHost.getCurrentTalnolorView() != null) {
            return tabHost.getCurrentTalnolorView().onOptionsItemSelected(item);
        }
        { // default tabhost screen
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Kept so the next onCreateView applies it again; passing it to tabHost at once covers a view
     * that already exists.
     */
    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        onTabChangeListener = listener;
        if (tabHost != null) {
            tabHost.setOnTabChangeListener(listener);
        }
    }

    public void setSaveLastTab(boolean saveLastTab) {
        this.saveLastTab = saveLastTab;
        if (tabHost != null) {
            tabHost.setSaveLastTab(saveLastTab);
        }
    }
}
