/*
 * Builds the tabbed settings dialog from settings providers. Each enabled provider's pages receive
 * the shared MapSettingParams, are sorted by ascending priority, and each page becomes one tab.
 * createTabDefinitions and resolveBackView are static because they run inside the super
 * constructor call, before the instance exists.
 */
package de.talnolor.maps.screen;

import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.data.MapSettingParams;
import de.talnolor.maps.data.SettingsProvider;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.TabDefinition;
import de.talnolor.ui.screen.TabHostScreen;
import de.talnolor.utils.AppUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MapSettingsTabHostScreen extends TabHostScreen {

    /**
     * Orders settings screens by ascending priority.
     */
    static class PriorityComparator implements Comparator {
        private PriorityComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByPriority((MapSettingsScreen) lhs, (MapSettingsScreen) rhs);
        }

        /**
         * Integer.compare is needed rather than subtraction because the default priority is
         * Integer.MIN_VALUE: 1 - Integer.MIN_VALUE overflows to a negative number and would
         * reverse the order.
         */
        public int compareByPriority(MapSettingsScreen lhs, MapSettingsScreen rhs) {
            return Integer.compare(lhs.getScreenPriority(), rhs.getScreenPriority());
        }
    }


    public MapSettingsTabHostScreen(TalnolorContext context, TalnolorView backScreen,
                                    @NonNull List<SettingsProvider> providers,
                                    MapSettingParams mobilityMapSettings) {
        super(context, resolveBackView(context, backScreen), createTabDefinitions(providers, mobilityMapSettings));
        setTitle(context.getContext().getString(R.string.haf_action_settings));
    }

    private static TabDefinition[] createTabDefinitions(@NonNull List<SettingsProvider> providers, MapSettingParams mobilityMapSettings) {

        List<MapSettingsScreen> pages = new LinkedList<>();

        // Disabled providers add no pages. Collections.sort is stable, so pages with equal
        // priority keep the order of the providers and of each provider's list.
        for (SettingsProvider provider : providers) {
            if (provider.isEnabled()) {
                List<MapSettingsScreen> providedScreens = provider.provideSettingPages();
                for (MapSettingsScreen screen : providedScreens) {
                    screen.setParams(mobilityMapSettings);
                    pages.add(screen);
                }
            }
        }

        // now sort pages by priority
        Collections.sort(pages, new PriorityComparator());

        // Tab ids come from the sorted index, so "MAP_SETTINGS_TAB_0" is the page with the lowest
        // priority.
        TabDefinition[] result = new TabDefinition[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            MapSettingsScreen screen = pages.get(i);
            result[i] = new TabDefinition("MAP_SETTINGS_TAB_" + i, screen.getScreenTitleResID(), screen);
        }

        return result;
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
    private static TalnolorView resolveBackView(TalnolorContext context, TalnolorView backScreen) {
        // On a tablet layout, the current front screen becomes the back screen when there is one;
        // otherwise the passed backScreen is used.
        if (AppUtils.isTabletLayout && context.getTalnolorViewNavigation().getCurrentScreen(true) != null) {
            return context.getTalnolorViewNavigation().getCurrentScreen(true);
        }

        return backScreen;
    }

}
