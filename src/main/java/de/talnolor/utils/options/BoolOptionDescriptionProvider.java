/*
 * Describes a boolean request option by picking a resource string name from the UI element's value
 * descriptions. Index 1 is used for true and index 0 for false.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.TalnolorTextUtils;

/**
 * OptionDescriptionProvider for BoolRequestOptions
 */
public class BoolOptionDescriptionProvider extends SingleOptionDescriptionProvider {

    public BoolOptionDescriptionProvider(Context context, OptionUiElement optionUiElement, BaseRequest request) {
        super(context, optionUiElement, request);
    }

    @Override
    public String buildDescription(Context context, OptionUiElement optionUiElement, BaseRequest request) {
        Object optionValue = request.getOption(optionUiElement.getOptionKey());
        // A missing value or a non-Boolean value gives "", so a switch that was never set produces
        // no text.
        if(!(optionValue instanceof Boolean)) return "";

        // For true, the name is valueDescriptions[1] if at least two exist, otherwise the
        // element's name id. For false, it is valueDescriptions[0] if one exists, otherwise null.
        // Either way "" is passed as the last argument to the lookup.
        return TalnolorTextUtils.getResourceStringByName(
                context,
                ((Boolean) optionValue) ?
                        (optionUiElement.getValueDescriptions() != null && optionUiElement.getValueDescriptions().length > 1 ?
                                optionUiElement.getValueDescriptions()[1] :
                                optionUiElement.getNameId())
                        :
                        (optionUiElement.getValueDescriptions() != null && optionUiElement.getValueDescriptions().length > 0 ?
                                optionUiElement.getValueDescriptions()[0] :
                                null),
                ""
        );

    }
}
