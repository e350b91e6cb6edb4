/*
 * Adapts an EventSink to the dispatcher base class. Once the base class has resolved a key, each
 * entry and session call is forwarded unchanged to the sink.
 */
package de.talnolor.tracking;

import android.app.Activity;

import de.talnolor.app.config.tracking.TrackingConfig;
import de.talnolor.tracking.data.TrackingEntry;

public class EventSinkDispatcher extends BaseUsageDispatcher {

    public EventSink sink;

    public EventSinkDispatcher(EventSink sink, TrackingConfig config) {
        super(config);
        this.sink = sink;
    }

    @Override
    public void doBeginSession() {
        // The sink's session-start parameter is obsolete, so null is passed.
        sink.startSession(null);
    }

    @Override
    public void doEndSession() {
        sink.endSession();
    }

    @Override
    public void doTrackEvent(TrackingEntry entry) {
        sink.trackEvent(entry);
    }

    @Override
    public void doTrackScreen(Activity activity, TrackingEntry entry) {
        sink.trackScreen(activity, entry);
    }
}
