/*
 * Wraps a station-board answer from an HCI response as both a stop list and a message list. The
 * constructor takes the result of the first service frame as the board, converts its global
 * messages, and creates one HciStationBoardEntry per journey; each entry reads frame 0 of the same
 * response again by index. When that result is null, the board stays empty, and the direction is
 * taken from the request instead.
 */
package de.talnolor.data.hci;

import de.talnolor.data.Journey2;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.MessageList;
import de.talnolor.data.StopEntry;
import de.talnolor.data.StopList;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultStationBoard;
import de.talnolor.hci.model.StationBoardType;
import de.talnolor.utils.HafaslibUtils;

import java.util.ArrayList;
import java.util.List;

public class HciStationBoard implements StopList, MessageList {

    public final HCIServiceResultStationBoard stationBoard;
    public final HCIResult response;
    /**
     * Optional: the two-argument constructor passes null, and the value is only stored.
     */
    public final Journey2 headerConfig;
    public final StationTableRequest stationTable;

    public final List<Message2> messages = new ArrayList<>();
    public final List<StopEntry> entries = new ArrayList<>();

    public HciStationBoard(StationTableRequest stationTable, HCIResult response) {
        this(stationTable, null, response);
    }

    public HciStationBoard(StationTableRequest stationTable, Journey2 headerConfig, HCIResult response) {
        this.stationTable = stationTable;
        this.response = response;
        this.headerConfig = headerConfig;

        // Only frame 0 is read. A result of any other type makes this cast throw
        // ClassCastException.
        this.stationBoard = (HCIServiceResultStationBoard) response.getSvcResL().get(0).getResult();
        if (stationBoard != null) {
            CommonInfo common = stationBoard.getCommon();
            HciConvertersKt.addMessages(messages, stationBoard.getGlobMsgL(), common, true, null);

            for (int i = 0; i < stationBoard.getJnyL().size(); i++) {
                // stationBoard is already set at this point, so isDeparture reads the board type,
                // not the request.
                entries.add(new HciStationBoardEntry(response, 0, i, isDeparture()));
            }
        }

    }

    public boolean isDeparture() {
        if (stationBoard != null) {
            // Only type DEP counts as departures; every other board type is treated as arrivals.
            return stationBoard.getType() == StationBoardType.DEP;
        } else {
            return stationTable.isDeparture();
        }
    }

    @Override
    public ErrorInfo getErrorInfo() {
        // The error is looked up with the error code of frame 0, the same frame the board came
        // from.
        return HciResultErrorsKt.findError(response, response.getSvcResL().get(0).getErrorCode());
    }

    @Override
    public List<? extends MessageHolder> getMessageList() {
        List<MessageHolder> result = new ArrayList<>();
        // Returns the stops of the entries as message holders, whereas getMessage and
        // getMessageCount serve the board-wide global messages.
        for (StopEntry entry : HafaslibUtils.entries(this)) {
            result.add(entry.getStop());
        }
        return result;
    }

    @Override
    public StationTableRequest getStationTableRequest() {
        return stationTable;
    }

    @Override
    public StopEntry get(int index) {
        return entries.get(index);
    }

    @Override
    public Message2 getMessage(int index) {
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    /**
     * The HCI board always holds only a part of the departures; more can be asked for.
     */
    @Override
    public boolean isPartial() {
        return true;
    }

    /**
     * The board is always the server's answer.
     */
    @Override
    public boolean isFromCache() {
        return false;
    }

    @Override
    public int size() {
        // Matches the number of entries built in the constructor, and is 0 when no board was
        // returned.
        return (stationBoard != null) ? stationBoard.getJnyL().size() : 0;
    }
}
