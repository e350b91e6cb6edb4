package de.talnolor.data.history;

import de.talnolor.data.request.TalnolorRequestParams;

/**
 * The persisted store of the relation history: request params with their print-to-web request or
 * relation.
 */
final class RelationHistoryStoreFactory {

    private RelationHistoryStoreFactory() {
    }

    static HistoryStore<TalnolorRequestParams> createStore() {
        return new RequestParamsHistoryStore("relationhistory_reqp", "relationhistory_data", true);
    }
}
