package de.talnolor.cloud.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@link EmptyProfileStore} is used in cases where no data storage is needed.
 */
public class EmptyProfileStore implements ProfileStore {

    @Override
    public void clear() {
        // nothing to clear
    }

    @Override
    public Map<String, byte[]> getFiles() {
        // Returns a fresh mutable map on every call, so changes made to it never reach this store.
        return new HashMap<>();
    }

    @Override
    public void copyFrom(ProfileStore other) {
        // nothing to do
    }

    @Override
    public void setFiles(Map<String, byte[]> files) {
        // nothing to do
    }
}
