/*
 * Adapts the app's usage-tracking calls to an analytics tracker. Sessions map to visits. Events
 * carry their parameters joined into one string, while screens carry each parameter as a numbered
 * custom variable. startSession attaches platform, OS version and app version to the visit and
 * records the tracker's identity values in private preferences. The server URL and the app version
 * are resolved once, in the constructor.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.util.List;
import java.util.UUID;

import unnamed.CustomVariables;
import unnamed.PiwikTracker;
import unnamed.PiwikTrackerBuilder;
import unnamed.TrackEventFactory;
import unnamed.TrackerSettings;
import unnamed.VisitScope;
import unnamed.VisitorInfo;

class PiwikUsageTracker implements UsageTracker {

    public final PiwikTracker tracker;
    public final String appVersion;
    public final SharedPreferences preferences;

    public PiwikUsageTracker(Context context, String siteId, int mode) {
        // Looks up the base URL resource by name at run time; getIdentifier returns 0 when no such
        // string exists, and the builder then gets null.
        final int stringId = context.getResources().getIdentifier("haf_piwik_base_url", "string", context.getPackageName());
        final String baseUrl = stringId == 0 ? null : context.getString(stringId);

        tracker = PiwikTrackerBuilder.create(siteId, mode)
                .setBaseUrl(baseUrl)
                .setSettings(TrackerSettings.fromContext(context));

        appVersion = readVersionName(context);
        preferences = context.getSharedPreferences("haf_debug_runtime_info_PIWIK", Context.MODE_PRIVATE);
    }

    /**
     * Zero parameters give "-" and one gives its bare value. More give name: value pairs, so [a=1,
     * b=2] becomes "a: 1; b: 2"; trim only strips whitespace at the two ends.
     */
    public final String formatParams(List<TrackingParam> params) {
        if (params.size() == 0) {
            return "-";
        } else if (params.size() == 1) {
            return params.get(0).getValue();
        } else {
            StringBuilder string = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                TrackingParam param = params.get(i);
                if (i > 0) {
                    string.append("; ");
                }
                string.append(param.getName()).append(": ").append(param.getValue());
            }
            return string.toString().trim();
        }
    }

    /**
     * Falls back to "unknown" when the package manager cannot find this app's own package.
     */
    public final String readVersionName(Context context) {
        String result = "unknown";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return result;
    }

    @Override
    public void endSession() {
        tracker.endVisit();
    }

    @Override
    public void startSession(TrackingEntry entry) {
        tracker.beginVisit();

        CustomVariables customVars = new CustomVariables();
        // Slots 1 to 3 are filled in this order, and the visit custom variables are handed on as
        // this object's string form.
        customVars.set(1, "Platform", "Android");
        customVars.set(2, "OS version", Build.VERSION.RELEASE);
        customVars.set(3, "App version", appVersion);

        VisitorInfo visitorInfo = new VisitorInfo();
        visitorInfo.setCustomVariables(VisitScope.VISIT_SCOPE_CUSTOM_VARIABLES, customVars.toString());

        tracker.setVisitorInfo(visitorInfo);

        // apply writes the preferences asynchronously, so the values may not be on disk yet when
        // this method returns.
        preferences.edit()
                .putString("Name", tracker.getName())
                .putString("UserId", tracker.getUserId())
                .putString("VisitorId", tracker.getVisitorId())
                .putString("APIUrl", tracker.getApiUrl())
                .apply();
    }

    @Override
    public void trackEvent(TrackingEntry entry) {
        TrackEventFactory.instance()
                .event(entry.getName(), formatParams(entry.getParams()))
                .track(tracker);
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        TrackEventFactory.Builder track = TrackEventFactory.instance()
                .screen(entry.getName())
                .title(entry.getName());

        // Custom variable indices start at 1: the first parameter goes to slot 1, the second to
        // slot 2, and so on.
        for (int i = 0; i < entry.getParams().size(); ++i) {
            final TrackingParam param = entry.getParams().get(i);
            track.customVariable(i + 1, param.getName(), param.getValue());
        }

        track.track(tracker);
    }

    @Override
    public void updateIdentity() {
        // Gives the tracker a fresh random user id, so later tracking no longer carries the
        // previous id.
        tracker.setUserId(UUID.randomUUID().toString());
    }

}
