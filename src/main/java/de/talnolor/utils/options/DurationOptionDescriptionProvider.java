/*
 * Formats integer options as durations in minutes. The label layout and the null check are reused
 * from SingleOptionDescriptionProvider.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.StringUtils;

/**
 * OptionDescriptionProvider for duration values of IntRequestOptions
 */
public class DurationOptionDescriptionProvider extends SingleOptionDescriptionProvider {

    public DurationOptionDescriptionProvider(Context context, OptionUiElement optionUiElement, BaseRequest request) {
        super(context, optionUiElement, request);
    }

    @Override
    public String formatValue(Context context, Object optionValue) {
        // The value is unboxed and treated as minutes. The factory picks this class only when the
        // element's description provider type is DURATION.
        return StringUtils.formatDurationMinutes(context, (int) optionValue);
    }
}
