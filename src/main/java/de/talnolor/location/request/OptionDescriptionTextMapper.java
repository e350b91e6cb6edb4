/*
 * Turns station table request params into the plain text of their options description, for callers
 * that expect a Kotlin function returning a String rather than a CharSequence.
 */
package de.talnolor.location.request;

import kotlin.jvm.functions.Function1;

import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * The request's options description; null without a request.
 */
class OptionDescriptionTextMapper implements Function1<TalnolorStationTableRequestParams, String> {
    private final StationTableRequestViewModel viewModel;
    private final StationTableRequestFormatter formatter;

    OptionDescriptionTextMapper(StationTableRequestViewModel viewModel, StationTableRequestFormatter formatter) {
        this.viewModel = viewModel;
        this.formatter = formatter;
    }

    @Override
    public String invoke(TalnolorStationTableRequestParams params) {
        // The params go to the formatter as they are, null included, so the formatter decides what
        // a missing request yields.
        CharSequence text = formatter.getOptionDescriptionText(params);
        // The CharSequence becomes a String here; a null text stays null.
        return text != null ? text.toString() : null;
    }
}
