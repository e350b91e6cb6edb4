/*
 * Fixed one-item stop list used as placeholder data: every index returns the shared dummy details
 * entry, and it reports no error, request, cache or messages. Because isFinished always returns
 * false, isPartial always reports true.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.StopEntry;
import de.talnolor.data.StopList;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.stationtable.StationTableRequest;

public class DummyConnectionList extends DummyMessageSource implements StopList {

    @Override
    public int size() {
        return 1;
    }

    @Override
    public StopEntry get(int i) {
        return DummyData.getDummyDetails();
    }

    public boolean hasError() {
        return false;
    }

    public boolean isFinished() {
        return false;
    }

    @Override
    public ErrorInfo getErrorInfo() {
        return null;
    }

    @Override
    public StationTableRequest getStationTableRequest() {
        return null;
    }

    @Override
    public boolean isPartial() {
        return !isFinished();
    }

    @Override
    public boolean isFromCache() {
        return false;
    }
}
