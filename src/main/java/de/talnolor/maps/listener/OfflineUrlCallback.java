package de.talnolor.maps.listener;

/**
 * Provides an offline url for map content.
 */
public interface OfflineUrlCallback {
    /**
     * @return the offline url
     */
    String getOfflineUrl();
}
