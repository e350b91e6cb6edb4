/*
 * Wraps an HCI result and the originating station table request in an HciStationBoard; no parsing
 * happens here.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.StopList;
import de.talnolor.data.hci.HciStationBoard;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.hci.model.HCIResult;

public class HciStationTableParser {

    public StopList parse(HCIResult result, StationTableRequest request) {

        return new HciStationBoard(request, result);
    }
}
