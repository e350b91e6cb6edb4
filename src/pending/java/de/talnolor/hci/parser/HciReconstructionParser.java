/*
 * Wraps a reconstruction service result in a connection object when it is the only service result
 * and holds at least one connection.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.Connection;
import de.talnolor.data.hci.HciConnection;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;

public class HciReconstructionParser implements HciParser {

  public Connection parse(HCIResult hciResult) {

    if (hciResult != null && hciResult.getSvcResL().size() == 1 && hciResult.getSvcResL().get(0).getResult() instanceof HCIServiceResult_Reconstruction) {
      HCIServiceResult_Reconstruction hciConnScr = (HCIServiceResult_Reconstruction) hciResult.getSvcResL().get(0).getResult();

      if (hciConnScr != null && hciConnScr.getOutConL().size() > 0) {
        return new HciConnection(hciConnScr);
      }
    }

    // Null means no connection could be built from this result.
    return null;
  }
}
