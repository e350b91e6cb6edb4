/*
 * Combines the descriptions of every child of an option group into a single string. Each child
 * gets its own provider from the factory, empty results are dropped, and the rest are joined with
 * the options divider. The text is built once, in the constructor, so later changes to the request
 * are not reflected.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.OptionDescriptionProvider;

/**
 * Combined provider for a whole group of {@link OptionUiDefinition} elements.
 *
 * See {@link SingleOptionDescriptionProvider} for single or generic implementations.
 *
 */
public class MultiOptionDescriptionProvider implements OptionDescriptionProvider {

    /**
     * Computed once at construction and returned unchanged by getOptionsDescription.
     */
    public final String description;

    public MultiOptionDescriptionProvider(
            Context context,
            OptionUiGroup optionUiGroup,
            BaseRequest request,
            boolean showAll,
            boolean withVia
    ) {
        StringBuilder combinedDescription = new StringBuilder();

        // Nested groups come back from the factory as further MultiOptionDescriptionProviders, so
        // this recursion flattens the whole tree into one string.
        for (OptionUiDefinition definition : optionUiGroup.getChildren()) {

            final String singleDescription = OptionDescriptionProviderFactory.createDescriptionProvider(
                    context,
                    definition,
                    request,
                    showAll,
                    withVia
            ).getOptionsDescription();

            // Skipping empty children keeps dividers from doubling up. Children "A", "", and "B"
            // give "A<divider>B".
            if (singleDescription.isEmpty()) {
                continue;
            }

            if (combinedDescription.length() > 0) {
                combinedDescription.append(getDivider(context));
            }
            combinedDescription.append(singleDescription);
        }

        this.description = combinedDescription.toString();

    }

    /**
     * ProductsDescriptionProvider uses this same divider, so all combined descriptions share one
     * separator.
     */
    public static String getDivider(Context context) {
        return context.getString(R.string.haf_options_divider);
    }

    @Override
    public String getOptionsDescription() {
        return this.description;
    }
}
