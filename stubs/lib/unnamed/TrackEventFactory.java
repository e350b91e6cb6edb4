// Stand-in for the Piwik analytics SDK's event factory (the SDK is not served by any registry here).
// A plain one: the events are built and handed to the tracker, which sends nothing.
package unnamed;

public class TrackEventFactory {

    private static final TrackEventFactory INSTANCE = new TrackEventFactory();

    public static TrackEventFactory instance() {
        return INSTANCE;
    }

    public Builder event(String category, String action) {
        return new Builder("event", category + "/" + action);
    }

    public Builder screen(String path) {
        return new Builder("screen", path);
    }

    public static class Builder {
        private final String kind;
        private final String name;
        private final CustomVariables variables = new CustomVariables();
        private String title;

        Builder(String kind, String name) {
            this.kind = kind;
            this.name = name;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder customVariable(int index, String name, String value) {
            variables.set(index, name, value);
            return this;
        }

        public void track(PiwikTracker tracker) {
            tracker.dispatch(kind, title != null ? title : name);
        }
    }
}
