/*
 * Provides a static getInstance that always returns null.
 */
package de.talnolor.cloud;

public class CloudHolder {
    public static CloudHolder getInstance() {
        return null;
    }
}
