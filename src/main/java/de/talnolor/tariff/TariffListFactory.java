/*
 * Builds GroupedTariffAdapter instances for tariff lists. It turns the configured list mode into
 * grouping and expansion flags and attaches a click listener that opens each tariff entry's
 * external link through the app.
 */
package de.talnolor.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.data.MessageHolder;
import de.talnolor.main.TalnolorApp;
import de.talnolor.tariff.filters.TariffFilterState;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory to help creating tariff list adapters
 */
public class TariffListFactory {

    private TariffListFactory() {
        // Prevent instantiation
    }

    /**
     * Creates an adapter for the provided tariff data
     * @return an adapter for the provided tariffs
     */
    @NonNull
    public static GroupedTariffAdapter getAdapter(TalnolorApp app,
                                                  List<TariffGroup> groupList,
                                                  MessageHolder messageHolder,
                                                  @Nullable TariffFilterState filterState,
                                                  MainConfig.TariffListMode tariffListMode) {
        // Mode mapping: AUTO_EXPAND_FIRST sets both flags, EXPANDABLE sets only shouldExpand, and
        // every other mode, UNGROUPED included, leaves both false.
        boolean shouldExpandFirst = tariffListMode == MainConfig.TariffListMode.AUTO_EXPAND_FIRST;
        boolean shouldExpand = tariffListMode == MainConfig.TariffListMode.EXPANDABLE || shouldExpandFirst;
        List<TariffGroup> groups;
        if (tariffListMode == MainConfig.TariffListMode.UNGROUPED) {
            // UNGROUPED flattens all groups into one group with null fields, keeping their order:
            // groups of 2 and 3 tariffs become a single group of 5. An empty groupList still
            // yields one group with an empty list.
            List<TariffDefinition> allTariffs = new ArrayList<>();
            for (TariffGroup group : groupList) {
                allTariffs.addAll(group.getTariffList());
            }
            TariffGroup mergedGroup = new TariffGroup(null, null, allTariffs, null);
            groups = new ArrayList<>();
            groups.add(mergedGroup);
        } else {
            // Other modes pass the caller's list to the adapter unchanged.
            groups = groupList;
        }

        return new GroupedTariffAdapter(
                app.getContext(),
                groups,
                messageHolder,
                filterState,
                new EntryClickListener(app),
                shouldExpand,
                shouldExpandFirst);
    }

    /**
     * One instance serves every entry of the adapter; each click forwards the entry's external
     * link with the tracking label "tariff-selected", passing the app for three arguments.
     */
    static class EntryClickListener implements TariffEntryView.OnClickListener {
        private final TalnolorApp app;

        public EntryClickListener(TalnolorApp app) {
            this.app = app;
        }

        @Override
        public void onEntryClick(@NonNull TariffDefinition entry) {
            ExternalLink externalLink = entry.getExternalLink();
            ExternalLinkController.onExternalLinkClick(
                    app, externalLink, app, app, "tariff-selected");
        }
    }

}
