/*
 * Contract for home modules that receive a position fix plus a code saying whether a fix was
 * found.
 */
package de.talnolor.home.view;

import de.talnolor.positioning.GeoPositioning;

public interface IHomeModulePositionUpdater {
    enum SearchResult {
        ERROR_NOTFOUND, ERROR_INACTIVE, TIMEOUT, FOUND
    }

    void updatePosition(GeoPositioning geoPositioning, SearchResult searchResult, boolean refreshDataIfOutdated);
}
