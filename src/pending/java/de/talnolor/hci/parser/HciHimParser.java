/*
 * Gathers messages from HIM search results in every service frame of an HCIResult, converting each
 * message through HciUtils with the common block of its own frame, since location and other
 * references in a message resolve against that frame.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Message;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_HimSearch;

import java.util.ArrayList;
import java.util.List;

public class HciHimParser implements HciParser {

    /**
     * Returns an empty list for a null result. Frames of other result types, or without a common
     * block, are skipped. Messages that convert to null are dropped.
     */
    public List<Message> parse(HCIResult result) {
        List<Message> msgs = new ArrayList<>();

        if (result == null) {
            return msgs;
        }

        // Frames are visited in order and messages within a frame in their list order, so the
        // output keeps frame order first, then message order.
        for (ServiceResultFrame frame : result.getSvcResL()) {
            if (!(frame.getResult() instanceof HCIServiceResult_HimSearch)) {
                continue;
            }

            // The instanceof check above ensures this cast succeeds; a frame with a null result
            // also fails that check and is skipped.
            HCIServiceResult_HimSearch serviceResult = (HCIServiceResult_HimSearch) frame.getResult();

            if (serviceResult.getCommon() == null) {
                continue;
            }

            for (HCIHimMessage msg : serviceResult.getMessages()) {
                Message parsedMessage = HciUtils.getTalnolorHimMessage(msg, serviceResult.getCommon(), true,
                        TalnolorDataTypes.MessageGroup.DEFAULT, null);
                if (parsedMessage != null) {
                    msgs.add(parsedMessage);
                }
            }
        }

        return msgs;
    }

}
