package de.talnolor.tariff.filters.config;

import com.google.gson.annotations.SerializedName;

import de.talnolor.proguard.KeepFields;

import java.util.List;

/**
 * Configures the filtering of tariff data by a single property.
 *
 * @see TariffFilterConfig
 */
@KeepFields
public class TariffFilter {

    /**
     * ID for identifying the property used for filtering and creating UI labels.
     */
    private String category;
    /**
     * Whether the value selected on the TariffList screen should be persisted.
     * If set to true, this value is remembered and used the next time the filter is loaded.
     */
    private boolean persistent = false;
    /**
     * Option selected when no persisted value applies.
     */
    @SerializedName("default")
    private String defaultOption;
    /**
     * Values which can be matched against tariff filter values.
     */
    private List<String> options;

    /**
     * How the filter is displayed.
     */
    private TariffFilterAppearance appearance;

    /**
     * Identifies the filter in tariff data and UI elements,
     * accessing string resources and persisted values.
     * @return The {@link de.talnolor.tariff.TariffDefinition#getFilterValues()} key
     * this filter works on.
     */
    public String getCategory() {
        return category;
    }

    /**
     * @return Whether the value selected on the TariffList screen should be persisted.
     * If set to true, this value is remembered and used the next time the filter is loaded.
     */
    public boolean isPersistent() {
        // False unless the JSON sets it: Gson uses the no-arg constructor, so the field
        // initializer stays when the key is missing.
        return persistent;
    }

    /**
     * @return Option selected when no persisted value applies.
     */
    public String getDefaultOption() {
        // May be null or name a value not in the options; TariffFilterState then falls back to the
        // first option.
        return defaultOption;
    }

    /**
     * @return Identifiers which can be used to check whether a tariff is compatible with this filter.
     */
    public List<String> getOptions() {
        // Order matters: positions in this list are the indices used by views and
        // TariffFilterState.select. SWITCH needs exactly two entries.
        return options;
    }

    /**
     * Selects which builder in TariffFilterViews renders this filter.
     */
    public TariffFilterAppearance getAppearance() {
        return appearance;
    }
}
