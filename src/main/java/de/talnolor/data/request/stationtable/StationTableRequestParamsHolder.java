package de.talnolor.data.request.stationtable;

import de.talnolor.data.request.RequestParamsHolder;

/**
 * A class which can supports managing requests params.
 * @see RequestParamsHolder
 */
public interface StationTableRequestParamsHolder extends RequestParamsHolder<TalnolorStationTableRequestParams> {
}
