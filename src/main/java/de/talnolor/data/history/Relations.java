/*
 * Static entry point to the relation history. It hands out two filtered views of the single
 * RelationHistoryRepository, one through ConnectionHistoryFilter and one through
 * StationTableHistoryFilter; each is built on first request and then reused. Lookups, deletes,
 * access records and reloads are forwarded to that repository.
 */
package de.talnolor.data.history;

import de.talnolor.data.request.TalnolorRequestParams;

public class Relations {


    private static HistoryRepository<TalnolorRequestParams> connections;
    private static HistoryRepository<TalnolorRequestParams> stationTables;

    public static HistoryRepository<TalnolorRequestParams> getConnections() {
        if (connections == null) {
            connections = new FilteredHistoryRepository<>(RelationHistoryRepository.getInstance(), new ConnectionHistoryFilter());
        }
        return connections;
    }

    public static HistoryRepository<TalnolorRequestParams> getStationTables() {
        if (stationTables == null) {
            stationTables = new FilteredHistoryRepository<>(RelationHistoryRepository.getInstance(), new StationTableHistoryFilter());
        }
        return stationTables;
    }

    public static RelationHistoryItem getItem(TalnolorRequestParams params) {
        // May return null when the repository holds no item for the params.
        return RelationHistoryRepository.getInstance().getItem(params);
    }

    public static void delete(TalnolorRequestParams params) {
        RelationHistoryRepository.getInstance().delete(params);
    }

    public static void access(TalnolorRequestParams params) {
        RelationHistoryRepository.getInstance().put(params);
    }

    public static void reloadAll() {
        RelationHistoryRepository.getInstance().reload();
    }
}
