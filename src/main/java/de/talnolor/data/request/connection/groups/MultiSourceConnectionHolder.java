package de.talnolor.data.request.connection.groups;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionGroup;
import de.talnolor.data.ConnectionGroupProvider;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.ConnectionScoring;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.RecursiveMessageHolder;
import de.talnolor.data.ScoredConnection;
import de.talnolor.data.generic.GenericConnectionHolder;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.SpecificOrderingComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A {@link de.talnolor.data.ConnectionHolder} wrapper for the results of a multi-source request
 */
public class MultiSourceConnectionHolder extends GenericConnectionHolder implements RecursiveMessageHolder {

    /**
     * Its request ids decide which holders count as members, supply the range and set the merge
     * order.
     */
    private final ConnectionGroupConfiguration configuration;

    /**
     * The sort mode of this result. Set via {@link #sortConnections(TalnolorDataTypes.ConnectionSortMode)}. Defaults to {@link TalnolorDataTypes.ConnectionSortMode#TIME}
     * the configuration's groups must match this sort mode, otherwise they are ignored
     */
    private TalnolorDataTypes.ConnectionSortMode sortMode = TalnolorDataTypes.ConnectionSortMode.TIME;

    /**
     * Rebuilt from scratch by rebuild(), sorted by descending score, with ties broken by the
     * current sort mode.
     */
    private List<ScoredConnection> scoredConnections = new ArrayList<>();

    /**
     * Maps each merged connection's checksum to the request that first supplied it; it also serves
     * as the duplicate filter.
     */
    private Map<String, String> requestIdByChecksum = new HashMap<>();

    /**
     * This is used to order the underlying connection holders and handle iteration
     */
    private final SortedMap<String, ConnectionHolder> holdersByRequestId;

    /**
     * Whether this holder collects connection from group providers or directly from the request results
     */
    private final boolean useGroupProviders;

    MultiSourceConnectionHolder(TalnolorConnectionRequestParams requestParams, ConnectionGroupConfiguration configuration, boolean useGroupProviders) {
        super(requestParams);
        this.configuration = configuration;
        this.updateTime = new MyCalendar();
        this.useGroupProviders = useGroupProviders;
        // rebuild() walks the holders in this map's key order, so earlier keys win duplicate
        // checksums and later member holders overwrite the range.
        this.holdersByRequestId = new TreeMap<>(new SpecificOrderingComparator(configuration.getRequestIds()));
    }

    void addHolder(String requestId, ConnectionHolder holder) {
        // A second holder for the same request id replaces the first.
        holdersByRequestId.put(requestId, holder);
        // The variant survives only while every added request id equals it; any other id switches
        // it to "DEFAULT" for good.
        if (!requestId.equals(requestParams.getRequestVariant())) {
            requestParams.setRequestVariant("DEFAULT");
        }
        rebuild();
    }

    /**
     * Whether a given holder should be added to this {@link MultiSourceConnectionHolder} instance
     *
     * @param requestId  The requestId of the handled request
     * @param holder     The holder to add
     * @return           True, if the holder fits, false otherwise
     */
    boolean acceptsHolder(String requestId, @NonNull ConnectionHolder holder) {
        // holder contains our request id
        boolean groupContainsRequest = configuration.getRequestIds().contains(requestId);

        // holder contains information about range?
        boolean holderContainsRange = holder.getFirst() != null || holder.getLast() != null;

        // we want the holder if it contains a range and our request id
        if (holderContainsRange && groupContainsRequest)
            return true;

        // otherwise filter it out if it has no connections
        if (holder.getConnectionCount() == 0)
            return false;

        // the holder contains connections: accept it if its group has connections, or without group if it is our request
        ConnectionGroup group = findGroup(holder);
        // Any non-empty scoring counts, even one in a sort mode that addGroupConnections later
        // skips.
        return group != null ? !hasNoConnections(group) : groupContainsRequest;
    }

    private static boolean hasNoConnections(ConnectionGroup group) {
        for (ConnectionScoring scoring : group.getConnectionScorings()) {
            if (scoring.getConnections().iterator().hasNext()) {
                return false;
            }
        }
        return true;
    }

    void removeRequests(Iterable<String> requestIds) {
        for (String requestId : requestIds) {
            holdersByRequestId.remove(requestId);
        }
        rebuild();
    }


    @Nullable
    @Override
    public String getRequestIdForConnection(@NonNull Connection con) {
        return requestIdByChecksum.get(con.getChecksum());
    }

    @Override
    public boolean isScrollable(@Nullable String requestId) {
        // A null id asks about the merged holder and respects the configuration's scroll flag; a
        // specific id asks only that holder.
        if (requestId == null) {
            return isScrollDownPossible() || isScrollUpPossible();
        }
        ConnectionHolder holder = holdersByRequestId.get(requestId);
        return holder != null && (holder.isScrollDownPossible() || holder.isScrollUpPossible());
    }

    /**
     * Update this {@link MultiSourceConnectionHolder}'s state to reflect that of the respective scorings
     * After the rebuild, the state of the holder is fully defined by the current state of the underlying scorings
     */
    private void rebuild() {

        scoredConnections.clear();
        requestIdByChecksum.clear();

        // reset range
        firstConnection = null;
        lastConnection = null;
        scrollDownPossible = false;
        scrollUpPossible = false;
        offline = true;
        requestError = null;

        // re-add connections from holders
        for (String requestId : holdersByRequestId.keySet()) {
            mergeHolder(requestId);
        }

        // With no connections at all, the error picked in mergeHolder stays; requestError is
        // reset first, so only errors of the current holders count.
        if (!scoredConnections.isEmpty()) {
            // make sure error is resolved
            requestError = null;
        }
        // sort (merged) connections
        Collections.sort(scoredConnections, new ScoredConnectionComparator());
    }

    /**
     * Merges the results represented by ConnectionHolder at key requestId of
     * holdersByRequestId into this MultiSourceConnectionHolder
     *
     * @param requestId The id of the request to process
     */
    private void mergeHolder(String requestId) {

        // get current holder
        ConnectionHolder holder = holdersByRequestId.get(requestId);

        // update meta information based on this holder
        if (holder.isScrollDownPossible()) {
            scrollDownPossible = true;
        }
        if (holder.isScrollUpPossible()) {
            scrollUpPossible = true;
        }
        if (!holder.isOffline()) {
            offline = false;
        }
        // update error only if its non null and contains failure or was previously unset
        if (requestError == null || (holder.getRequestError() != null && holder.getRequestError().isFailure())) {
            requestError = holder.getRequestError();
        }

        // try to find a group of the holder with the same id as this group's configuration
        ConnectionGroup group = findGroup(holder);

        // add connections from group or holder
        if (group != null) {
            addGroupConnections(requestId, group);
        } else {
            addHolderConnections(requestId, holder);
        }

        // update range
        if (configuration.getRequestIds().contains(requestId)) {
            if (holder.getFirst() != null) {
                firstConnection = holder.getFirst();
            }
            if (holder.getLast() != null) {
                lastConnection = holder.getLast();
            }
        }
    }

    private ConnectionGroup findGroup(ConnectionHolder holder) {
        if (useGroupProviders && holder instanceof ConnectionGroupProvider) {
            for (ConnectionGroup group : ((ConnectionGroupProvider)holder).getGroups()) {
                if (group.getId().equals(configuration.getId())) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Add connections from group
     *
     * @param group   The group entity to incorporate
     * @param requestId    The parent request id
     */
    private void addGroupConnections(String requestId, ConnectionGroup group) {
        if (group == null) {
            return;
        }
        for (ConnectionScoring scoring : group.getConnectionScorings()) {

            // add connections only if they fit into our result comparator scheme
            if(scoring.getSortMode() == sortMode) {
                for (ScoredConnection con : scoring.getConnections()) {
                    addConnection(requestId, con);
                }
            }
        }
    }

    /**
     * Extract valid connection information from holder and add them to this merged holder structure
     *
     * @param requestId The id of the current request
     * @param holder    The connection holder
     */
    private void addHolderConnections(String requestId, ConnectionHolder holder) {
        // abort if this is not in the group but a range holder
        if (!configuration.getRequestIds().contains(requestId)) {
            // A non-member holder without a matching group contributes nothing.
            return;
        }

        for(int i=0; i<holder.getConnectionCount(); ++i) {
            Connection con = holder.getConnection(i);
            // Ungrouped connections get score 0, so among them the sort mode alone decides the
            // order.
            addConnection(requestId, new ScoredConnection(con, 0L));
        }
    }

    private void addConnection(String requestId, ScoredConnection con) {
        final String checksum = con.getConnection().getChecksum();

        // The first request to supply a checksum keeps it; later copies are dropped.
        if (requestIdByChecksum.containsKey(checksum)) {
            return;
        }

        scoredConnections.add(con);
        requestIdByChecksum.put(checksum, requestId);
    }

    @Override
    public int getConnectionCount() {
        return scoredConnections.size();
    }

    @Override
    public Connection getConnection(int i) {
        return scoredConnections.get(i).getConnection();
    }

    @Override
    public synchronized void sortConnections(TalnolorDataTypes.ConnectionSortMode csm) {
        // An unchanged mode skips the rebuild.
        if (sortMode == csm) {
            return;
        }

        // update sort mode
        sortMode = csm;

        // update and sort collection
        rebuild();
    }

    @Override
    public boolean isScrollUpPossible() {
        // The configuration can turn scrolling off whatever the holders report.
        return scrollUpPossible && configuration.isScrollable();
    }

    @Override
    public boolean isScrollDownPossible() {
        return scrollDownPossible && configuration.isScrollable();
    }

    @Override
    public boolean replaceConnection(@NonNull Connection con) {
        boolean found = replaceInHolders(con);
        // Every holder is offered the connection, and the merged state is rebuilt once if any of
        // them accepted it.
        if (found) {
            // re compute state
            rebuild();
        }
        return found;
    }

    private boolean replaceInHolders(Connection con) {
        boolean found = false;
        for (ConnectionHolder holder : holdersByRequestId.values()) {
            if (holder.replaceConnection(con)) {
                found = true;
            }
        }
        return found;
    }

    @Override
    public List<? extends MessageHolder> getChildMessageHolders() {
        // A copy, so callers cannot change the holder map.
        return new ArrayList<>(holdersByRequestId.values());
    }

    /**
     * The {@link Comparator} for scored connections.
     */
    public class ScoredConnectionComparator implements Comparator<ScoredConnection> {

        @SuppressWarnings("WeakerAccess")
        public ScoredConnectionComparator() { }

        @Override
        public int compare(ScoredConnection o1, ScoredConnection o2) {
            if (o2.getScore() > o1.getScore()) {
                return 1;
            } else if (o2.getScore() < o1.getScore()) {
                return -1;
            } else {
                // Reads sortMode at compare time, so ties follow the current mode.
                Comparator<Connection> comp = getConnectionComparator(sortMode);
                return comp.compare(o1.getConnection(), o2.getConnection());
            }
        }
    }
}
