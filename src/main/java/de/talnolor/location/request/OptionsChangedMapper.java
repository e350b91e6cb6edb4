/*
 * Reports, as a Kotlin function from request params to Boolean, whether the formatter finds
 * options in a station table request that differ from the defaults.
 */
package de.talnolor.location.request;

import kotlin.jvm.functions.Function1;

import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * Whether the request's options differ from the defaults.
 */
class OptionsChangedMapper implements Function1<TalnolorStationTableRequestParams, Boolean> {
    private final StationTableRequestViewModel viewModel;
    private final StationTableRequestFormatter formatter;

    OptionsChangedMapper(StationTableRequestViewModel viewModel, StationTableRequestFormatter formatter) {
        this.viewModel = viewModel;
        this.formatter = formatter;
    }

    @Override
    public Boolean invoke(TalnolorStationTableRequestParams params) {
        // A null request counts as unchanged and never reaches the formatter.
        return params != null && formatter.hasOptionChanges(params);
    }
}
