// Stand-in for the Piwik analytics SDK's visitor info (the SDK is not served by any registry here):
// the values sent with a visit, by key.
package unnamed;

import java.util.EnumMap;
import java.util.Map;

public class VisitorInfo {

    private final Map<VisitScope, String> values = new EnumMap<>(VisitScope.class);

    public void setCustomVariables(VisitScope key, String value) {
        values.put(key, value);
    }
}
