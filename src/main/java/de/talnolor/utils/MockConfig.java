/*
 * A SimpleConfig for tests whose values live in an in-memory MockConfigValueProvider; callers fill
 * it through the chainable add method. Several settings are fixed instead of read from values:
 * zero default product masks, two vias, no anti-vias and no international date reformat. The
 * connection request options are a settable object that is returned as is.
 */
package de.talnolor.utils;

import androidx.annotation.NonNull;

import de.talnolor.app.SimpleConfig;
import de.talnolor.app.config.WriteableConfigValueProvider;
import de.talnolor.data.request.options.model.RequestOptionMap;

public class MockConfig extends SimpleConfig {

    /**
     * Starts as an empty map. The getter returns this same instance, so changes made through it,
     * or a replacement set with the setter, are seen by later callers.
     */
    private RequestOptionMap requestOptionMap = new RequestOptionMap();

    private MockConfig(WriteableConfigValueProvider configValueProvider) {
        super(configValueProvider);
    }

    public static MockConfig createInstance() {
        return new MockConfig(new MockConfigValueProvider());
    }

    @Override
    @NonNull
    public RequestOptionMap getConnectionRequestOptions() {
        return requestOptionMap;
    }

    public void setRequestOptionMap(RequestOptionMap requestOptionMap) {
        this.requestOptionMap = requestOptionMap;
    }

    /**
     * The cast relies on the private constructor, which is only reached from createInstance with a
     * writable MockConfigValueProvider.
     */
    public MockConfig add(String key, String value) {
        ((WriteableConfigValueProvider) valueProvider).put(key, value);
        return this;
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
    public boolean internationalDateReformat() {
        return false;
    }
}
