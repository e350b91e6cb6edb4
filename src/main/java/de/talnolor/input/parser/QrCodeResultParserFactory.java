/*
 * Builds QR code parsers. Both variants write the scanned text to the debug log and return true
 * for any input. A null input is printed as "null" by the string concatenation.
 */
package de.talnolor.input.parser;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.proxy.location.INeedStation;

public class QrCodeResultParserFactory {
    private QrCodeResultParserFactory() {
        // private constructor, prevent calling it
    }

    @NonNull
    public static QrCodeResultParser createParser() {
        return new DummyResultParser();
    }

    /**
     * Each call returns a new parser bound to the given station and stationType.
     */
    @NonNull
    public static QrCodeLocationParser createLocationParser(Context context, INeedStation station, int stationType) {
        return new DummyLocationParser(context, station, stationType);
    }

    static class DummyResultParser implements QrCodeResultParser {
        private DummyResultParser() {}

        @Override
        public boolean parseQrCodeContent(String qrCode) {
            // Unlike the NFC parsers, this logging is not limited to debug mode.
            Log.d("DummyResultParser", "QR-Code contents: " + qrCode);
            // consume result
            return true;
        }
    }

    static class DummyLocationParser extends QrCodeLocationParser {
        public DummyLocationParser(Context context, INeedStation station, int stationType) {
            super(context, station, stationType);
        }

        @Override
        public boolean parseQrCodeContent(String qrCode) {
            // Returning true reports the code as consumed, whatever its content.
            Log.d("DummyLocationParser", "QR-Code contents: " + qrCode);
            // consume result
            return true;
        }
    }
}
