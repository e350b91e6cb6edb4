// Stand-in for the Piwik analytics SDK's tracker (the SDK is not served by any registry here). A plain
// one: it keeps the visit's identity and visitor info and sends nothing to any analytics server.
package unnamed;

public class PiwikTracker {

    private final String name;
    private final String apiUrl;
    private final TrackerSettings settings;
    private String userId;
    private VisitorInfo visitorInfo;
    private boolean visiting;

    PiwikTracker(String name, String apiUrl, TrackerSettings settings) {
        this.name = name;
        this.apiUrl = apiUrl;
        this.settings = settings;
        this.userId = settings.getUserId();
    }

    public void beginVisit() {
        visiting = true;
    }

    public void endVisit() {
        visiting = false;
    }

    public void setVisitorInfo(VisitorInfo visitorInfo) {
        this.visitorInfo = visitorInfo;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVisitorId() {
        return settings.getVisitorId();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /** Takes a tracked event; nothing is sent. */
    void dispatch(String kind, String name) {
    }
}
