/*
 * Reads the name of the start location of a station table request, exposed as a Kotlin function
 * from request params to String.
 */
package de.talnolor.location.request;

import kotlin.jvm.functions.Function1;

import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * The name of the request's start location; null while none is set.
 */
class StartTextMapper implements Function1<TalnolorStationTableRequestParams, String> {
    private final StationTableRequestViewModel viewModel;

    StartTextMapper(StationTableRequestViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public String invoke(TalnolorStationTableRequestParams params) {
        // Both checks come before getName, so neither null params nor an unset start is
        // dereferenced.
        return params != null && params.getStart() != null ? params.getStart().getName() : null;
    }
}
