/*
 * Presents the first service result frame of an HCI result as a station board. The board's
 * journeys become entry objects built on each request, and the board's global messages are
 * collected once at construction. When that frame has no station board, size is 0 and the
 * departure flag comes from the request parameters instead.
 */
package de.talnolor.data.hci;

import de.talnolor.data.Journey;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.RecursiveMessageHolder;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_StationBoard;
import de.talnolor.hci.model.HCIStationBoardType;

import java.util.ArrayList;
import java.util.List;

public class HciStationTable implements RecursiveMessageHolder, StationTable {

    private TalnolorStationTableRequestParams requestParams;
    private HCIServiceResult_StationBoard stationBoard;
    private HCIResult result;
    private List<Message> messages;
    private Journey referenceJourney;

    public HciStationTable(TalnolorStationTableRequestParams requestParams, HCIResult result) {
        // Without a reference journey, getReferenceJourney returns null for tables made this way.
        this(requestParams, null, result);
    }

    private HciStationTable(TalnolorStationTableRequestParams requestParams, Journey referenceJourney, HCIResult result) {
        this.requestParams = requestParams;
        this.result = result;
        this.referenceJourney = referenceJourney;
        // Only frame 0 is read, so the frame list must hold at least one frame, and a result of
        // another type makes the cast throw.
        this.stationBoard = (HCIServiceResult_StationBoard) result.getSvcResL().get( 0 ).getResult();
        messages = new ArrayList<>();
        if (stationBoard != null) {
            HciUtils.addMessages(messages, stationBoard.getGlobMsgL(), stationBoard.getCommon(), true, null);
        }
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public TalnolorStationTableRequestParams getRequestParams() {
        return requestParams;
    }

    @Override
    public boolean isDepartureTable() {
        if (stationBoard != null) {
            // Only the DEP board type counts as departures; every other type is treated as
            // arrivals.
            return stationBoard.getType() == HCIStationBoardType.DEP;
        } else {
            return requestParams.isDepart();
        }
    }

    @Override
    public int size() {
        return (stationBoard != null) ? stationBoard.getJnyL().size() : 0;
    }

    @Override
    public StationTableEntry get(int position) {
        // A new entry is built on each call and reads the board of frame 0 again. The entry picks
        // its journey by position, so call this only for positions below size().
        return new HciStationTableEntry(result, 0, position, isDepartureTable());
    }

    @Override
    public Journey getReferenceJourney() {
        return referenceJourney;
    }

    @Override
    public List<? extends MessageHolder> getChildMessageHolders() {
        // Builds every entry in turn just to take its stop; with no board the list is empty.
        List<MessageHolder> holders = new ArrayList<>();
        for (int n = 0; n < size(); ++n) {
            holders.add(get(n).getStop());
        }
        return holders;
    }

    @Override
    public RequestError getRequestError() {
        // The error is taken from frame 0, the same frame the board comes from.
        return HciUtils.getRequestError(result, result.getSvcResL().get(0).getErr());
    }

    @Override
    public MyCalendar getUpdateTime() {
        return null;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

}
