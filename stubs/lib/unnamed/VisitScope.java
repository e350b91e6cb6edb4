// Stand-in for the Piwik analytics SDK's visit-scope keys (the SDK is not served by any registry here).
package unnamed;

public enum VisitScope {
    VISIT_SCOPE_CUSTOM_VARIABLES
}
