/*
 * Chooses the description provider for a UI option definition. An empty result is returned early
 * for EMPTY definitions, a null request, or an inactive definition. Next, the PRODUCTS description
 * type is checked. After that, the definition type decides. For single options, the kind of stored
 * RequestOption picks between the boolean, enum, integer, and plain-value providers. Groups and
 * products recurse back into this method through their own providers.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.OptionDescriptionProvider;

import java.util.AbstractMap;

public class OptionDescriptionProviderFactory {

    /**
     * A single shared provider that always returns "", reused for every case without text.
     */
    public static OptionDescriptionProvider emptyProvider = OptionDescriptionProviderFactory::emptyDescription;
    public static String emptyDescription() { return "";}

    public static OptionDescriptionProvider createDescriptionProvider(
            Context context,
            OptionUiDefinition uiDefinition,
            BaseRequest request,
            boolean showAll,
            boolean withVia
    ) {


        // The null request check comes before isActive(request), so isActive never receives null.
        if(uiDefinition.getDescriptionProvider() == OptionUiDefinition.DescriptionProviderType.EMPTY
            || request == null
            || !uiDefinition.isActive(request)) {
            return emptyProvider;
        }

        // A PRODUCTS description type takes priority over the definition type, so even an OPTION
        // or GROUP element can be described as products.
        if(uiDefinition.getDescriptionProvider() == OptionUiDefinition.DescriptionProviderType.PRODUCTS) {
            return new ProductsDescriptionProvider(context, uiDefinition, request, showAll, withVia);
        }

        switch (uiDefinition.getType()) {
            case OPTION:
                AbstractMap optionMap = request.getOptionMap();
                OptionUiElement uiElement = (OptionUiElement) uiDefinition;
                // The option is looked up in the request's raw option map by key. An unknown key
                // gives null, and therefore the empty provider.
                RequestOption<?> requestOption = (RequestOption<?>) optionMap.get(uiElement.getOptionKey());

                if(requestOption == null) {
                    return emptyProvider;
                }


                // Boolean options are checked before enum and int options, so they always get the
                // boolean wording.
                if(requestOption instanceof BoolRequestOption) {
                    return new BoolOptionDescriptionProvider(context, uiElement, request);
                }

                // The enum check comes before the int check, so an int option marked as an enum
                // uses its value descriptions and not distance formatting.
                if(requestOption.isEnum()) {
                    return new EnumOptionDescriptionProvider(context, uiElement, request);
                }

                if(requestOption instanceof IntRequestOption) {
                    // Any IntRequestOption that is not marked DURATION is formatted as a distance.
                    if(uiDefinition.getDescriptionProvider() == OptionUiDefinition.DescriptionProviderType.DURATION) {
                        return new DurationOptionDescriptionProvider(context, uiElement, request);
                    }

                    return new DistanceOptionDescriptionProvider(context, uiElement, request);
                }

                // all other options are described by their plain value
                return new SingleOptionDescriptionProvider(context, uiElement, request);

            // The group provider calls back into this method for each child.
            case GROUP:
                return new MultiOptionDescriptionProvider(context, (OptionUiGroup) uiDefinition, request, showAll, withVia);

            case VIA:
                return new ViaDescriptionProvider(context, request, withVia);

            case ANTI_VIA:
                return new AntiViaDescriptionProvider(context, request);

            case LINE_FILTER:
                return new LineFilterDescriptionProvider(context, request);

            case DIRECTION:
                return new DirectionDescriptionProvider(context, request);

            // Definitions of PRODUCTS type reach this case only when their description type is not
            // PRODUCTS, and they get the same provider.
            case PRODUCTS:
                return new ProductsDescriptionProvider(context, uiDefinition, request, showAll, withVia);
        }

        // Other option types will be ignored as they are not supported for now
        return emptyProvider;

    }
}
