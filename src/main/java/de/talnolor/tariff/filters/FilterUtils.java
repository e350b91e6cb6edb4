package de.talnolor.tariff.filters;

import android.content.Context;
import androidx.annotation.Nullable;

import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.List;

/**
 * Builds display text for tariff filters from string resources named after the filter category and
 * option, falling back to the raw category or option text when no resource exists.
 */
public class FilterUtils {

    /**
     * Yields the localized labels for all options of the supplied filter.
     * If no suitable localization was found, the raw option text will be displayed by default.
     *
     * @param context the context to access language strings from
     * @param filter  the filter to resolve all options from
     * @return {@link CharSequence}[] of all option labels; if no string definition was found,
     * raw label is shown
     */
    public static CharSequence[] getOptionLabels(Context context, TariffFilter filter) {
        // One label per option, kept at the same index as the option so callers can index both
        // with one selection index.
        CharSequence[] optionlabels = new CharSequence[filter.getOptions()
                .size()];
        List<String> options = filter.getOptions();
        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            // The resource name is lowercased after formatting, so category "Class" and option
            // "First" look up "haf_tariff_filter_option_label_class_first". The raw option is the
            // fallback and still passes through fromHtml below.
            String localized_option = TalnolorTextUtils.getResourceStringByName(context,
                    String.format("haf_tariff_filter_option_label_%s_%s", filter.getCategory(), option)
                            .toLowerCase(),
                    option);
            optionlabels[i] = TalnolorTextUtils.fromHtml(localized_option);
        }
        return optionlabels;
    }

    /**
     * Yields the localized description for a specified option of a filter.
     *
     * @param context     the current context
     * @param filter      the filter to use
     * @param optionIndex the index of the option to be used
     * @return the language-dependent localization if possible, null otherwise
     */
    @Nullable
    public static CharSequence getOptionDescription(Context context, TariffFilter filter, int optionIndex) {
        // optionIndex must be a valid index into the options list, or List.get throws. Unlike
        // labels, the description is returned without fromHtml.
        String option = filter.getOptions().get(optionIndex);
        return TalnolorTextUtils.getResourceStringByName(context,
                String.format("haf_tariff_filter_option_desc_%s_%s", filter.getCategory(), option)
                        .toLowerCase(),
                -1);
    }

    /**
     * Yields the localized label for a specified filter.
     *
     * @param context the current context
     * @param filter  the filter to use
     * @return the language-dependent localization if possible
     */
    public static CharSequence getLabel(Context context, TariffFilter filter) {
        // Lowercased like the option keys; the category string itself is the fallback label.
        String localized_label = TalnolorTextUtils.getResourceStringByName(context,
                String.format("haf_tariff_filter_label_%s", filter.getCategory())
                        .toLowerCase(),
                filter.getCategory());
        return TalnolorTextUtils.fromHtml(localized_label);
    }
}
