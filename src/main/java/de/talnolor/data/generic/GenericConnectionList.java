/*
 * Holds one connection search result as public mutable fields: connections, their messages, a copy
 * of the request, paging flags, start time and sort type. Sorting uses a ConnectionComparator
 * built from the sort type and from whether the request searches by arrival. The copy constructor
 * gives each copy its own lists, so sortedBy and withConnection can change a copy while the
 * original keeps its order and contents. The Connection objects themselves stay shared between
 * copies.
 */
package de.talnolor.data.generic;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Message2;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.ConnectionSorter;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.SotState;
import de.talnolor.data.ConnectionComparator;
import de.talnolor.data.request.connection.ConnectionRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Connection result list. sort() changes this instance; sortedBy and withConnection return
 * changed copies and leave this one as it is.
 */
public class GenericConnectionList implements ConnectionList {

    public List<Connection> connections = new ArrayList<>();
    public List<Message2> messages = new ArrayList<>();
    public TalnolorDataTypes.ConnectionSortType sortType;
    public ConnectionRequest connectionRequest;
    public boolean hasMore;
    public boolean visible;
    public boolean finished = false;
    public DateTimeValue filter;
    public SotState ticket;

    /**
     * Wraps a non-null request in a new ConnectionRequest built from it. A null request leaves
     * connectionRequest null, which createComparator treats as an arrival search.
     */
    public GenericConnectionList(ConnectionRequest review) {
        if (review != null) {
            connectionRequest = new ConnectionRequest(review);
        }
    }

    /**
     * Appends the given lists into the fresh ArrayLists, so neither list argument may be null. The
     * sort type is stored as given, and no sorting happens here.
     */
    public GenericConnectionList(ConnectionRequest review, List<Connection> connections,
                                 List<Message2> messages, boolean isThisViewPort, boolean hasMore,
                                 DateTimeValue filter, boolean finished, SotState ticket,
                                 TalnolorDataTypes.ConnectionSortType sortType) {
        this(review);
        this.connections.addAll(connections);
        this.messages.addAll(messages);
        this.visible = isThisViewPort;
        this.hasMore = hasMore;
        this.filter = filter;
        this.finished = finished;
        this.ticket = ticket;
        this.sortType = sortType;
    }

    public GenericConnectionList(GenericConnectionList toCopy) {
        // Passes empty lists, then swaps in new ArrayLists holding the source's elements, so the
        // copy can be sorted or edited without touching the source's lists.
        this(toCopy.connectionRequest, Collections.<Connection>emptyList(), Collections.<Message2>emptyList(), toCopy.visible, toCopy.hasMore, toCopy.filter, toCopy.finished, toCopy.ticket, toCopy.sortType);
        this.connections = new ArrayList<>(toCopy.connections);
        this.messages = new ArrayList<>(toCopy.messages);
    }

    @Override
    public ConnectionRequest getRequest() {
        return connectionRequest;
    }

    @Override
    public boolean isComplete() {
        return finished;
    }

    @Override
    public int getConnectionCount() {
        return connections == null ? 0 : connections.size();
    }

    @Override
    public boolean isEmpty() {
        return getConnectionCount() == 0;
    }

    @Override
    public int getMessageCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Message2 getMessage(int idx) {
        return messages.get(idx);
    }

    @Override
    public Connection getConnection(int i) {
        return connections.get(i);
    }

    @Override
    public String getConnectionChecksum(Connection connection) {
        return null;
    }

    @Override
    public boolean isPaged() {
        return visible;
    }

    @Override
    public DateTimeValue getStartTime() {
        return filter;
    }

    /**
     * Returns true as soon as any connection's state is not NO, which includes PARTIAL. An empty
     * list gives false.
     */
    public boolean hasSubscription() {
        for (int i = 0; i < getConnectionCount(); i++) {
            if (getConnection(i).getConnectionSubscriptionState() != TalnolorDataTypes.SubscriptionState.NO) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public SotState getSotState() {
        return ticket;
    }

    /**
     * Both a null request and a non-departure request count as an arrival search.
     */
    public Comparator<Connection> createComparator(TalnolorDataTypes.ConnectionSortType sortType) {
        boolean isSearchingArrival = connectionRequest == null || !connectionRequest.isDeparture();
        return new ConnectionComparator(sortType, isSearchingArrival);
    }

    /**
     * Sorts this list in place and records the sort type. A null type is replaced by TIME_AUTO
     * first, so a sorted list never reports a null sort type.
     */
    public void sort(TalnolorDataTypes.ConnectionSortType sortType) {
        if (sortType == null) {
            sortType = TalnolorDataTypes.ConnectionSortType.TIME_AUTO;
        }
        Collections.sort(connections, createComparator(sortType));
        this.sortType = sortType;
    }

    @Override
    public ConnectionList sortedBy(TalnolorDataTypes.ConnectionSortType sortType) {
        // Returns this same instance when the recorded sort type already matches. sortedBy(null)
        // therefore reuses only a list whose type was never set.
        if (this.sortType == sortType) {
            return this;
        }
        GenericConnectionList copy = new GenericConnectionList(this);
        copy.sort(sortType);
        return copy;
    }

    /**
     * All YES gives YES, any YES or PARTIAL alongside something else gives PARTIAL, and otherwise
     * the result is NO. An empty list yields YES because allYes starts true. For example, YES then
     * NO sets hasYes and clears allYes, giving PARTIAL.
     */
    @Override
    public TalnolorDataTypes.SubscriptionState getSubscriptionState() {
        boolean allYes = true;
        boolean hasYes = false;
        for (int i = 0; i < getConnectionCount(); i++) {
            switch (getConnection(i).getConnectionSubscriptionState()) {
                case YES:
                    hasYes = true;
                    break;
                case PARTIAL:
                    hasYes = true;
                    allYes = false;
                    break;
                case NO:
                    allYes = false;
                    break;
                default:
                    break;
            }
            // Once the flags settle on PARTIAL, no later connection can change the result, so the
            // loop stops early.
            if (hasYes && !allYes) {
                break;
            }
        }
        return allYes ? TalnolorDataTypes.SubscriptionState.YES
                : hasYes ? TalnolorDataTypes.SubscriptionState.PARTIAL : TalnolorDataTypes.SubscriptionState.NO;
    }

    /**
     * Returns a copy with the matching connection replaced by c at the same position. It returns
     * null when indexOfConnection finds no match.
     */
    @Override
    public ConnectionList withConnection(Connection c) {
        int index = ConnectionUtils.indexOfConnection(connections, c);
        if (index < 0) {
            return null;
        }
        GenericConnectionList result = new GenericConnectionList(this);
        result.connections.set(index, c);
        return result;
    }

    @Override
    public TalnolorDataTypes.ConnectionSortType getSortType() {
        return sortType;
    }

    @Override
    public ConnectionSorter getSorter() {
        return null;
    }

}
