/*
 * Wraps the cached store named website_data, opened once through StorageFacade, and passes string
 * gets and puts straight to it.
 */
package de.talnolor.storage;

public class WebsiteStorage {
    public final KeyValueStore websiteStore;

    public WebsiteStorage() {
        websiteStore = StorageFacade.openCachedStore("website_data");
    }

    public String getValue(String value) {
        return websiteStore.get(value);
    }

    public void putValue(String key, String value) {
        websiteStore.put(key, value);
    }
}
