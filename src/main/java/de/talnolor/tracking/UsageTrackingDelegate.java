/*
 * Forwards session and tracking callbacks from the base dispatcher to one UsageTracker. Session
 * end, session start, events and screens each become a single tracker call. The Activity passed
 * with a screen is not forwarded.
 */
package de.talnolor.tracking;

import android.app.Activity;

import de.talnolor.app.MainConfig;
import de.talnolor.app.config.tracking.TrackingConfig;
import de.talnolor.tracking.data.TrackingEntry;

/**
 * This dispatcher is responsible to delegate usage events
 * to an actual tracker implementation.
 *
 */
public class UsageTrackingDelegate extends BaseUsageDispatcher {

    public UsageTracker tracker;

    public UsageTrackingDelegate(UsageTracker tracker, TrackingConfig config) {
        super(config);
        this.tracker = tracker;
    }

    @Override
    public void doEndSession() {
        this.tracker.endSession();
    }

    @Override
    public void doBeginSession() {
        // The tracker identity is refreshed before startSession only when
        // TRACKING_FORCE_UPDATE_USER_ID_ON_SESSION is true. A missing flag reads as false, so the
        // default skips the refresh.
        if (MainConfig.getInstance().getBoolean("TRACKING_FORCE_UPDATE_USER_ID_ON_SESSION", false)) {
            this.tracker.updateIdentity();
        }

        this.tracker.startSession(null);
    }

    @Override
    public void doTrackEvent(TrackingEntry event) {
        this.tracker.trackEvent(event);
    }

    @Override
    public void doTrackScreen(Activity activity, TrackingEntry screen) {
        this.tracker.trackScreen(screen);
    }
}
