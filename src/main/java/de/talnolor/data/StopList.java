/*
 * Indexed sequence of StopEntry items for a station table request, with messages and with partial,
 * cache and error information.
 */
package de.talnolor.data;

import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.stationtable.StationTableRequest;

public interface StopList extends MessageHolder {

    StopEntry get(int index);

    int size();

    boolean isPartial();

    StationTableRequest getStationTableRequest();

    boolean isFromCache();

    ErrorInfo getErrorInfo();
}
