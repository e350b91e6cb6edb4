/*
 * A MainConfig for tests, backed by a MockConfigValueProvider in the same way as MockConfig, and
 * filled through add. Unlike MockConfig, each call hands out a fresh, empty request option map and
 * connection group configurations, so changes to a returned object are not kept. It also fixes the
 * product filler at 0, alongside the same zero product masks, two vias and no anti-vias.
 */
package de.talnolor.utils;

import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.app.config.WriteableConfigValueProvider;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.options.model.RequestOptionMap;

public class MockMainConfig extends MainConfig {

    private MockMainConfig(WriteableConfigValueProvider configValueProvider) {
        super(configValueProvider);
    }

    public static MockMainConfig createInstance() {
        return new MockMainConfig(new MockConfigValueProvider());
    }

    @Override
    @NonNull
    public RequestOptionMap getConnectionRequestOptions() {
        // A new empty map is created on each call, so there is no setter and nothing carries over
        // between calls.
        return new RequestOptionMap();
    }

    /**
     * The cast relies on createInstance, the only path to the private constructor, passing a
     * writable MockConfigValueProvider.
     */
    public MockMainConfig add(String key, String value) {
        ((WriteableConfigValueProvider) valueProvider).put(key, value);
        return this;
    }

    @Override
    public ConnectionGroupConfigurations getConnectionGroupConfigurations() {
        return new ConnectionGroupConfigurations();
    }

    @Override
    public int getDefaultTrainSearchProducts() {
        return 0;
    }

    @Override
    public int getDefaultConnectionRequestProducts() {
        return 0;
    }

    @Override
    public int getDefaultStationTableRequestProducts() {
        return 0;
    }

    @Override
    public int getMaxVias() {
        return 2;
    }

    @Override
    public int getMaxAntiVias() {
        return 0;
    }

    @Override
    public int getProductFiller() { return 0; }

    @Override
    public boolean internationalDateReformat() {
        return false;
    }
}
