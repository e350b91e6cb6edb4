/*
 * Joins the station callback of InputLocationParser with the NFC message contract, for parsers
 * that turn tags into locations.
 */
package de.talnolor.input.parser;

import android.content.Context;

import de.talnolor.proxy.location.INeedStation;

public abstract class NfcLocationParser extends InputLocationParser implements NfcMessageParser {

    public NfcLocationParser(Context context, INeedStation station, int stationType) {
        super(context, station, stationType);
    }
}
