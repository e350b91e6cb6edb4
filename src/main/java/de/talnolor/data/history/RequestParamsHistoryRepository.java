/*
 * Persisted history of request parameters, keyed by a string joined from location names and a hash
 * of the params. Only connection and station-table params are accepted; getKey and normalize throw
 * IllegalArgumentException for any other subtype. Before the parent creates an item, normalize
 * builds a new params object. When HISTORY_STORE_REQUEST_OPTIONS is off, a connection is rebuilt
 * from start, target and via locations alone, with null passed as the last argument.
 */
package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.utils.ByteArrayTools;

public class RequestParamsHistoryRepository extends PersistedHistoryRepository<TalnolorRequestParams> {

    private static RequestParamsHistoryRepository instance;

    RequestParamsHistoryRepository(HistoryStore<TalnolorRequestParams> store) {
        super(store);
    }

    public static RequestParamsHistoryRepository getInstance() {
        if (instance == null) {
            instance = new RequestParamsHistoryRepository(RequestParamsHistoryStoreFactory.createStore());
        }
        return instance;
    }

    @VisibleForTesting
    public static void enableMockStore(boolean enable) {
        // True swaps the shared instance for one backed by an in-memory MockHistoryStore. False
        // sets it to null, so the next getInstance builds the normal store-backed repository.
        instance = enable ? new RequestParamsHistoryRepository(new MockHistoryStore<TalnolorRequestParams>()) : null;
    }

    @NonNull
    @Override
    protected String getKey(@NonNull TalnolorRequestParams params) {
        if (params instanceof TalnolorConnectionRequestParams) {
            return connectionKey((TalnolorConnectionRequestParams) params);
        } else if (params instanceof TalnolorStationTableRequestParams) {
            return stationTableKey((TalnolorStationTableRequestParams) params);
        } else {
            throw new IllegalArgumentException("TalnolorRequestParams subtype not supported");
        }
    }

    private String connectionKey(@NonNull TalnolorConnectionRequestParams params) {
        if (params.getStart() != null && params.getTarget() != null) {
            String startName = params.getStart().getName();
            // A start or target of type 98 is keyed by one fixed name instead of its own name, so
            // such entries match regardless of that location's name.
            if (params.getStart().getType() == 98) {
                startName = "current pos";
            }
            String destName = params.getTarget().getName();
            if (params.getTarget().getType() == 98) {
                destName = "current pos";
            }

            // The hash flags follow the same setting that normalize reads, so toggling it changes
            // the keys as well as the stored params.
            int flags = SimpleConfig.getInstance().getBool("HISTORY_STORE_REQUEST_OPTIONS", true)
                    ? 207
                    : 623;
            return ByteArrayTools.toString(new String[]{startName, destName, String.valueOf(params.hashCode(flags))});
        } else {
            // Every connection lacking a start or target gets this same key and therefore shares
            // one history item.
            return "";
        }
    }

    private String stationTableKey(@NonNull TalnolorStationTableRequestParams params) {
        return ByteArrayTools.toString(new String[]{params.getStart().getName(), String.valueOf(params.hashCode(131))});
    }

    @NonNull
    @Override
    protected MutableHistoryItem<TalnolorRequestParams> createItem(@NonNull TalnolorRequestParams params, @Nullable HistoryItem<TalnolorRequestParams> prev) {
        // Normalizing first means the item holds the new params object built by normalize, not the
        // caller's instance.
        return super.createItem(normalize(params), prev);
    }

    @NonNull
    TalnolorRequestParams normalize(@NonNull TalnolorRequestParams params) {
        if (params instanceof TalnolorConnectionRequestParams) {
            if (SimpleConfig.getInstance().getBool("HISTORY_STORE_REQUEST_OPTIONS", true)) {
                return new TalnolorConnectionRequestParams((TalnolorConnectionRequestParams) params);
            } else {
                TalnolorConnectionRequestParams crp = (TalnolorConnectionRequestParams) params;
                return new TalnolorConnectionRequestParams(crp.getStart(), crp.getTarget(), crp.getViaLocations(), null);
            }
        } else if (params instanceof TalnolorStationTableRequestParams) {
            return new TalnolorStationTableRequestParams((TalnolorStationTableRequestParams) params);
        } else {
            throw new IllegalArgumentException("TalnolorRequestParams subtype not supported");
        }
    }
}
