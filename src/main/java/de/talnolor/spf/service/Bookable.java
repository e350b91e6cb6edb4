/*
 * Contract for anything that can supply a provider contact.
 */
package de.talnolor.spf.service;

public interface Bookable {
    public ProviderContact getContact();
}
