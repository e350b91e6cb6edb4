/*
 * Builds the home module's set of RSS feed tabs from configuration and forwards lifecycle events
 * to the feed views inside them. createTabs reads the HOME_MODULE_RSS_TABS string array and turns
 * each recognised "RSS_0" to "RSS_3" into a tab. Each tab's fragment creates a HomeModuleRssView
 * for that feed index; feeds without a caption get no tab. attachFragmentManager keeps a weak
 * reference to the lifecycle owner, and onPause uses it to ask the RSS repository for a refresh
 * after passing the pause on to every tab view that listens for it. Reset and visibility changes
 * reach only tab views that are HomeModuleRssView instances.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.AppConfig;
import de.talnolor.data.rss.RssRepository;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.home.adapter.HomeModuleViewAdapter;
import de.talnolor.ui.NavigationEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeModuleRssTabsView extends HomeModuleTabsView implements ModulePauseListener, ModuleResetListener {

    /**
     * Held weakly so this view does not keep the owner alive; it is set in attachFragmentManager
     * and read in onPause.
     */
    public WeakReference<LifecycleOwner> lifecycleOwner;

    public HomeModuleRssTabsView(Context context) {
        this(context, null);
    }

    public HomeModuleRssTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleRssTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onReset() {
        forEachRssView(HomeModuleRssView::onReset);
    }

    @Override
    public void attachFragmentManager(@NonNull FragmentManager fm, @NonNull LifecycleOwner lifecycleOwner) {
        super.attachFragmentManager(fm, lifecycleOwner);
        this.lifecycleOwner = new WeakReference<>(lifecycleOwner);
    }

    @Override
    public void onPause() {
        for (NavigationEntry tab : getTabs()) {
            // instanceof is false for a null view, so tabs whose fragment has not created its view
            // yet are skipped.
            if (tab.getTarget().getView() instanceof ModulePauseListener)
                ((ModulePauseListener) tab.getTarget().getView()).onPause();
        }

        LifecycleOwner owner = this.lifecycleOwner.get();
        // The refresh is requested only while the owner is still reachable, because the repository
        // scopes the refresh to it.
        if (owner != null) {
            RssRepository.getInstance().refreshRssInScope(owner, getContext());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The same flag is forwarded to every RSS view in the tabs.
        forEachRssView(view -> setRssEnabled(visible, view));
    }

    public static void setRssEnabled(boolean enabled, HomeModuleRssView view) {
        view.onVisibilityChanged(enabled);
    }

    /**
     * Tabs whose view is missing or of another type are skipped, so consumers only ever see
     * HomeModuleRssView instances.
     */
    public final void forEachRssView(@NonNull RssViewConsumer consumer) {
        for (NavigationEntry tab : getTabs()) {
            View view = tab.getTarget().getView();
            if (view instanceof HomeModuleRssView)
                consumer.accept((HomeModuleRssView) view);
        }
    }

    @NonNull
    @Override
    public List<NavigationEntry> createTabs() {
        // Capacity matches the number of tab positions, which is the most tabs the usual config
        // produces.
        ArrayList<NavigationEntry> mTabs = new ArrayList<>(TabPosition.values().length);

        final String[] rssTabs = AppConfig.getInstance().getStringArray("HOME_MODULE_RSS_TABS", "");
        // Tabs follow the order of the config array: ["RSS_2", "RSS_0"] gives TAB_2 and then
        // TAB_0. Unrecognised strings add nothing, and a repeated string adds the tab twice.
        for (String rss : rssTabs) {
            switch (rss) {
                case "RSS_0":
                    addTab(mTabs, TabPosition.TAB_0.name(), 0);
                    break;
                case "RSS_1":
                    addTab(mTabs, TabPosition.TAB_1.name(), 1);
                    break;
                case "RSS_2":
                    addTab(mTabs, TabPosition.TAB_2.name(), 2);
                    break;
                case "RSS_3":
                    addTab(mTabs, TabPosition.TAB_3.name(), 3);
                    break;
            }
        }

        return mTabs;
    }


    public final void addTab(ArrayList<NavigationEntry> tabs, String tag, int index) {
        // A tab is added only when the loaded feed config has a positive caption resource, so
        // feeds that are not set up leave no tab.
        HomeModuleViewAdapter.RssFeedConfig config = HomeModuleViewAdapter.loadRssFeed(homeScreen.requireContext(), index);
        if (config.captionResId > 0) {
            TalnolorViewFragment fragment = RssTabFragment.newInstance(config);
            tabs.add(new NavigationEntry(tag, config.captionResId, fragment));
        }
    }

    public interface RssViewConsumer {
        void accept(HomeModuleRssView view);
    }

    /**
     * A tab fragment that carries its feed config in its arguments bundle, so recreating the
     * fragment recreates the same feed view.
     */
    public static class RssTabFragment extends TalnolorViewFragment {

        public static TalnolorViewFragment newInstance(HomeModuleViewAdapter.RssFeedConfig config) {
            TalnolorViewFragment fragment = new RssTabFragment();
            Bundle b = new Bundle();
            b.putSerializable("TabRssView.RSS_INDEX", config);
            fragment.setArguments(b);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            HomeModuleRssView view = HomeModuleViewAdapter.createRssView(requireContext(), getViewModelScope(),
                    (HomeModuleViewAdapter.RssFeedConfig) requireArguments().getSerializable("TabRssView.RSS_INDEX"), false);
            // The view is tied to the child fragment manager and the fragment's view lifecycle, so
            // its observers follow that lifecycle rather than the fragment's.
            view.attachFragmentManager(getChildFragmentManager(), getViewLifecycleOwner());
            return view;
        }
    }
}
