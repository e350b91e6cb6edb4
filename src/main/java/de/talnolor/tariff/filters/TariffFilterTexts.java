package de.talnolor.tariff.filters;

import android.content.Context;

import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Centralized material describing {@link TariffFilter}s to the user.
 */
public class TariffFilterTexts {

    /**
     * Get the display label for a filter category.
     */
    public static CharSequence getFilterLabel(Context context, TariffFilter filter) {
        // Lowercasing with Locale.ROOT keeps the resource name independent of the device language;
        // e.g. category "Zone" looks up haf_tariff_filter_label_zone. The text is parsed as HTML.
        return TalnolorTextUtils.fromHtml(TalnolorTextUtils.getResourceStringByName(context, String.format("haf_tariff_filter_label_%s", filter.getCategory()).toLowerCase(Locale.ROOT), filter.getCategory()));
    }

    /**
     * Get a string describing the given {@link TariffFilter} option for a screen reader.
     */
    public static CharSequence getOptionDescription(Context context, TariffFilter filter, int optionIndex) {
        String optionId = filter.getOptions().get(optionIndex);
        // The name combines category and option id, lowercased the same way as the labels, e.g.
        // haf_tariff_filter_option_desc_zone_a.
        return TalnolorTextUtils.getResourceStringByName(context, String.format("haf_tariff_filter_option_desc_%s_%s", filter.getCategory(), optionId).toLowerCase(Locale.ROOT), -1);
    }

    /**
     * Extract all translated string options from a given {@link TariffFilter}.
     */
    public static CharSequence[] getOptionLabels(Context context, TariffFilter filter) {
        CharSequence[] ret = new CharSequence[filter.getOptions().size()];
        List<String> options = filter.getOptions();
        for (int i = 0; i < options.size(); i++) {
            String optionId = options.get(i);
            // The index i follows the options order, so callers can index these labels by option
            // position.
            ret[i] = TalnolorTextUtils.fromHtml(TalnolorTextUtils.getResourceStringByName(context, String.format("haf_tariff_filter_option_label_%s_%s", filter.getCategory(), optionId).toLowerCase(Locale.ROOT), optionId));
        }
        return ret;
    }
}
