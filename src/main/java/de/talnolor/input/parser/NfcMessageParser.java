/*
 * Consumes NDEF messages and can name a MIME type to filter tags.
 */
package de.talnolor.input.parser;

import android.nfc.NdefMessage;

public interface NfcMessageParser {
    void onNewMessages(NdefMessage[] ndefMessages);

    String getDesiredMimeType();

    boolean hasDesiredMimeType();
}
