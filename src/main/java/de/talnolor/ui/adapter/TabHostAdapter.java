/*
 * Keeps a `TabHost` and an optional `ViewPager` in step, with each tab backed by a fragment.
 * `addTab` registers the tab with an empty placeholder view and keeps its fragment in `tabs`,
 * whose order matches the tab and page positions. `TabSyncListener` listens to both widgets. With
 * a pager, a tab change moves the pager and a page selection moves the tab. Without a pager, a tab
 * change swaps the tab's fragment directly into `android.R.id.tabcontent` through
 * `showTabFragment`. The pager's saved state is not kept: `saveState` returns null and
 * `restoreState` does nothing.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import de.talnolor.ui.view.TabHostView;

import java.util.LinkedList;
import java.util.List;

public class TabHostAdapter extends FragmentPagerAdapter {
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final List<TabInfo> tabs = new LinkedList<>();
    /**
     * One listener instance serves both the tab callbacks and the page callbacks, so
     * `bindViewPager` can remove exactly what it added.
     */
    private final TabSyncListener tabSyncListener = new TabSyncListener();
    private final FragmentManager fragmentManager;
    private TabHost.OnTabChangeListener tabChangeListener;

    public TabHostAdapter(FragmentManager fragmentManager, TabHost tabHost, ViewPager viewPager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        // Registered before any tab exists, so tab changes fired while tabs are being added are
        // already seen.
        this.tabHost.setOnTabChangedListener(tabSyncListener);
        if (this.viewPager != null) {
            bindViewPager();
        }
    }

    private void bindViewPager() {
        if (viewPager != null) {
            // Ensure the adapter is in a clean state when
            // adding an existing instance as PagerAdapter to a ViewPager
            viewPager.setAdapter(null);
            // Removing first means that calling `bindViewPager` again does not register the
            // listener twice.
            viewPager.removeOnPageChangeListener(tabSyncListener);
            viewPager.setAdapter(this);
            viewPager.addOnPageChangeListener(tabSyncListener);
        }
    }

    public void addTab(TabHost.TabSpec tabSpec, Fragment fragment, Bundle arg) {
        // `TabHost` needs content for every tab spec; the visible content is the fragment, so each
        // tab gets a zero-size placeholder view.
        tabSpec.setContent(new EmptyTabContentFactory(tabHost.getContext()));
        // A tab may have no fragment; its content class is then null, and `showTabFragment` clears
        // and hides the content area for it.
        TabInfo info = new TabInfo(tabSpec.getTag(), (fragment != null) ? fragment.getClass() : null, arg);
        info.fragment = fragment;
        // Adding to `tabs` before `tabHost.addTab` lets a tab-change callback fired while the tab
        // is being added already find its entry at the current position.
        tabs.add(info);
        tabHost.addTab(tabSpec);
        notifyDataSetChanged();
    }

    /**
     * Only removes the fragments from the fragment manager; the `tabs` list and the `TabHost`'s
     * tabs stay as they are.
     */
    public void removeTabs() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.disallowAddToBackStack();
        for (TabInfo tab : tabs) {
            if (tab.fragment != null) {
                fragmentTransaction.remove(tab.fragment);
            }
        }
        // `commitAllowingStateLoss` lets this run even after the activity's state has been saved,
        // without throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setOnTabChangeListener(TabHost.OnTabChangeListener onTabChangeListener) {
        this.tabChangeListener = onTabChangeListener;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance, which is null for a tab added without a fragment.
        return tabs.get(position).fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is removed only while its activity still exists and is not destroyed, so no
        // transaction is started on a dead activity.
        Fragment fragment = (Fragment) object;
        if (fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        for (TabInfo tab : tabs) {
            if (tab.fragment != null && tab.fragment == object) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


    /**
     * Shows the fragment of the current tab again.
     */
    public void readdCurrentTabFragment() {
        // Reapplies the fragment of the currently selected tab to the tab content area.
        showTabFragment(tabHost.getCurrentTab());
    }

    private void showTabFragment(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // `tabs.get` throws if the position is out of range, for example the position -1 that
        // `getCurrentTab` gives when the host has no tabs.
        Fragment replacedFragment = tabs.get(position).fragment;

        if (replacedFragment != null) {
            fragmentTransaction.replace(android.R.id.tabcontent, replacedFragment);
        } else {
            // For a tab without a fragment, whatever fragment currently fills the content area is
            // removed, so the previous tab's fragment is not left showing.
            if (fragmentManager.findFragmentById(android.R.id.tabcontent) != null) {
                fragmentTransaction.remove(fragmentManager.findFragmentById(android.R.id.tabcontent));
            }
        }
        View tabContentView = tabHost.findViewById(android.R.id.tabcontent);
        if (tabContentView != null) {
            // The content container is hidden for tabs without a fragment and shown again for tabs
            // that have one.
            tabContentView.setVisibility((replacedFragment != null) ? View.VISIBLE : View.GONE);
        }
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the commit right away, so the fragment is in place when this method returns.
        fragmentManager.executePendingTransactions();
    }

    /**
     * One entry per tab, in tab order; `onPageSelected` reports its `tag` to the outside listener.
     */
    final static class TabInfo {
        private final String tag;
        private final Class<?> contentClass;
        private final Bundle arguments;
        private Fragment fragment;

        TabInfo(String tag, Class<?> contentClass, Bundle arguments) {
            this.tag = tag;
            this.contentClass = contentClass;
            this.arguments = arguments;
        }
    }

    final static class EmptyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            // A bare view with no minimum size, so the placeholder takes no space next to the real
            // tab content.
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Links the two widgets: `onTabChanged` handles selections made on the tab host, and
     * `onPageSelected` handles selections made on the pager.
     */
    class TabSyncListener implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
        private TabSyncListener() {
        }

        @Override
        public void onTabChanged(String tabId) {
            // The tab host's current index is used as the page position and the `tabs` index;
            // these agree because tabs are added to both in the same order.
            int position = tabHost.getCurrentTab();
            if (viewPager == null) {
                showTabFragment(position);
                if (tabChangeListener != null) {
                    tabChangeListener.onTabChanged(tabId);
                }
                // Saving and tracking the selected tab happens only for a `TabHostView` with more
                // than one tab.
                if (tabHost instanceof TabHostView && tabs.size() > 1) {
                    ((TabHostView) tabHost).saveSelectedTab();
                    ((TabHostView) tabHost).trackCurrentTab(true);
                }
            } else if (viewPager.getCurrentItem() != position) {
                // The pager is moved only when it differs from the tab, which ends the loop:
                // `setCurrentItem` fires `onPageSelected`, that calls `setCurrentTab`, and the
                // repeated `onTabChanged` then finds the positions equal.
                viewPager.setCurrentItem(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Ignores page positions that have no matching tab entry.
            if (position < tabs.size()) {
                try {
                    // In pager mode, the outside tab-change listener is notified only from here,
                    // because `onTabChanged` in that mode just moves the pager.
                    tabHost.setCurrentTab(position);
                    if (tabChangeListener != null) {
                        TabInfo ti = tabs.get(position);
                        tabChangeListener.onTabChanged(ti.tag);
                    }
                } catch (Exception e) {
                    // failures while switching tabs are ignored
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
