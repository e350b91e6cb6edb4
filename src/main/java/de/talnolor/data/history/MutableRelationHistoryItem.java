/*
 * A mutable history item that holds either a Request or a Relation in addition to the key and
 * params kept by its parent. Each setter returns the item itself so calls can be chained.
 */
package de.talnolor.data.history;

import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.print2web.Relation;
import de.talnolor.data.request.print2web.Request;

public class MutableRelationHistoryItem<T extends TalnolorRequestParams> extends MutableHistoryItem<T> implements RelationHistoryItem<T> {

    private Request request;
    private Relation relation;

    MutableRelationHistoryItem(String key, T params) {
        super(key, params);
    }

    @Override
    public Request getRequest() {
        return request;
    }

    // A request and a relation are mutually exclusive; setting one clears the other.
    public MutableRelationHistoryItem setRequest(Request request) {
        this.request = request;
        // Passing null clears only the request and leaves any relation as it was.
        if (request != null) {
            relation = null;
        }
        return this;
    }

    @Override
    public Relation getRelation() {
        return relation;
    }

    public MutableRelationHistoryItem setRelation(Relation relation) {
        this.relation = relation;
        // Likewise, a null relation clears nothing else, which lets a copy keep whichever of the
        // two was set.
        if (relation != null) {
            request = null;
        }
        return this;
    }
}
