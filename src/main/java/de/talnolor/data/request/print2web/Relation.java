package de.talnolor.data.request.print2web;

import de.talnolor.data.request.TalnolorRequestParams;

/**
 * A downloaded print-to-web relation: the params it was requested for and the plan data that the
 * server sent for them (read by TalnolorPlan).
 */
public class Relation {
    private final TalnolorRequestParams params;
    private final byte[] data;

    public Relation(TalnolorRequestParams params, byte[] data) {
        this.params = params;
        this.data = data;
    }

    public TalnolorRequestParams getRequestParams() {
        return params;
    }

    public byte[] getData() {
        return data;
    }
}
