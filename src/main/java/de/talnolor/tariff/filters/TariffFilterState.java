package de.talnolor.tariff.filters;

import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.tariff.TariffDefinition;
import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the user's desired filtering of tariffs and filter presets.
 */
public class TariffFilterState {

    /**
     * Maps each filter category to its selected option id; one entry per configured filter. A
     * category repeated in several groups keeps the last resolved value.
     */
    public final Map<String, String> selections = new HashMap<>();
    /**
     * Last selections of persistent filters, keyed by category.
     */
    public final KeyValueStore defaults = StorageFacade.openStore("tariff_filter_defaults");

    /**
     * Loads the filters, selecting their default states as specified by the {@link TariffFilterConfig}
     * and restores the values persisted for persistent filters.
     *
     * @param filters A configuration describing the possible filters.
     */

    public TariffFilterState(TariffFilterConfig filters) {
        for (List<TariffFilter> group : filters.getFilters()) {
            for (TariffFilter filter : group) {
                selections.put(filter.getCategory(), resolveSelection(filter));
            }

        }
    }

    /**
     * Precedence: stored value for persistent filters, then the config default, then the first
     * option. A stored or default value that is not among the options is ignored. An empty options
     * list throws IndexOutOfBoundsException.
     */
    public final String resolveSelection(TariffFilter filter) {
        if (filter.isPersistent()) {
            String persistentDefault = defaults.get(filter.getCategory());
            if (filter.getOptions().contains(persistentDefault)) {
                return persistentDefault;
            }
        }
        final String configDefault = filter.getDefaultOption();
        if (filter.getOptions().contains(configDefault)) {
            return configDefault;
        }
        return filter.getOptions().get(0);
    }

    /**
     * Find the index of the selected {@link TariffFilter} option.
     *
     * @param filter The filter whose selection to read.
     * @return A value between 0 (inclusive) and {@link TariffFilter#getOptions()}.size() (exclusive),
     * or -1 if the selection is not among the options.
     */
    public int getSelectedIndex(TariffFilter filter) {
        return filter.getOptions().indexOf(selections.get(filter.getCategory()));
    }

    /**
     * @param def The {@link TariffDefinition} to filter.
     * @return Whether the given definition is marked as allowed by all of the filters.
     */
    public boolean matches(TariffDefinition def) {
        // A definition with no values for a category (absent or empty list) is not excluded by
        // that filter. Otherwise its list must contain the selected option.
        for (Map.Entry<String, String> selection : selections.entrySet()) {
            final String category = selection.getKey();
            final String filterValue = selection.getValue();
            final List<String> defValues = def.getFilterValues().get(category);
            if (defValues != null && !defValues.isEmpty() && !defValues.contains(filterValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * index must lie within the options. Only persistent filters are written to defaults, so other
     * choices last only as long as this object.
     */
    public void select(TariffFilter filter, int index) {
        String selected = filter.getOptions().get(index);
        selections.put(filter.getCategory(), selected);
        if (filter.isPersistent()) {
            defaults.put(filter.getCategory(), selected);
        }
    }
}
