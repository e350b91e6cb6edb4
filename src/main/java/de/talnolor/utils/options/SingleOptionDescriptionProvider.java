package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.OptionDescriptionProvider;

/**
 * Basic OptionDescriptionProvider for RequestOptions with single value.
 *
 * The value is formatted together with the option label into one line. Additionally, this class
 * transforms every value representation into a String with the {@link #formatValue(Context, Object)}
 * method.
 */
public class SingleOptionDescriptionProvider implements OptionDescriptionProvider {

    public final String description;

    public SingleOptionDescriptionProvider(Context context, OptionUiElement optionUiElement, BaseRequest request) {
        // buildDescription runs from the constructor, so overrides must rely only on their
        // parameters, not on subclass fields.
        this.description = buildDescription(context, optionUiElement, request);
    }

    /**
     * Transforms an option instance into a matching String according to the OptionDefinition.
     * @return String or "", if the option has no value in the request.
     */
    public String buildDescription(Context context, OptionUiElement optionUiElement, BaseRequest request) {
        Object optionValue = request.getOption(optionUiElement.getOptionKey());
        // An absent value gives "" rather than a label with an empty value.
        if(optionValue == null) return "";

        return formatDescription(context, optionUiElement, formatValue(context, optionValue));
    }

    /**
     * Encapsulates the formatting of the actual description from label and formatted value.
     */
    public String formatDescription(Context context, OptionUiElement optionUiElement, String formattedValue) {
        // The haf_options_description_element resource combines label and formatted value.
        return context.getString(
                R.string.haf_options_description_element,
                RequestOptionsUtils.getOptionDescriptionLabel(context, optionUiElement),
                formattedValue
        );
    }

    /**
     * Formats the option value as a String.
     */
    public String formatValue(Context context, Object optionValue) {
        return (optionValue == null) ? "" : optionValue.toString();
    }

    @Override
    public String getOptionsDescription() {
        return description;
    }
}
