/*
 * Keeps the shared history of requests and relations on top of the parameter-keyed repository,
 * with one item per params key. Each put looks up the existing item for the params and builds a
 * fresh relation item from it. It then attaches the new request or relation, stamps the current
 * clock time and inserts the item. createItem normalizes the params and carries over the previous
 * item's data.
 */
package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.print2web.Relation;
import de.talnolor.data.request.print2web.Request;
import de.talnolor.utils.Clock;

public class RelationHistoryRepository extends RequestParamsHistoryRepository {

	private static RelationHistoryRepository instance;

	private RelationHistoryRepository() {
		super(RelationHistoryStoreFactory.createStore());
	}

	public static RelationHistoryRepository getInstance() {
		if (instance == null) {
			instance = new RelationHistoryRepository();
		}
		return instance;
	}

	@Nullable
	@Override
	public synchronized RelationHistoryItem<TalnolorRequestParams> getItem(@Nullable TalnolorRequestParams params) {
		// The cast relies on the store holding items built by createItem below.
		return (RelationHistoryItem<TalnolorRequestParams>) super.getItem(params);
	}

	public synchronized void put(@NonNull Request request) {
		HistoryItem<TalnolorRequestParams> prevItem = getItem(request.getRequestParams());

		MutableRelationHistoryItem<TalnolorRequestParams> item = createItem(request.getRequestParams(), prevItem);
		// Setting the request clears any relation copied from the previous item, so the new item
		// keeps only the request.
		item.setRequest(request);
		item.setMruTimestamp(Clock.getInstance().currentTimeMillis());

		insertItem(item);
	}

	public synchronized void put(@NonNull Relation relation) {
		HistoryItem<TalnolorRequestParams> prevItem = getItem(relation.getRequestParams());

		MutableRelationHistoryItem<TalnolorRequestParams> item = createItem(relation.getRequestParams(), prevItem);
		item.setRelation(relation);
		// This overwrites the timestamp copied from the previous item, so the entry counts as just
		// used.
		item.setMruTimestamp(Clock.getInstance().currentTimeMillis());

		insertItem(item);
	}

	@NonNull
	@Override
	protected MutableRelationHistoryItem<TalnolorRequestParams> createItem(@NonNull TalnolorRequestParams params, @Nullable HistoryItem<TalnolorRequestParams> prev) {
		params = normalize(params);
		MutableRelationHistoryItem<TalnolorRequestParams> item = new MutableRelationHistoryItem<>(getKey(params), params);
		// Only a previous relation item passes on its request, relation, timestamp and favorite
		// flag. With null or any other item, a bare item for the params is returned.
		if (prev instanceof MutableRelationHistoryItem) {
			MutableRelationHistoryItem<TalnolorRequestParams> relationPrev = (MutableRelationHistoryItem<TalnolorRequestParams>) prev;
			// Because setting null clears nothing, this chain keeps whichever of request or
			// relation the previous item held.
			item.setRequest(relationPrev.getRequest()).setRelation(relationPrev.getRelation()).setMruTimestamp(prev.getMruTimestamp()).setFavorite(prev.isFavorite());
		}
		return item;
	}
}
