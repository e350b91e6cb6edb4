/*
 * Share-trip parser whose parse method throws UnsupportedOperationException for every input, null
 * included.
 */
package de.talnolor.hci.parser;

import androidx.annotation.NonNull;

import de.talnolor.data.ExportText;
import de.talnolor.hci.model.HCIResult;

public class HciShareTripParser implements HciParser {
  @NonNull
  public ExportText parseResult(HCIResult hciResult) {
    throw new UnsupportedOperationException("Not supported in this HCI version");
  }
}
