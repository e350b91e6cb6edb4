/*
 * Joins the station callback of InputLocationParser with the QR code contract, for parsers that
 * turn scanned codes into locations.
 */
package de.talnolor.input.parser;

import android.content.Context;

import de.talnolor.proxy.location.INeedStation;

public abstract class QrCodeLocationParser extends InputLocationParser implements QrCodeResultParser {

    public QrCodeLocationParser(Context context, INeedStation station, int stationType) {
        super(context, station, stationType);
    }
}
