/*
 * Single shared instance of RequestParamsRevitalizer typed to StationTableRequest; it declares no
 * behaviour of its own.
 */
package de.talnolor.utils;

import de.talnolor.data.request.stationtable.StationTableRequest;

public final class StationTableRequestParamsRevitalizer
        extends RequestParamsRevitalizer<StationTableRequest> {

    public static final int $stable = 0;

    public static final StationTableRequestParamsRevitalizer INSTANCE = new StationTableRequestParamsRevitalizer();
}
