/*
 * Decides whether a host name falls under one pinning pattern: exact equality, or any subdomain of
 * it when includeSubdomains is set.
 */
package de.talnolor.security.pinning.model;

public class Domain {

    private final String pattern;
    private final boolean includeSubdomains;

    public Domain(String pattern, boolean includeSubdomains) {
        this.pattern = pattern;
        this.includeSubdomains = includeSubdomains;
    }

    public boolean matches(String hostname) {
        // The leading dot keeps "badexample.org" from matching the pattern "example.org", while
        // "api.example.org" matches.
        return pattern.equals(hostname) || (includeSubdomains && hostname.endsWith("." + pattern));
    }

}
