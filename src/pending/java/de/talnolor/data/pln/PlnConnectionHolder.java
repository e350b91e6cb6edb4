/*
 * Holds the connections returned by one plan request and gives access to them. It stores the
 * request parameters and, on each update, wraps the plan in a ConnectionList whose mode depends on
 * departure versus arrival and online versus offline. It also gathers the global HIM messages of
 * all connections into one list. setData swaps the plan and reruns the search for the request
 * date, while the constructor only builds the list. Connection access, search and scrolling are
 * delegated to the ConnectionList, and error, session and SOT data are read from the plan's
 * direct-request fields and general named values.
 */
package de.talnolor.data.pln;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.SotState;
import de.talnolor.data.generic.GenericMessage;
import de.talnolor.data.generic.GenericSotState;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.ByteArrayTools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PlnConnectionHolder implements ConnectionHolder {
    private TalnolorConnectionRequestParams requestParams;
    private TalnolorPlan plan;
    private boolean offline;
    /**
     * Rebuilt by every update, so connection indexes refer only to the current plan.
     */
    private ConnectionList connectionList;
    /**
     * Created once; update only appends, so messages from earlier plans stay, and contains relies
     * on Message equality to skip duplicates.
     */
    private List<Message> messages = new ArrayList<>();

    public PlnConnectionHolder(TalnolorConnectionRequestParams requestParams, TalnolorPlan plan, boolean isOffline) {
        this.requestParams = requestParams;
        // Unlike setData, construction does not run a search.
        update(plan, isOffline);
    }

    public void setData(TalnolorPlan plan, boolean isOffline) {
        update(plan, isOffline);
        // The list was just recreated, so it is searched again for the requested date.
        connectionList.searchConnections(requestParams.getDate());
    }

    private void update(TalnolorPlan plan, boolean isOffline) {
        this.plan = plan;
        this.offline = isOffline;
        // list mode: 1/2 for departure, 3/4 for arrival requests; the higher value when offline
        if (requestParams.isDepart()) {
            connectionList = new ConnectionList(plan, isOffline ? 2 : 1);
        } else {
            connectionList = new ConnectionList(plan, isOffline ? 4 : 3);
        }
        collectMessages(plan);
    }

    private void collectMessages(TalnolorPlan plan) {
        int himChainStart;
        int himOffset = plan.getHIMDataOffset();
        int connCount = plan.getNumberOfConnections();

        // A HIM offset of 0 means the plan carries no messages, so nothing is collected.
        if (himOffset != 0) {
            himChainStart = 0;
        } else {
            // no HIM data present
            return;
        }

        for (int connIx = 0; connIx < connCount; connIx++) {
            if (himOffset != 0) {
                // Each connection has a 16-bit chain head at himOffset + 2 + 2 * connIx, so
                // connection 3 reads at himOffset + 8; a head of 0 means no messages.
                himChainStart = plan.convert16(himOffset + 2 + 2 * connIx);
            }
            // each HIM entry links to the next one 16 bytes after its start
            for (int himIx = himChainStart; himIx != 0; himIx = plan.convert16(himIx + 16)) {
                // Only global messages are collected here; the others stay with their connection.
                if (plan.isHimMsgGlobal(himIx)) {
                    String himId = plan.getHimMsgID(himIx);
                    String himHead = plan.getHimMsgHeadText(himIx);
                    String himText = plan.getHimMsgLeadText(himIx);
                    String himType = plan.getHimMsgDisplayType(himIx);
                    String prioTxt = (String) plan.getHimMsgNamedValues(himIx).get("Priority");
                    int prio = 0;
                    try {
                        // A missing Priority makes parseInt throw on null, and the exception is
                        // swallowed, leaving priority 0, as it does for non-numeric text.
                        prio = Integer.parseInt(prioTxt);
                    } catch (Exception e) {
                    }

                    GenericMessage.Builder builder = new GenericMessage.Builder();
                    builder.setId(himId).setHead(himHead).setLead(himText).setPriority(prio).setType(himType).setGlobal(true);
                    Message msg = builder.build();

                    if (!this.messages.contains(msg)) {
                        this.messages.add(msg); // avoid adding duplicate global messages
                    }
                }
            }
        }
    }

    public int getConnectionCount() {
        return connectionList.getNumberOfConnections();
    }

    public Connection getConnection(int i) {
        // The bounds are checked against the current list, so an index from before setData may be
        // rejected.
        if (i < 0 || i >= getConnectionCount()) {
            throw new IllegalArgumentException("no such item: " + i);
        }
        return connectionList.getConnection(i);
    }

    public void sortConnections(TalnolorDataTypes.ConnectionSortMode mode) {
        throw new UnsupportedOperationException("Sorting not supported for PlnConnectionHolder");
    }

    public TalnolorConnectionRequestParams getRequestParams() {
        return requestParams;
    }

    public boolean isScrollUpPossible() {
        // Both directions are reported possible whenever at least one connection is present.
        return getConnectionCount() > 0;
    }

    public boolean isScrollDownPossible() {
        return getConnectionCount() > 0;
    }

    public RequestError getRequestError() {
        // err 40 marks a TALNOLOR error detailed by herr, and err 30 means success; any other
        // code, including 0, becomes CGI_FAIL.
        int err = plan.getDirectRequestErrorCode();
        int herr = plan.getDirectRequestTalnolorError();

        // TALNOLOR error: map to the matching error code if there is one
        if (err == 40) {
            RequestError.ErrorCode code;
            try {
                // herr 890 maps to H_890 if that constant exists; otherwise valueOf throws and
                // H_9240 is used, with the text "40 890" in both cases.
                code = RequestError.ErrorCode.valueOf("H_" + herr);
                RequestError r = new RequestError(code, err + " " + herr);
                return r;
            } catch (Exception e) {
                RequestError r = new RequestError(RequestError.ErrorCode.H_9240, err + " " + herr);
                return r;
            }
        } else if (err == 30) {
            // we signal no error
            return null;
        }

        RequestError r = new RequestError(RequestError.ErrorCode.CGI_FAIL, err + " " + herr);
        return r;
    }

    public String getLoadBalancer() {
        return plan.getDirectRequestLoadBalance();
    }

    public String getSessionId() {
        return plan.getDirectRequestSessionIdent();
    }

    public int getSessionSequence() {
        return plan.getDirectRequestSessionSeqNr();
    }

    public MyCalendar getUpdateTime() {
        // override with SOT.CalcTime if supplied
        Hashtable<String, String> gnv = plan.getGeneralNamedValues();
        // A SOT.CalcTime that fails to parse falls back to the plan creation date.
        if (gnv != null && gnv.containsKey("SOT.CalcTime")) {
            try {
                MyCalendar hi = MyCalendar.convISO8601DateTimeStringToMyCalendar(gnv.get("SOT.CalcTime"));
                return hi;
            } catch (Exception e) {
            }
        }
        return MyCalendar.convIntDateToMyCalendar(plan.getCreated());
    }

    public boolean isOffline() {
        return offline;
    }

    public int getMessageCount() {
        return messages != null ? messages.size() : 0;
    }

    public Message getMessage(int i) {
        return messages.get(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SotState getSotState() {
        Hashtable<String, String> gnv = plan.getGeneralNamedValues();
        // Returns null unless SOT.sotMode is set; an unrecognised mode string leaves sot at -1 and
        // gives UNKNOWN with every location field null.
        if (gnv != null && gnv.containsKey("SOT.sotMode")) {
            TalnolorDataTypes.SotMode mode;

            // 0: in train, 1: at change stop, 2: at passed stop, 3: at destination
            int sot = -1;

            switch (gnv.get("SOT.sotMode")) {
                case "IN_TRAIN":
                    sot = 0;
                    break;
                case "AT_CHANGE_STOP":
                    sot = 1;
                    break;
                case "AT_PASSED_STOP":
                    sot = 2;
                    break;
                case "AT_DESTINATION":
                    sot = 3;
                    break;
            }

            String tn = null;
            String prev = null;
            String curr = null;
            String nxt = null;
            String fp = null;

            // Each mode fills only its own fields; for example, AT_CHANGE_STOP sets the current
            // and FP locations and leaves the train name, previous and next locations null.
            switch (sot) {
                case 0:
                    mode = TalnolorDataTypes.SotMode.IN_TRAIN;
                    // Train names have runs of spaces collapsed before use.
                    tn = ByteArrayTools.eliminateDoubleSpaces(gnv.get("SOT.TrainName"));
                    prev = gnv.get("SOT.PreviousLoc");
                    nxt = gnv.get("SOT.NextLoc");
                    break;
                case 1:
                    mode = TalnolorDataTypes.SotMode.AT_CHANGE_STOP;
                    curr = gnv.get("SOT.CurrentLoc");
                    fp = gnv.get("SOT.FPLoc");
                    break;
                case 2:
                    mode = TalnolorDataTypes.SotMode.AT_PASSED_STOP;
                    curr = gnv.get("SOT.CurrentLoc");
                    tn = ByteArrayTools.eliminateDoubleSpaces(gnv.get("SOT.TrainName"));
                    break;
                case 3:
                    mode = TalnolorDataTypes.SotMode.AT_DESTINATION;
                    curr = gnv.get("SOT.CurrentLoc");
                    break;
                default:
                    mode = TalnolorDataTypes.SotMode.UNKNOWN;
                    break;
            }
            GenericSotState sotState = new GenericSotState(mode, tn, prev, curr, nxt, fp);
            return sotState;
        } else {
            return null; // no SOT in play
        }
    }

    @Override
    public Connection getLast() {
        return null;
    }

    @Override
    public Connection getFirst() {
        return null;
    }

    @Override
    public boolean isScrollable(@Nullable String requestId) {
        // The request id is ignored, and scrolling depends only on the connection count.
        return this.isScrollDownPossible() || this.isScrollUpPossible();
    }

    public boolean search(MyCalendar day) {
        // Returns the list's result for a search on the given day, with the list keeping its state
        // for later scroll calls.
        return connectionList.searchConnections(day);
    }

    @Nullable
    @Override
    public String getRequestIdForConnection(@NonNull Connection connection) {
        return null;
    }

    /**
     * anzCon is passed unchanged as the number of connections to scroll in the chosen direction.
     */
    public boolean scroll(boolean scrollDown, int anzCon) {
        if (scrollDown) {
            return connectionList.scrollDown(anzCon);
        } else {
            return connectionList.scrollUp(anzCon);
        }
    }

    @Override
    public boolean replaceConnection(@NonNull Connection newConnection) {
        return false;
    }
}
