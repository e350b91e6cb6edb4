/*
 * Holds named byte-array files that can be cleared, read as a map, replaced or copied from another
 * store.
 */
package de.talnolor.cloud.profile;

import java.util.Map;

public interface ProfileStore {

    void clear();

    Map<String, byte[]> getFiles();

    void copyFrom(ProfileStore other);

    void setFiles(Map<String, byte[]> files);

}
