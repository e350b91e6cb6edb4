/*
 * Groups host-name matchers with the pins that apply to them; a host matches when any listed
 * Domain accepts it, so an empty domain list matches nothing.
 */
package de.talnolor.security.pinning.model;

import java.util.List;
import java.util.Set;

public class DomainConfig {

    private final List<Domain> domains;
    private final Set<Pin> pins;

    public DomainConfig(List<Domain> domains, Set<Pin> pins) {
        this.domains = domains;
        this.pins = pins;
    }

    public boolean matches(final String hostname) {
        for (Domain domain : domains) {
            if (domain.matches(hostname)) {
                return true;
            }
        }
        return false;
    }

    public Set<Pin> getPinSet() {
        return pins;
    }

}
