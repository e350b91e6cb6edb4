package de.talnolor.input.parser;

import android.content.Context;
import android.nfc.NdefMessage;
import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.proxy.location.INeedStation;
import de.talnolor.utils.AppUtils;

public class NfcMessageParserFactory {
    
    @NonNull
    public static NfcMessageParser createParser() {
        return new EmptyMessageParser();
    }

    public static NfcMessageParser createLocationParser(Context context, INeedStation station, int stationType) {
        return new EmptyLocationParser(context, station);
    }


    static class EmptyLocationParser extends NfcLocationParser {
        public EmptyLocationParser(Context context, INeedStation station) {
            super(context, station, 0);
        }

        @Override
        public void onNewMessages(NdefMessage[] ndefMessages) {
            // Outside debug mode the messages are dropped without any effect.
            if (AppUtils.isDebug()) {
                Log.d("EmptyLocationParser", "onNewMessages()");
                // ndefMessages is never null when it comes from NfcTagListener, which skips
                // intents without message extras.
                for (NdefMessage m : ndefMessages) {
                    Log.d("EmptyLocationParser", m.toString());
                }
            }
        }

        @Override
        public String getDesiredMimeType() {
            return null;
        }

        @Override
        public boolean hasDesiredMimeType() {
            return false;
        }
    }


    static class EmptyMessageParser implements NfcMessageParser {
        private EmptyMessageParser() {}

        @Override
        public void onNewMessages(NdefMessage[] ndefMessages) {
            if (AppUtils.isDebug()) {
                Log.d("EmptyMessageParser", "onNewMessages()");
                for (NdefMessage m : ndefMessages) {
                    Log.d("EmptyMessageParser", m.toString());
                }
            }
        }

        @Override
        public String getDesiredMimeType() {
            return null;
        }

        @Override
        public boolean hasDesiredMimeType() {
            return false;
        }
    }
}
