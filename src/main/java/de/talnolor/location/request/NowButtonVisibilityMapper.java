/*
 * Maps station table request params to a Boolean for the now button, usable wherever a Kotlin
 * function from params to Boolean is expected.
 */
package de.talnolor.location.request;

import kotlin.jvm.functions.Function1;

import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * The "now" button shows while the request asks for a set time.
 */
class NowButtonVisibilityMapper implements Function1<TalnolorStationTableRequestParams, Boolean> {
    private final StationTableRequestViewModel viewModel;

    NowButtonVisibilityMapper(StationTableRequestViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Boolean invoke(TalnolorStationTableRequestParams params) {
        // A null request gives false without building a request; otherwise the params are turned
        // into a station table request and the static check decides.
        return params != null && StationTableViewModel.isRequestNowVisible(StationTableRequestActions.toRequest(params));
    }
}
