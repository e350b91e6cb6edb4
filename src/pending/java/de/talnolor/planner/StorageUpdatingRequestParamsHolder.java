/*
 * Keeps no state of its own: every get and set of connection request parameters goes straight to
 * the given RequestParamsStorage, so holders sharing one storage see the same parameters.
 */
package de.talnolor.planner;

import de.talnolor.data.request.connection.ConnectionRequestParamsHolder;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.connection.RequestParamsStorage;

public class StorageUpdatingRequestParamsHolder implements ConnectionRequestParamsHolder {

    private final RequestParamsStorage storage;

    public StorageUpdatingRequestParamsHolder(RequestParamsStorage storage) {
        this.storage = storage;
    }

    @Override
    public TalnolorConnectionRequestParams getRequestParams() {
        return storage.getRequest();
    }

    @Override
    public void setRequestParams(TalnolorConnectionRequestParams params) {
        storage.setRequest(params);
    }
}
