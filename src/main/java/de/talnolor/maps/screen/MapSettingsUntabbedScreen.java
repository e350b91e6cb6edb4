/*
 * Shows the settings pages of all enabled providers one below another in a single vertical layout
 * instead of tabs. Each view creation removes old child fragments, gathers and sorts the pages by
 * priority again, and wraps each page in a PageContainer. The PageContainer adds the page title
 * and hosts the page as a child fragment under a newly generated view id.
 */
package de.talnolor.maps.screen;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.data.MapSettingParams;
import de.talnolor.maps.data.SettingsProvider;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MapSettingsUntabbedScreen extends TalnolorView {

    private final List<SettingsProvider> providers;
    private final MapSettingParams params;
    /**
     * Root of the page list; it exists only between onCreateView and onDestroyView, and
     * layoutTabletContent adds to it.
     */
    private LinearLayout container;

    public MapSettingsUntabbedScreen(TalnolorContext context, TalnolorView backScreen,
                                     @NonNull List<SettingsProvider> providers,
                                     MapSettingParams mobilityMapSettings) {
        super(context);
        this.providers = providers;
        this.params = mobilityMapSettings;

        setTitle(context.getContext().getString(R.string.haf_action_settings));
        addDefaultMenuActions();

        // The back screen is resolved once, at construction, from the navigation's front screen at
        // that moment.
        setBackScreen(resolveBackView(provideTalnolorViewNavigation(), backScreen));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = new LinearLayout(getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);

        // Runs on every view creation, so the pages are fetched from the providers again each
        // time. Pages left over from a previous view are removed first.
        FragmentTransaction cleanup = getChildFragmentManager().beginTransaction();
        for (Fragment old : getChildFragmentManager().getFragments()) {
            cleanup.remove(old);
        }
        // Committed synchronously so the old pages are removed before layoutTabletContent queues
        // the new ones in the same child fragment manager.
        cleanup.commitNowAllowingStateLoss();
        layoutTabletContent();

        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        container = null;
    }

    /**
     * Asks the providers for pages on every call, so each view creation gets the pages the
     * providers return at that time.
     */
    private void layoutTabletContent() {

        List<MapSettingsScreen> pages = new LinkedList<>();

        for (SettingsProvider provider : providers) {
            if (provider.isEnabled()) {
                List<MapSettingsScreen> providedScreens = provider.provideSettingPages();
                for (MapSettingsScreen screen : providedScreens) {
                    screen.setParams(params);
                    pages.add(screen);
                }
            }
        }

        // now sort pages by priority
        Collections.sort(pages, new PriorityComparator());

        // Containers are added in sorted order, so the top-to-bottom order on screen is ascending
        // priority.
        for (MapSettingsScreen screen : pages) {
            PageContainer container = new PageContainer(getContext(), screen, getChildFragmentManager());
            this.container.addView(container);
        }
    }

    static class PriorityComparator implements Comparator {
        private PriorityComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByPriority((MapSettingsScreen) lhs, (MapSettingsScreen) rhs);
        }

        public int compareByPriority(MapSettingsScreen lhs, MapSettingsScreen rhs) {
            // Integer.compare avoids the overflow that subtracting from the Integer.MIN_VALUE
            // default would cause.
            return Integer.compare(lhs.getScreenPriority(), rhs.getScreenPriority());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), "mobilitymap-options-main");
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

    /**
     * don't use this dialog as back screen on tablet. use the current front screen instead
     */
    private static TalnolorView resolveBackView(TalnolorViewNavigation navigation, TalnolorView backScreen) {
        if (AppUtils.isTabletLayout && navigation.getCurrentScreen(true) != null) {
            return navigation.getCurrentScreen(true);
        }

        return backScreen;
    }

    /**
     * A vertical block that shows a page's title above the page's fragment view.
     */
    public static class PageContainer extends LinearLayout {

        /**
         * Only sets the orientation; a container built this way holds no page until a screen is
         * bound.
         */
        public PageContainer(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }

        public PageContainer(Context context, MapSettingsScreen screen, FragmentManager fm) {
            this(context);
            bindScreen(screen, fm);
        }

        private void bindScreen(MapSettingsScreen screen, FragmentManager fm) {
            // Inflated without attaching and then added, so the title is the first child and sits
            // above the fragment view added later.
            TextView title = (TextView) LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_view_map_settings_title, this, false);
            title.setText(screen.getScreenTitleResID());
            addView(title);

            FragmentTransaction transaction = fm.beginTransaction();
            // The id must be set before the replace, because the transaction targets this view by
            // id. A generated id per container keeps each page in its own container. The commit is
            // asynchronous, so the page view appears once the transaction runs.
            setId(ViewUtils.generateViewId());
            transaction.replace(getId(), screen, "");
            transaction.commitAllowingStateLoss();
        }
    }
}
