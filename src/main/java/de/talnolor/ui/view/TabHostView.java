/*
 * Tab host that builds its tabs from a list of TabDefinition objects, adding each one to a
 * TabHostAdapter tied to a ViewPager found in its own layout. setup(style, fragmentManager) must
 * run before setTabDefinitions, because populateTabs reads the tab style and adds every tab
 * through the adapter that setup creates. The selected tab's tag is stored in the "tabhost"
 * storage map under a key built from every tab's tag, written on saveSelectedTab and on detach,
 * and read back when the definitions are set. changeFragmentManager rebuilds the adapter and the
 * tabs while keeping the selected index.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.ui.TabDefinition;
import de.talnolor.ui.adapter.TabHostAdapter;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class TabHostView extends TabHost {
    /**
     * ICON gives icon-only indicators, and TEXT gives a label without an icon. HOME_MODULE and
     * CUSTOM both give a label with an icon, HOME_MODULE in its own layout and CUSTOM in the text
     * layout.
     */
    public enum TabStyle {TEXT, ICON, CUSTOM, HOME_MODULE}

    private TabStyle tabStyle;
    /**
     * When true, the tab strip is hidden while the adapter holds at most one tab.
     */
    private boolean hideSingleTabTitle = true;
    private TabHostAdapter adapter;
    private OnTabChangeListener tabChangeListener;
    private ViewPager viewPager;
    private List<TabDefinition> tabDefinitions;
    /**
     * Controls both restoring in setTabDefinitions and writing in saveSelectedTab.
     */
    private boolean saveLastTab = true;

    public TabHostView(Context context) {
        super(context);
    }

    public TabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabDefinitions(List<TabDefinition> tabDefinitions) {
        // A null list is ignored, keeping any previous definitions and tabs.
        if (tabDefinitions == null) {
            return;
        }
        this.tabDefinitions = tabDefinitions;
        // Tabs must exist before the stored tag is applied, or setCurrentTabByTag finds no match.
        populateTabs();
        if (saveLastTab) {
            MapStorage storage = StorageFactory.getMap("tabhost");
            // Because the key lists every tag, a stored choice is reused only for the same tags in
            // the same order.
            if (storage.containsKey(tabStateKey())) {
                String tag = storage.get(tabStateKey());
                setCurrentTabByTag(tag);
            }
        }
        // hide tabwidget if only one tab exists
        ViewUtils.setVisibility(getTabWidget(), adapter.getCount() > 1 || !shouldHideSingleTabTitle());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * @return true if the view should not display the label if the tabhost has only one tab,
     * otherwise false
     */
    protected boolean shouldHideSingleTabTitle() {
        return hideSingleTabTitle;
    }

    /**
     * If enabled, the view will not display the label if there are only one tab.
     *
     * @param hide true to disable the label, false to be visible in any case.
     */
    protected void setShouldHideSingleTabTitle(boolean hide) {
        this.hideSingleTabTitle = hide;
    }

    public void setup(TabStyle style, FragmentManager fragmentManager) {
        // TabHost.setup() has to come first so that the tab widget and content views exist before
        // tabs are cleared and added again.
        super.setup();
        tabStyle = style;
        resetAdapter(fragmentManager);
    }

    private void resetAdapter(FragmentManager fragmentManager) {
        initViewPager();
        // A new adapter is made on every call, so tabs added through the old adapter must be added
        // again by populateTabs.
        adapter = new TabHostAdapter(fragmentManager, this, viewPager);
        clearAllTabs();
        // Hands the listener kept in tabChangeListener to the new adapter, so it survives an
        // adapter change.
        setOnTabChangeListener(tabChangeListener);
    }

    private void initViewPager() {
        // Runs only once: after the pager's id is replaced below, a second lookup of R.id.tabpager
        // would no longer find it, so the field stays its only reference.
        if (viewPager != null) {
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.tabpager);
        if (viewPager != null) {
            viewPager.setId(ViewUtils.generateViewId());
        }
    }

    /**
     * Changes the {@link FragmentManager} used by this TabHostView and rebuilds the tabs.
     *
     * @param fragmentManager the new FragmentManager to be used
     */
    public void changeFragmentManager(FragmentManager fragmentManager) {
        // Read before resetAdapter, because clearAllTabs discards the current selection.
        int currentTab = getCurrentTab();
        resetAdapter(fragmentManager);
        populateTabs();
        setCurrentTab(currentTab);
        adapter.readdCurrentTabFragment();
    }

    // storage key built from the tags of all tabs
    private String tabStateKey() {
        // Tags "map" and "list" give the key "tab|map|list".
        String result = "tab";
        for (int i = 0; i < tabDefinitions.size(); i++) {
            result += "|" + tabDefinitions.get(i).getTag();
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Saves the tab whenever the view leaves the window, so the next setTabDefinitions with
        // the same tags can restore it.
        saveSelectedTab();
    }

    private void populateTabs() {
        // One-based tab position, used in each indicator's spoken content description.
        int n = 1;
        TabWidget tabWidget = getTabWidget();
        // Clears old indicators so rebuilding after changeFragmentManager does not duplicate them.
        tabWidget.removeAllViews();
        for (TabDefinition def : tabDefinitions) {
            TabHost.TabSpec spec;
            if (tabStyle == TabStyle.ICON) {
                spec = newTabSpec(def.getTag()).setIndicator(buildIndicator(def.getLabelResID(),
                        def.getDrawableResID(), n));
            } else if (tabStyle == TabStyle.TEXT) {
                spec = newTabSpec(def.getTag()).setIndicator(
                        buildIndicator(def.getLabelResID(), 0,
                                de.talnolor.android.R.layout.haf_tabhost_indicator_text, n));
            } else if (tabStyle == TabStyle.HOME_MODULE) {
                spec = newTabSpec(def.getTag()).setIndicator(
                        buildIndicator(def.getLabelResID(), def.getDrawableResID(),
                                de.talnolor.android.R.layout.haf_tabhost_indicator_home_module, n));
            } else {
                spec = newTabSpec(def.getTag()).setIndicator(
                        buildIndicator(def.getLabelResID(), def.getDrawableResID(),
                                de.talnolor.android.R.layout.haf_tabhost_indicator_text, n));
            }

            // Each tab gets its own empty Bundle as fragment arguments.
            adapter.addTab(spec, def.getFragment(), new Bundle());
            n++;
        }

        // Runs after all tabs are added, so every indicator now in the widget is checked.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View v = tabWidget.getChildAt(i);
            TextView tv = (TextView) v.findViewById(android.R.id.title);
            if (tv != null) {
                // only do this for the textview and not the imageview
                v.setBackgroundResource(de.talnolor.android.R.drawable.haf_bg_tab);
            }
        }
    }

    /**
     * Inflates the label layout using the tab strip as parent for layout parameters, without
     * attaching it, since the tab host adds the indicator itself. An iconId of 0, as TEXT passes,
     * leaves the label without a drawable. For the second of three tabs, the content description
     * is formatted from the label text, 2 and 3.
     */
    protected View buildIndicator(int labelId, int iconId, @LayoutRes int view, int position) {
        View indicator;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        TextView label = (TextView) inflater.inflate(
                view,
                (ViewGroup) findViewById(android.R.id.tabs),
                false
        );

        label.setText(labelId);

        String contentDescription = getResources().getString(R.string.haf_descr_tabhostview_tabdescription, getContext().getString(labelId), position, tabDefinitions.size());
        label.setContentDescription(contentDescription);

        if (iconId != 0) {
            label.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(getContext(), iconId),
                    null, null, null);
        }
        indicator = label;
        return indicator;
    }

    /**
     * Icon-only indicator: the label resource is used only in the content description, never
     * shown.
     */
    protected View buildIndicator(int labelId, int iconId, int n) {
        ImageView icon = (ImageView) LayoutInflater.from(getContext()).inflate(
                de.talnolor.android.R.layout.haf_tabhost_indicator_icon,
                (ViewGroup) findViewById(android.R.id.tabs), false);
        icon.setImageResource(iconId);

        String contentDescription = getResources().getString(R.string.haf_descr_tabhostview_tabdescription, getContext().getString(labelId), n, tabDefinitions.size());
        icon.setContentDescription(contentDescription);

        return icon;
    }

    /**
     * Gets the TalnolorView associated with the tag returned by {@link TabHost#getCurrentTabTag()}
     *
     * @return the TalnolorView of the current tab, or null if no tab definition matches
     */
    public TalnolorView getCurrentTalnolorView() {
        // Compares each definition's tag with the current tab tag and returns the first match.
        for (int i = 0; i < tabDefinitions.size(); i++) {
            if (tabDefinitions.get(i).getTag().equals(getCurrentTabTag())) {
                return tabDefinitions.get(i).getTalnolorView();
            }
        }
        return null;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        // Kept even while no adapter exists, so resetAdapter can pass it to the next adapter.
        tabChangeListener = listener;
        if (adapter != null) {
            adapter.setOnTabChangeListener(tabChangeListener);
        }
    }

    @Nullable
    public List<TabDefinition> getTabDefinitions() {
        return tabDefinitions;
    }

    public void setSaveLastTab(boolean saveLastTab) {
        this.saveLastTab = saveLastTab;
    }

    public void saveSelectedTab() {
        MapStorage storage = StorageFactory.getMap("tabhost");
        // Nothing is written when saving is off or no tab is selected.
        if (saveLastTab && getCurrentTabTag() != null) {
            storage.put(tabStateKey(), getCurrentTabTag());
        }
    }

    public void removeMapTabListeners() {
        // Only fragments that are BasicMapScreen instances have their listeners removed; others
        // are left as they are.
        for (TabDefinition td : tabDefinitions) {
            if (td.getFragment() instanceof BasicMapScreen) {
                ((BasicMapScreen) td.getFragment()).removeAllListeners();
            }
        }
    }

    public void trackCurrentTab(boolean track) {
    }
}
