/*
 * Formats integer options as distances. Only the value formatting is overridden; the label layout
 * and the null check come from SingleOptionDescriptionProvider.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.StringUtils;

/**
 * OptionDescriptionProvider for distance values of IntRequestOptions
 */
public class DistanceOptionDescriptionProvider extends SingleOptionDescriptionProvider {

    public DistanceOptionDescriptionProvider(Context context, OptionUiElement optionUiElement, BaseRequest request) {
        super(context, optionUiElement, request);
    }

    @Override
    public String formatValue(Context context, Object optionValue) {
        // The cast unboxes an Integer. The factory only picks this class for IntRequestOption
        // values that are not marked DURATION.
        return StringUtils.getFormattedDistance(context, (int) optionValue);
    }
}
