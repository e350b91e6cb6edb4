// Stand-in for the Piwik analytics SDK's tracker builder (the SDK is not served by any registry here).
package unnamed;

public class PiwikTrackerBuilder {

    private final String name;
    private final int siteId;
    private String baseUrl;

    private PiwikTrackerBuilder(String name, int siteId) {
        this.name = name;
        this.siteId = siteId;
    }

    public static PiwikTrackerBuilder create(String name, int siteId) {
        return new PiwikTrackerBuilder(name, siteId);
    }

    public PiwikTrackerBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public PiwikTracker setSettings(TrackerSettings settings) {
        return new PiwikTracker(name + "#" + siteId, baseUrl, settings);
    }
}
