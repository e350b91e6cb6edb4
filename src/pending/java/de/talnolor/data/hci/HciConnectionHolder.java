package de.talnolor.data.hci;

import android.support.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionGroup;
import de.talnolor.data.ConnectionGroupProvider;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.RecursiveMessageHolder;
import de.talnolor.data.SotState;
import de.talnolor.data.generic.GenericConnectionHolder;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;
import de.talnolor.hci.model.HCIServiceResult_SearchOnTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Wraps HCI connection trip search / reconstruction data in the application's
 * internal SearchConnection demands.
 *
 */
public class HciConnectionHolder extends GenericConnectionHolder implements ConnectionGroupProvider, RecursiveMessageHolder {

    /**
     * Set once any reconstruction frame has been parsed and never cleared; while set, scrolling is
     * reported as impossible in both directions.
     */
    private boolean reconstructed;
    /**
     * Ordered from earliest to latest page: the first entry supplies the backward scroll context
     * and the last entry the forward one.
     */
    private List<HCIServiceResult_GenericTripSearch> tripSearchResults;
    private List<HciConnectionGroup> groups;
    private HCIResult result;
    private HCIServiceError serviceError = HCIServiceError.OK;

    /**
     * Inits the new HciConnectionHolder with the given HCIResult and the given
     * search / reconstruction request / search params.
     *
     * @param reqParams The search request params that have been sent to TALNOLOR
     * @param result    The previous HCIResult
     */
    public HciConnectionHolder(TalnolorConnectionRequestParams reqParams, HCIResult result) {
        super(reqParams);
        offline = false;
        this.result = result;
        reconstructed = false;
        tripSearchResults = new LinkedList<>();
        groups = new ArrayList<>();
        // The initial result is remembered so that its scroll contexts are available, and its
        // groups and connections go into the holder's own lists.
        parseResult(this.result, true, true, connections);
    }

    /**
     * Parses the HCI result and adds the trips and the first and last
     * connection to the appropriate lists.
     *
     * @param result         Mapping tree containing the search result data
     * @param rememberResult The given HCI result shall be remembered.
     *                       Otherwise another call of isScrollUpPossible / getScrollCtx( true ) on this
     *                       holder will still return the same context value.
     * @param addGroups      Whether connection groups shall be created. Set to false
     *                       if you parse result for first and last context.
     * @param connList The list of connection to fill
     * @return Returns true if the result was able to be parsed as generic trip
     * search or reconstruction result, otherwise false.
     */
    private boolean parseResult(HCIResult result, boolean rememberResult, boolean addGroups, List<Connection> connList) {
        // A null result returns false before sorting and leaves every field untouched.
        if (result == null)
            return false;

        boolean valid = false;
        if (result.getSvcResL().size() > 0) {
            for (HCIServiceResultFrame serviceResultFrame : result.getSvcResL()) {
                // Overwritten for every frame, so the error of the last frame wins, even when that
                // frame is neither a trip search nor a reconstruction.
                serviceError = serviceResultFrame.getErr();
                if (serviceResultFrame.getRes() instanceof HCIServiceResult_GenericTripSearch) {
                    HCIServiceResult_GenericTripSearch currentResult = (HCIServiceResult_GenericTripSearch) serviceResultFrame.getRes();
                    HCISOTContext sotCtxt = currentResult.getSotCtxt();
                    if (sotCtxt != null) {
                        // When several frames carry a context, the calculation time of the last
                        // one is kept.
                        updateTime = MyCalendar.convIntDateTimeToMyCalendar(HciUtils.getTALNOLORDateFormat(sotCtxt.getCalcDate()).getDaysInt(), HciUtils.getTALNOLORTimeFormat(sotCtxt.getCalcTime()));
                    }
                    if (addGroups)
                        addGroups(currentResult);
                    if (rememberResult)
                        tripSearchResults.add(currentResult);

                    for (int i = 0; i < currentResult.getOutConL().size(); ++i) {
                        // parse connection
                        HciConnection con = new HciConnection(currentResult, i);

                        // add connection to list - we have to take care about MASTERCON-0
                        int checkSum = DataUtils.indexOfByChecksum(connList, con);
                        // Matching is by checksum, so a duplicate keeps its original position.
                        // Only an incoming MASTERCON-0 replaces the entry already present.
                        if (checkSum == -1) {
                            // connection is not in the list, add it
                            connList.add(con);
                        } else {
                            // connection is in list, we only replace it, if the new connection is MASTERCON-0
                            if ("MASTERCON-0".equals(con.getId())) {
                                // Removing and re-adding at the same index keeps the list order
                                // unchanged.
                                connList.remove(checkSum);
                                connList.add(checkSum, con);
                            }
                        }
                    }

                    // Global messages for both outward and return trips are added on every parse,
                    // including the first and last search results.
                    HCICommon common = currentResult.getCommon();
                    HciUtils.addMessages(messages, currentResult.getOutGlobMsgL(), common, true, null);
                    HciUtils.addMessages(messages, currentResult.getRetGlobMsgL(), common, true, null);
                    valid = true;
                } else if (serviceResultFrame.getRes() instanceof HCIServiceResult_Reconstruction) {
                    reconstructed = true;
                    HCIServiceResult_Reconstruction reconResult = (HCIServiceResult_Reconstruction) serviceResultFrame.getRes();
                    HCISOTContext sotCtxt = reconResult.getSotCtxt();
                    if (sotCtxt != null) {
                        updateTime = MyCalendar.convIntDateTimeToMyCalendar(HciUtils.getTALNOLORDateFormat(sotCtxt.getCalcDate()).getDaysInt(), HciUtils.getTALNOLORTimeFormat(sotCtxt.getCalcTime()));
                    }

                    // A reconstruction is added without a checksum check, so repeated frames can
                    // add equal connections.
                    connList.add(new HciConnection(reconResult));
                    valid = true;
                }
            }
        }

        // Runs for every non-null result, whether or not any frame was usable.
        sortConnections(TalnolorDataTypes.ConnectionSortMode.TIME);

        return valid;
    }

    /**
     * Groups with the same id from later pages are merged into the existing group instead of being
     * added again.
     */
    private void addGroups(HCIServiceResult_GenericTripSearch result) {
        if (result.getOutConGrpL() != null) {
            List<HCIConnectionScoreGroup> groupList = result.getOutConGrpL();
            for (int i = 0; i < groupList.size(); i++) {
                HciConnectionGroup newGroup = new HciConnectionGroup(result, i);
                HciConnectionGroup existingGroup = findGroup(newGroup.getId());
                if (existingGroup == null) {
                    groups.add(newGroup);
                } else {
                    existingGroup.merge(newGroup);
                }
            }
        }
    }

    /**
     * Linear search by id; returns null when no group matches.
     */
    private HciConnectionGroup findGroup(String id) {
        for (HciConnectionGroup g : groups) {
            if (g.getId().equals(id))
                return g;
        }

        return null;
    }

    /**
     * Adds the scroll result to this holder and takes care of all the
     * beautifully merging that has to be done.
     *
     * @param scrollResult The scroll result
     * @param newerResult  {@literal true} means the scroll context was of type next,
     *                     otherwise {@literal false}
     */
    public void addScrollResult(HCIResult scrollResult, boolean newerResult) {
        // Not remembered inside parseResult, because the page has to go in at the end or the front
        // depending on direction.
        boolean scrollResultValid = parseResult(scrollResult, false, true, connections);
        if (!scrollResultValid)
            return; // scroll result contained no usable result

        // Only a generic trip search result in frame 0 is remembered. Newer pages go to the
        // end and older ones to the front, which keeps the order getScrollCtx relies on.
        HCIServiceResult firstRes = scrollResult.getSvcResL().get(0).getRes();
        if (!(firstRes instanceof HCIServiceResult_GenericTripSearch))
            return;
        if (newerResult)
            tripSearchResults.add((HCIServiceResult_GenericTripSearch) firstRes);
        else
            tripSearchResults.add(0, (HCIServiceResult_GenericTripSearch) firstRes);

    }

    /**
     * Adds the first search result to this holder and determines the first
     * connection.
     *
     * @param firstResult The first search result
     */
    public void addFirstSearchResult(HCIResult firstResult) {
        // A separate list keeps these connections out of the holder's own list, and no groups are
        // created. serviceError, updateTime, messages and the reconstructed flag are still
        // updated.
        List<Connection> conList = new ArrayList<>(1);
        boolean firstResultValid = parseResult(firstResult, false, false, conList);
        if (!firstResultValid)
            return; // first result contained no usable result

        if (conList.size() > 0)
            firstConnection = conList.get(0);
    }

    /**
     * Adds an search result to this holder and determines the last connection.
     *
     * @param lastResult The last search result
     */
    public void addLastSearchResult(HCIResult lastResult) {
        List<Connection> conList = new ArrayList<>(1);
        boolean lastResultValid = parseResult(lastResult, false, false, conList);
        if (!lastResultValid)
            return; // last result contained no usable result

        if (conList.size() > 0)
            lastConnection = conList.get(0);

    }

    /*
	 * (non-Javadoc)
	 * @see de.talnolor.data.ConnectionHolder#isScrollUpPossible()
	 */
    @Override
    public boolean isScrollUpPossible() {
        // Scrolling up uses the backward context of the earliest remembered page.
        return (getScrollCtx(false) != null && !reconstructed);
    }

    /*
	 * (non-Javadoc)
	 * @see de.talnolor.data.ConnectionHolder#isScrollDownPossible()
	 */
    @Override
    public boolean isScrollDownPossible() {
        return (getScrollCtx(true) != null && !reconstructed);
    }

    /**
     * @param newerConnections true means that the scroll ctx of type next will
     *                         be returned, otherwise the prev type scroll ctx will be returned.
     * @return The most recent scroll context for the specified scroll direction
     */
    public String getScrollCtx(boolean newerConnections) {
        // With no remembered trip search, for example after a pure reconstruction, neither
        // direction has a context.
        if (tripSearchResults.size() == 0)
            return null;

        if (newerConnections)
            return tripSearchResults.get(tripSearchResults.size() - 1).getOutCtxScrF();
        else
            return tripSearchResults.get(0).getOutCtxScrB();
    }

    /*
	 * (non-Javadoc)
	 * @see de.talnolor.data.ConnectionHolder#getRequestError()
	 */
    @Override
    public RequestError getRequestError() {
        // Uses the error of the last frame that was parsed, including frames from scroll, first
        // and last results.
        return HciUtils.getRequestError(result, serviceError);
    }

    @Override
    public SotState getSotState() {
        // Requires a non-null result with at least one frame. Only frame 0 is inspected, and a
        // result other than SearchOnTrip gives null common and context.
        HCIServiceResult svcRes = ((HCIServiceResultFrame) result.getSvcResL().get(0)).getRes();
        HCISOTContext sotCtxt = null;
        HCICommon common = null;
        if (svcRes instanceof HCIServiceResult_SearchOnTrip) {
            HCIServiceResult_SearchOnTrip searchOnTrip = (HCIServiceResult_SearchOnTrip) svcRes;

            common = searchOnTrip.getCommon();
            sotCtxt = searchOnTrip.getSotCtxt();
        }

        return HciUtils.getSotState(common, sotCtxt);
    }

    /**
     * Returns the live connection list, not a copy.
     */
    @Override
    public List<? extends MessageHolder> getChildMessageHolders() {
        // pass all connections to enable use of individual ratings.
        return connections;
    }

    @Override
    public Iterable<ConnectionGroup> getGroups() {
        // to prevent further errors in case the groups array is null,
        // return another empty list instead.
        return groups != null
                ? new ArrayList<ConnectionGroup>(groups)
                : Collections.<ConnectionGroup>emptyList();
    }
    @Override
    public boolean replaceConnection(@NonNull Connection newValue) {
        // A stored MASTERCON-0 connection is never replaced; the call returns false.
        int index = DataUtils.indexOfByChecksum(connections, newValue);
        if (index >= 0) {
            Connection current = connections.get(index);
            if ("MASTERCON-0".equals(current.getId()))
                return false;
        }

        boolean replaced = super.replaceConnection(newValue);
        // Groups are updated only when the superclass actually replaced the connection.
        if (replaced) {
            for (HciConnectionGroup group : groups) {
                group.updateConnection(newValue);
            }
        }

        return replaced;
    }
}
