/*
 * Creates the store of the request-params history, which keeps params, timestamps and favorite
 * flags but no relation data.
 */
package de.talnolor.data.history;

import de.talnolor.data.request.TalnolorRequestParams;

/**
 * The persisted store of the request-params history.
 */
final class RequestParamsHistoryStoreFactory {

    private RequestParamsHistoryStoreFactory() {
    }

    static HistoryStore<TalnolorRequestParams> createStore() {
        return new RequestParamsHistoryStore("requestparamshistory_reqp", "requestparamshistory_data", false);
    }
}
