/*
 * Formats each entry as a debug log message. The type prefix and entry name form the first line,
 * followed by one tab-indented "name: value" line per parameter.
 */
package de.talnolor.tracking;

import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

/**
 * Writes each entry to the log; session and identity calls do nothing.
 */
class SimpleUsageTracker implements UsageTracker {
    public void endSession() {

    }

    @Override
    public void startSession(TrackingEntry entry) {
    }

    @Override
    public void updateIdentity() {
    }

    @Override
    public void trackEvent(TrackingEntry entry) {
        appendEntry("EVENT: ", entry);
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        appendEntry("SCREEN: ", entry);
    }

    /**
     * For an event named search with parameter term=x, the message is "EVENT: search", then a line
     * with a tab and "term: x".
     */
    public final void appendEntry(String start, TrackingEntry entry) {
        StringBuilder text = new StringBuilder();
        text.append(start);
        text.append(entry.getName()).append("\n");
        for (TrackingParam param : entry.getParams()) {
            text.append("\t");
            text.append(param.getName()).append(": ");
            text.append(param.getValue()).append("\n");
        }
        Log.d("SimpleUsageTracker", text.toString());
    }

    public SimpleUsageTracker() {
    }
}
