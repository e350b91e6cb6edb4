/*
 * Wraps an HCI result and the originating connection request in an HciConnectionList; no parsing
 * happens here.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.ConnectionList;
import de.talnolor.data.hci.HciConnectionList;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.model.HCIResult;

public class HciConnectionParser {

    public ConnectionList parse(HCIResult result, ConnectionRequest request) {
        return new HciConnectionList(request, result);
    }

}
