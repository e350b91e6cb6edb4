/*
 * Extracts the first connection from a reconstruction result, returning null when there is nothing
 * to convert.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.Connection;
import de.talnolor.data.hci.ConnectionConverter;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultReconstruction;
import de.talnolor.hci.model.ServiceResultFrame;

public class HciRemarkParser {

    public Connection parse(HCIResult result) {

        // Applies only to a result with exactly one service frame holding a reconstruction. Any
        // other shape, or an empty outgoing connection list, gives null.
        if (result != null && result.getSvcResL().size() == 1
                && result.getSvcResL().get(0).getResult() instanceof HCIServiceResultReconstruction) {

            ServiceResultFrame serviceResultFrame = result.getSvcResL().get(0);
            HCIServiceResultReconstruction hciRecon = (HCIServiceResultReconstruction) serviceResultFrame.getResult();
            if (hciRecon != null && hciRecon.getOutConL().size() > 0) {

                return ConnectionConverter.convertFirstConnection(hciRecon);
            }
        }

        return null;
    }

}
