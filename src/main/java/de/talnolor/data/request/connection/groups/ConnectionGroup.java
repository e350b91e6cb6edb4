package de.talnolor.data.request.connection.groups;

import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.ConnectionEntry;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.ConnectionSorter;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MessageList;
import de.talnolor.data.generic.GenericConnectionList;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.SpecificOrderingComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class enables collecting connections from multiple searches and
 * sorting them together. For this, this extends generic
 * implementation.
 */
public class ConnectionGroup extends GenericConnectionList implements MessageList {

    /**
     * Collects each group's connection list and then its message source, in the order addGroup
     * visits the groups.
     */
    public static class GroupSummary implements MessageList {
        public List<MessageHolder> items =new ArrayList<>();

        @Override
        public List<? extends MessageHolder> getMessageList() {
            return items;
        }

        @Override
        public Message2 getMessage(int idx) {
            return null;
        }

        @Override
        public int getMessageCount() {
            return 0;
        }

        /**
         * Replaces the list instead of emptying it, so a list obtained earlier from getMessageList
         * keeps its old items.
         */
        public void clear() {
            items = new ArrayList<>();
        }
    }
    /**
     * Configuration to be used
     */
    public final ConnectionGroupConfiguration configuration;
    /**
     * A sorted map of connection requests to be used
     */
    public final SortedMap<String, ConnectionList> requestGroups;
    /**
     * The combined list of individual query results
     */
    public final List<ConnectionEntry> connections2 = new ArrayList<>();

    /**
     * Maps connection checksums to the id of the request they came from
     */
    public final Map<String, String> connectionGroupKeys = new HashMap<>();

    /**
     * The combined list of individual query sections
     */
    public final List<MessageHolder> sections = new ArrayList<>();
    public final GroupSummary summary = new GroupSummary();

    /**
     * Create a new ConnectionGroup based on ConnectionGroupConfiguration and
     * connections
     *
     * @param req
     *            the merged request
     * @param configuration
     *            the merged configuration
     * @param requestGroups
     *            the connections
     */
    public ConnectionGroup(ConnectionRequest req, ConnectionGroupConfiguration configuration,
                           Map<String, ConnectionList> requestGroups) {
        super(req);
        this.configuration = configuration;
        // Keys are ordered by the comparator built from the configured request ids, so rebuild
        // visits groups in that order rather than in the caller's map order.
        this.requestGroups = new TreeMap<>(new SpecificOrderingComparator(configuration.getRequestIds()));
        this.requestGroups.putAll(requestGroups);
        // Fills connections, keys, sections, messages and summary; without it the new group
        // reports no connections.
        this.rebuild();
    }

    // use generic connection list copy constructor
    // and duplicate the requestGroups
    public ConnectionGroup(ConnectionGroup list) {
        super(list);
        configuration = list.configuration;
        sortType = list.sortType;
        // A TreeMap built from a SortedMap keeps its comparator, so the configured request order
        // survives. The derived lists of this class start empty here, so the caller must call
        // rebuild before use.
        requestGroups = new TreeMap<>(list.requestGroups);
    }

    /**
     * compare two connection entries for descending order
     *
     * @param a
     *            first entry
     * @param b
     *            second entry
     * @return comparison result
     */
    public static int compareDescending(ConnectionEntry a, ConnectionEntry b) {
        // compare times
        return Long.compare(b.getTime(), a.getTime());
    }

    /**
     * create a new connection group with the supplied sorting mode. The
     * template connection group will not be modified. If this connection group
     * already has the desired sorting mode, the required action will not be
     * performed and the connection list will be returned instead.
     *
     * @param sortType
     *            the desired sort type
     * @return combined sorted list of connections
     */
    @Override
    public ConnectionList sortedBy(TalnolorDataTypes.ConnectionSortType sortType) {
        // this is a optimization for the case that this connection list is
        // already sorted like desired
        if (this.sortType == sortType) {
            return this;
        }

        // shallow-copy copy the current connections and sort them
        ConnectionGroup result = new ConnectionGroup(this);
        // Set before rebuild because addGroup only derives a sort type while none is set, and
        // sorts every group with it.
        result.sortType = sortType;
        result.rebuild();
        return result;
    }

    public String getGroupKey(Connection c) {
        // Null when no connection with this checksum was added.
        return connectionGroupKeys.get(c.getChecksum());
    }

    @Override
    public Connection getConnection(int idx) {
        return connections2.get(idx).getConnection();
    }

    @Override
    public List<? extends MessageHolder> getMessageList() {
        return sections;
    }

    @Override
    public boolean isPaged() {
        // scroll backward if any of the requests can scroll backward
        return visible && configuration.isScrollable();
    }

    @Override
    public int getConnectionCount() {
        return connections2.size();
    }

    @Override
    public boolean hasMore() {
        return hasMore && configuration.isScrollable();
    }

    /**
     * Adds the entry unless a connection with the same checksum was already added.
     *
     */
    public final void addConnection(String requestId, ConnectionEntry e) {
        String connectionChecksum = e.getConnection().getChecksum();
        // The first request to add a checksum keeps it. Because rebuild walks groups in configured
        // order, earlier request ids win duplicates.
        if (connectionGroupKeys.containsKey(connectionChecksum)) return;
        connections2.add(e);
        connectionGroupKeys.put(connectionChecksum, requestId);

    }

    /**
     * Rebuilds internal collections
     */
    public final void rebuild() {
        this.connections2.clear();
        this.connectionGroupKeys.clear();
        this.sections.clear();
        this.messages.clear();
        this.summary.clear();
        // Both flags are ORed over all groups below, so they must start false.
        hasMore = false;
        visible = false;

        for (String key : requestGroups.keySet()) {
            addGroup(key);
        }

        // Sorted only after all groups are merged. Entries at times 100 and 200 end up as 200,
        // 100. List.sort is stable, so equal times keep group order.
        this.connections2.sort(ConnectionGroup::compareDescending);
    }

    public final void addGroup(String key) {

        ConnectionList cl = requestGroups.get(key);
        if (cl == null) return;
        // One unfinished group marks the whole group unfinished; nothing here sets it back to
        // true.
        if (!cl.isComplete()) {
            finished = false;
        }

        ConnectionSorter cs = cl.getSorter();
        // in case there is no sorter, we do nothing.
        if (cs == null) return;
        // take the sort type from the first sorter as long as none is set
        if (sortType == null) {
            // The first group with a sorter fixes the sort type for all later groups.
            sortType = cs.parseSortType(configuration.getId());
        }

        // now get our own sorted list
        List<ConnectionEntry> ownentries = cs.sortConnections(configuration.getId(), sortType);

        for (ConnectionEntry e : ownentries) {
            addConnection(key, e);
        }
        if (cl.hasMore()) {
            hasMore = true;
        }
        if (cl.isPaged()) {
            visible = true;
        }
        // A group's start time is adopted when none is set yet, or when it is not later than the
        // current one, so the earliest start time is kept.
        if (filter == null
                || (cl.getStartTime() != null && filter.isAtOrAfter(cl.getStartTime(), true))) {
            filter = cl.getStartTime();
        }
        summary.items.add(cl);
        // Sections list each connection in this group's sorted order, followed by the group's
        // message source.
        ownentries.forEach(this::addSection);
        for (int mx = 0; mx < cl.getMessageCount(); mx++) {
            messages.add(cl.getMessage(mx));
        }
        MessageHolder messageSource = cs.getMessageSource(configuration.getId());
        summary.items.add(messageSource);
        sections.add(messageSource);
    }

    private void addSection(ConnectionEntry ce) {
        sections.add(ce.getConnection());
    }

    public MessageHolder getGroupSummary() {
        return summary;
    }
}
