/*
 * Wraps the line and common data of a line-details result in a LazyLine, leaving the conversion to
 * it.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.ValueHolder;
import de.talnolor.data.hci.LazyLine;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCILine;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.LineDetailsResult;
import de.talnolor.hci.model.ServiceResultFrame;

public class HciStopInfoParser {

    public ValueHolder parse(HCIResult result) {
        ValueHolder line = null;

        // Requires exactly one service frame whose result is a line-details result. Otherwise it
        // returns null.
        if (result != null && result.getSvcResL().size() == 1) {
            ServiceResultFrame serviceResult = result.getSvcResL().get(0);
            if (serviceResult.getResult() instanceof LineDetailsResult) {
                CommonInfo common = ((LineDetailsResult) serviceResult.getResult()).getCommon();
                HCILine hciLine = ((LineDetailsResult) serviceResult.getResult()).getLine();
                line = new LazyLine(hciLine, common);
            }
        }

        return line;
    }
}
