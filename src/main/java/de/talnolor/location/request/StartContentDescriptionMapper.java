/*
 * Produces, as a Kotlin function from request params to String, the accessibility text for the
 * start location of a station table request, built by the formatter.
 */
package de.talnolor.location.request;

import kotlin.jvm.functions.Function1;

import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * The spoken description of the request's start location.
 */
class StartContentDescriptionMapper implements Function1<TalnolorStationTableRequestParams, String> {
    private final StationTableRequestViewModel viewModel;
    private final StationTableRequestFormatter formatter;

    StartContentDescriptionMapper(StationTableRequestViewModel viewModel, StationTableRequestFormatter formatter) {
        this.viewModel = viewModel;
        this.formatter = formatter;
    }

    @Override
    public String invoke(TalnolorStationTableRequestParams params) {
        // Only the start location is passed; without params the formatter gets null and chooses
        // the text for a missing start.
        return formatter.getStartContentDescription(params != null ? params.getStart() : null);
    }
}
