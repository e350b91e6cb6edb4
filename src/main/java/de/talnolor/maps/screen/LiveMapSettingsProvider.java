/*
 * Supplies the live map settings page to the map settings code. provideSettingPages returns a list
 * with a single LivemapSettingsScreen only when the live map manager reports enabled and the map
 * configuration turns on the settings screen or the button-bar shortcut. Otherwise the list is
 * empty, never null. isEnabled passes the manager's answer straight through.
 */
package de.talnolor.maps.screen;

import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.data.LiveMapSettings;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.SettingsProvider;
import de.talnolor.maps.manager.LivemapManager;

import java.util.LinkedList;
import java.util.List;

public class LiveMapSettingsProvider implements SettingsProvider {

    private final TalnolorView view;
    private final TalnolorContext context;
    private MapConfiguration mapConfig;
    private final LiveMapSettings settings;
    private LivemapManager manager;

    public LiveMapSettingsProvider(TalnolorContext con, TalnolorView forView, LiveMapSettings lmSettings, LivemapManager manager, MapConfiguration mapConfig) {
        context = con;
        view = forView;
        this.settings = lmSettings;
        this.manager = manager;
        this.mapConfig = mapConfig;
    }

    @Override
    public List<MapSettingsScreen> provideSettingPages() {
        // A new list and a new screen are made on every call, so callers do not share page
        // instances.
        List<MapSettingsScreen> settingPages = new LinkedList<>();
        if (isEnabled() && (mapConfig.isSettingsScreenEnabled() || mapConfig.isSettingsButtonBarShortcutEnabled())) {
            settingPages.add(new LivemapSettingsScreen(view, mapConfig, settings, context));
        }
        return settingPages;
    }

    @Override
    public boolean isEnabled() {
        return manager.isEnabled();
    }
}
