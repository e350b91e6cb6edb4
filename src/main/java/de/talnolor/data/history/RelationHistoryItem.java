/*
 * A history item that also exposes the Request or Relation stored with it.
 */
package de.talnolor.data.history;

import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.print2web.Relation;
import de.talnolor.data.request.print2web.Request;

public interface RelationHistoryItem<T extends TalnolorRequestParams> extends HistoryItem<T> {

	Request getRequest();

	Relation getRelation();
}
