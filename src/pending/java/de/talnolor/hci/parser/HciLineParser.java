/*
 * Turns a service result into a line object: it returns an HciLine built from the payload's line
 * and common data only when the result holds exactly one frame whose payload is a line-details
 * result, and null in every other case.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.Line;
import de.talnolor.data.hci.HciLine;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCILine;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_LineDetails;

public class HciLineParser implements HciParser {

    public Line parse(HCIResult hciResult) {
        // A null result or an empty frame list gives null before any frame is read.
        if (hciResult == null || hciResult.getSvcResL().size() == 0) {
            return null;
        }

        if (hciResult.getSvcResL().size() == 1) {
            HCIServiceResultFrame serFrame = hciResult.getSvcResL().get(0);
            if (serFrame.getRes() instanceof HCIServiceResult_LineDetails) {
                HCICommon cmn = ((HCIServiceResult_LineDetails) serFrame.getRes()).getCommon();
                HCILine line = ((HCIServiceResult_LineDetails) serFrame.getRes()).getLine();
                return new HciLine(line, cmn);
            }
        }
        return null;
    }

}
