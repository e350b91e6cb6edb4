/*
 * Keeps one lazily created, process-wide registry that turns a fully qualified class name into an
 * AlternativeLocationProvider, creating the class by reflection on first request and caching the
 * instance by name.
 */
package de.talnolor.maps.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AlternativeProviderManager {

    private static AlternativeProviderManager instance;
    private Map<String, AlternativeLocationProvider> providers;

    private AlternativeProviderManager() {
        providers = new HashMap<>();
    }

    public static AlternativeProviderManager getInstance() {
        if (instance == null) {
            instance = new AlternativeProviderManager();
        }
        return instance;
    }

    public AlternativeLocationProvider getProvider(String providerClass) {
        AlternativeLocationProvider provider = null;
        if (!TextUtils.isEmpty(providerClass)) {
            provider = providers.get(providerClass);
            // Failures are not cached, so a later call with the same name tries the lookup again.
            if (provider == null) {
                try {
                    // The class must implement the interface and have an accessible no-argument
                    // constructor; otherwise the catch returns null.
                    Class<? extends AlternativeLocationProvider> clazz = Class.forName(providerClass).asSubclass(AlternativeLocationProvider.class);
                    provider = clazz.newInstance();
                    if (provider != null) {
                        providers.put(providerClass, provider);
                    }
                } catch (Exception e) {
                    provider = null;
                }
            }
        }
        return provider;
    }
}
