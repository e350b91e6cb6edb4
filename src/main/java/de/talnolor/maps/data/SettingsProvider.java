package de.talnolor.maps.data;

import de.talnolor.maps.screen.MapSettingsScreen;

import java.util.List;

/**
 * This is a basic interface for a custom setting engine
 */
public interface SettingsProvider {

    /**
     * Pages this provider contributes to the map settings.
     */
    List<MapSettingsScreen> provideSettingPages();

    /**
     * Whether this provider's pages should be used.
     */
    boolean isEnabled();
}
