/*
 * Describes an enumerable option. When a value description exists for the value's ordinal, that
 * resource string replaces the raw toString text; the label and value are then combined by the
 * inherited formatDescription.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.TalnolorTextUtils;

/**
 * OptionDescriptionProvider for Options of type
 * {@link de.talnolor.data.request.options.model.EnumerableRequestOption}
 */
public class EnumOptionDescriptionProvider extends SingleOptionDescriptionProvider {
    public EnumOptionDescriptionProvider(Context context, OptionUiElement optionUiElement, BaseRequest request) {
        super(context, optionUiElement, request);
    }

    @Override
    public String buildDescription(Context context, OptionUiElement optionUiElement, BaseRequest request) {
        Object optionValue = request.getOption(optionUiElement.getOptionKey());
        if(optionValue == null) return "";

        // If the option is missing or not marked as an enum, the plain
        // SingleOptionDescriptionProvider formatting is used instead.
        EnumerableRequestOption<?> option = RequestOptionsUtils.getEnumOption(request, optionUiElement.getOptionKey());
        if(option == null) return super.buildDescription(context, optionUiElement, request);

        String formattedValue = formatValue(context, optionValue);

        // try to get a variation of the value that is a bit more pronounceable
        int valueOrdinal = option.getValueOrdinal(optionValue);
        // The ordinal must index into valueDescriptions. With three descriptions, ordinal 2 uses
        // descriptions[2], while ordinal 3 or -1 keeps the plain formatted value. That plain value
        // is also passed to the lookup as its third argument.
        if(valueOrdinal >= 0 && valueOrdinal < optionUiElement.getValueDescriptions().length) {
            formattedValue = TalnolorTextUtils.getResourceStringByName(
                    context,
                    optionUiElement.getValueDescriptions()[valueOrdinal],
                    formattedValue
            );
        }

        return formatDescription(context, optionUiElement, formattedValue);

    }
}
