package de.talnolor.app.config;

/**
 * The WriteableConfigValueProvider provides an interface for config value providers whose values can be written.
 *
 */
public interface WriteableConfigValueProvider extends ConfigValueProvider {
    void put(String key, String value);
}
